/*
 * Binds message-room summaries (GetMessagesRoomResponse) to rows of the message_medical_item
 * layout for the medical messages list. Each row shows the room avatar loaded through Picasso as a
 * circle, the name, the last message, its send time, and an unread badge. The owning fragment
 * replaces the whole list through setData(List), which never leaves the list null.
 */
package com.cyvaren.app.parent.menu.items.medical.tabs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class MessagesMedicalAdapter extends RecyclerView.Adapter<MessagesMedicalAdapter.ViewHolder> {

    private Context context;
    private int position;
    private List<GetMessagesRoomResponse> mData;
    private int lastType = 1;


    public MessagesMedicalAdapter(Context context,
                                  ArrayList<GetMessagesRoomResponse> aitms
    ) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder can use mData
        // without checks.
        mData = aitms == null ? new ArrayList<GetMessagesRoomResponse>() : aitms;
    }

    /**
     * Swaps in the list but tells RecyclerView that only the row at position changed. Other rows
     * keep their old bindings until rebound, and a null list is stored as given.
     */
    public void setData(List<GetMessagesRoomResponse> aitms, int position) {
        mData = aitms;
        notifyItemChanged(position);
    }

    public List<GetMessagesRoomResponse> getData() {
        return mData;
    }

    public void setData(List<GetMessagesRoomResponse> aitms) {
        mData = aitms == null ? new ArrayList<GetMessagesRoomResponse>() : aitms;
        notifyDataSetChanged();
    }

    @Override
    public MessagesMedicalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.message_medical_item, parent, false);
        MessagesMedicalAdapter.ViewHolder v = new MessagesMedicalAdapter.ViewHolder(view);
        // Every holder is created from the same layout, so lastType is always reset to 1 here.
        lastType = 1;
        return v;
    }

    @Override
    public void onBindViewHolder(MessagesMedicalAdapter.ViewHolder holder, int position) {
        GetMessagesRoomResponse data = mData.get(position);
        // The man drawable shows until the avatar loads, and also stays in place if the load
        // fails.
        Picasso.get().load(data.avatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(holder.userIcon);
        holder.messageTitle.setText(data.name);
        // counterText is hidden for every row, so only unreadCount ever shows a number.
        holder.counterText.setVisibility(View.GONE);
        holder.lastMessage.setText(data.lastMessage);
        holder.lastTime.setText(data.sentAt);
        // For example, unRead 3 shows the badge with "3", while 0 or a negative value hides it.
        if (data.unRead > 0){
            holder.unreadCount.setVisibility(View.VISIBLE);
            holder.unreadCount.setText(String.valueOf(data.unRead));
        }else {
            holder.unreadCount.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index. With stable ids turned on by the fragment, a row's id
        // follows its position rather than the room it shows.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView userIcon;
        TextView messageTitle;
        TextView lastTime;
        TextView lastMessage;
        private TextView counterText;
        TextView unreadCount;

        public ViewHolder(View convertView) {
            super(convertView);
            userIcon = convertView.findViewById(R.id.document_icon);
            messageTitle = convertView.findViewById(R.id.route_name);
            lastTime = convertView.findViewById(R.id.textView27);
            lastMessage = convertView.findViewById(R.id.route_city);
            unreadCount = convertView.findViewById(R.id.unread_count);
            counterText = convertView.findViewById(R.id.count_text);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one view type, so viewType is ignored in onCreateViewHolder.
        return 0;
    }

}
