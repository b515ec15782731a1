/*
 * Renders the messages of one medical chat room in two row styles. Each message whose senderId
 * equals the logged-in user's id, read from SharedPreferenceManager, uses user_message_item. Every
 * other message uses partner_message_item, which shows the room's avatar. getItemViewType and
 * onBindViewHolder both make this same id comparison, so each holder is cast to the class created
 * for its type. New messages are appended through addItem, and the list is replaced through
 * setData.
 */
package com.cyvaren.app.parent.menu.items.medical.tabs.chat;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.GetMessagesResponse;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class ChatMedicalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Used only to read the logged-in user's id for the sender comparison.
     */
    private final SharedPreferenceManager spm;
    /**
     * The room is the source of the partner avatar shown on every partner message.
     */
    private final GetMessagesRoomResponse room;
    private int position;
    private List<GetMessagesResponse> mData;
    private boolean firstTime = true;


    public ChatMedicalAdapter(Context context,
                              ArrayList<GetMessagesResponse> aitms, GetMessagesRoomResponse room
    ) {
        this.context = context;
        // A null list becomes an empty one, so item counts and lookups need no null checks.
        mData = aitms == null ? new ArrayList<GetMessagesResponse>() : aitms;
        spm = new SharedPreferenceManager(context);
        this.room = room;
    }

    /**
     * Replaces the list but notifies only one row. The other rows keep their old bindings until
     * rebound, and a null list is stored as given.
     */
    public void setData(List<GetMessagesResponse> aitms, int position) {
        mData = aitms;
        notifyItemChanged(position);
    }

    public List<GetMessagesResponse> getData() {
        return mData;
    }

    public void setData(List<GetMessagesResponse> aitms) {
        mData = aitms == null ? new ArrayList<GetMessagesResponse>() : aitms;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The stored user info must hold a LoginResponse, or this cast throws. For example, if the
        // user id equals the message's senderId the type is 0 (own message), and any other sender
        // gives 1.
        if (((LoginResponse) spm.getUserInfo().getData()).getId().equals(mData.get(position).senderId)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * The message is appended to the list object currently held, which may be one shared with the
     * caller. The whole list is then rebound instead of only the new row.
     */
    public void addItem(GetMessagesResponse response) {
        if (mData != null) {
            mData.add(response);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType: 0 gives a ViewHolder for own messages, and any
        // other value gives a PartnerViewHolder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.user_message_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.partner_message_item, parent, false);
            return new PartnerViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GetMessagesResponse item = mData.get(position);
        // This repeats the comparison made in getItemViewType. The casts below stay valid only
        // while both checks agree for the same item.
        if (((LoginResponse) spm.getUserInfo().getData()).getId().equals(item.senderId)) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.dateMessage.setText(item.sentAt);
            viewHolder.textMessages.setText(item.message);
        } else {
            PartnerViewHolder viewHolder = (PartnerViewHolder) holder;
            viewHolder.dateMessage.setText(item.sentAt);
            viewHolder.textMessages.setText(item.message);
            // Every partner row loads the same room avatar, with the man drawable shown until it
            // loads.
            Picasso.get().load(room.avatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(viewHolder.partnerIcon);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a message keeps its id only while its index is
        // unchanged.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textMessages;
        TextView dateMessage;

        public ViewHolder(View convertView) {
            super(convertView);
            textMessages = convertView.findViewById(R.id.textView34);
            dateMessage = convertView.findViewById(R.id.textView35);
        }
    }


    public static class PartnerViewHolder extends RecyclerView.ViewHolder {
        ImageView partnerIcon;
        TextView textMessages;
        TextView dateMessage;

        public PartnerViewHolder(View convertView) {
            super(convertView);
            partnerIcon = convertView.findViewById(R.id.sender_icon);
            textMessages = convertView.findViewById(R.id.text_message);
            dateMessage = convertView.findViewById(R.id.textView38);
        }
    }


}
