/*
 * Shows chat rooms in a RecyclerView and passes taps back through OnGroupClickListener. setData
 * sorts the given list in place by the room's own compareTo before redrawing; the constructor
 * keeps the order it is given. Each row loads the avatar through Picasso as a circle and shows an
 * unread badge only for a positive count. The click handler reads the room at the holder's current
 * adapter position, so the listener always gets the room shown in that row.
 */
package com.cyvaren.app.parent.menu.items.communication;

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
import java.util.Collections;
import java.util.List;

/**
 * The parent's list of chat groups, sorted by name, on the message_medical_item row (avatar,
 * name, last message, time, unread count). A tap on a row goes to OnGroupClickListener. Parents
 * cannot edit or delete groups, so unlike the teacher list there are no such controls; the
 * shouldShowView flag of the shared constructor shape is kept but has nothing to show.
 */
public class MessagesCommunicationgroupAdapter extends RecyclerView.Adapter<MessagesCommunicationgroupAdapter.ViewHolder> {

    /**
     * May be the caller's own list; setData reorders it in place, so the caller sees the new order
     * too.
     */
    private List<GetMessagesRoomResponse> mData;
    private Context context;
    private boolean shouldShowView;
    private OnGroupClickListener listener;

    public MessagesCommunicationgroupAdapter(Context context, ArrayList<GetMessagesRoomResponse> data, boolean shouldShowView) {
        this.context = context;
        // Null becomes an empty list, so getItemCount and binding never meet a null list.
        this.mData = data != null ? data : new ArrayList<GetMessagesRoomResponse>();
        this.shouldShowView = shouldShowView;
    }

    /**
     * Null shows an empty list.
     */
    public void setData(List<GetMessagesRoomResponse> data) {
        this.mData = data != null ? data : new ArrayList<GetMessagesRoomResponse>();
        // Collections.sort needs GetMessagesRoomResponse to be Comparable and changes the order of
        // the passed list itself.
        Collections.sort(mData);
        notifyDataSetChanged();
    }

    public void setListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_medical_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetMessagesRoomResponse room = mData.get(position);
        // The placeholder shows while the avatar loads or if it fails.
        Picasso.get().load(room.avatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(holder.userIcon);
        holder.messageTitle.setText(room.name);
        holder.lastMessage.setText(room.lastMessage);
        holder.lastTime.setText(room.sentAt);
        // Null-checked because findViewById returns null when the row layout has no such view; the
        // counter is always hidden in this list.
        if (holder.counterText != null) {
            holder.counterText.setVisibility(View.GONE);
        }
        // unRead is a boxed number: null and zero both hide the badge, 3 shows "3". Both branches
        // set visibility because recycled rows keep the last state.
        if (room.unRead != null && room.unRead > 0) {
            holder.unreadCount.setVisibility(View.VISIBLE);
            holder.unreadCount.setText(String.valueOf(room.unRead));
        } else {
            holder.unreadCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; stable ids are not switched on here, so this has no
        // effect on animations.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView userIcon;
        TextView messageTitle;
        TextView lastTime;
        TextView lastMessage;
        TextView unreadCount;
        TextView counterText;

        public ViewHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.document_icon);
            messageTitle = itemView.findViewById(R.id.route_name);
            lastTime = itemView.findViewById(R.id.textView27);
            lastMessage = itemView.findViewById(R.id.route_city);
            unreadCount = itemView.findViewById(R.id.unread_count);
            counterText = itemView.findViewById(R.id.count_text);
            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // NO_POSITION appears while the row is being removed or relaid out; the click is
                // dropped then rather than reading a wrong index.
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemClicked(pos, mData.get(pos));
                }
            });
        }
    }

    public interface OnGroupClickListener {
        void onItemClicked(int position, GetMessagesRoomResponse room);
    }
}
