/*
 * Shows a room's chat messages in a RecyclerView with separate layouts for the signed-in user's
 * messages and for other senders' messages. The split uses the user id stored in
 * SharedPreferenceManager compared with each message's senderId. getItemViewType and
 * onBindViewHolder run that same test, so the holder cast in binding matches the holder created
 * for the type. Partner rows use the teacher layout and load each message's own avatar, not a
 * room-wide one. Data is swapped through setData or extended through addItem.
 */
package com.cyvaren.app.parent.menu.items.communication.tab.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class ChatCommunicationParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int position;
    private Context context;
    private List<GetMessagesResponse> mData;
    private boolean firstTime = true;
    private final SharedPreferenceManager spm;
    private final GetMessagesRoomResponse room;


    /**
     * Null becomes an empty list. Otherwise the given list is shared, so addItem appends to the
     * caller's list.
     */
    public ChatCommunicationParentAdapter(Context context, ArrayList<GetMessagesResponse> listMessages, GetMessagesRoomResponse room) {
        this.context = context;
        this.mData = listMessages == null ? new ArrayList<>() : listMessages;
        this.spm = new SharedPreferenceManager(context);
        this.room = room;
    }

    /**
     * Stores the list unchanged, even when it is null, and refreshes only the row at
     * currentPosition.
     */
    public void setData(List<GetMessagesResponse> list, int currentPosition) {
        this.mData = list;
        notifyItemChanged(currentPosition);
    }

    public List<GetMessagesResponse> getData() {
        return mData;
    }

    /**
     * Replaces null with an empty list and redraws every row.
     */
    public void setData(List<GetMessagesResponse> mData) {
        this.mData = mData == null ? new ArrayList<>() : mData;
        this.notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View V = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_message_item, parent, false);
            return new ViewHolder(V);
        } else {
            // Type 1 uses the teacher-specific partner layout. Type 0 shares the user layout with
            // ChatCommunicationAdapter.
            View V = LayoutInflater.from(parent.getContext()).inflate(R.layout.partner_message_teacher_item, parent, false);
            return new PartnerViewHolder(V);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_, int position) {
        GetMessagesResponse listItem = mData.get(position);
        // Same sender test as getItemViewType, which keeps the holder cast consistent with the
        // created view type.
        if (((LoginResponse) this.spm.getUserInfo().getData()).getId().equals(listItem.senderId)) {
            ViewHolder holder = (ViewHolder) holder_;
            holder.dateMessage.setText(listItem.sentAt);
            holder.textMessages.setText(listItem.message);
        } else {
            PartnerViewHolder holder = (PartnerViewHolder) holder_;
            holder.dateMessage.setText(listItem.sentAt);
            holder.textMessages.setText(listItem.message);

            // An empty sender name clears the previous text in a recycled row.
            if (!TextUtils.isEmpty(listItem.senderName)) {
                holder.senderName.setText(listItem.senderName);
            } else {
                holder.senderName.setText("");
            }

            // The avatar is read per message, so rows from different senders can show different
            // pictures. With no avatar, the pending Picasso request is cancelled before the
            // placeholder is set, so a finished load cannot overwrite it.
            if (!TextUtils.isEmpty(listItem.avatar)) {
                Picasso.get().load(listItem.avatar)
                        .placeholder(R.drawable.man)
                        .transform(new CircleTransform())
                        .into(holder.partnerIcon);
            } else {
                Picasso.get().cancelRequest(holder.partnerIcon);
                holder.partnerIcon.setImageResource(R.drawable.man);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 marks the signed-in user's messages and 1 all others.
        if (((LoginResponse) this.spm.getUserInfo().getData()).getId().equals(mData.get(position).senderId)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // Counts mData without a null check. The constructor and the one-argument setData both
        // replace null with an empty list.
        return mData.size();
    }

    /**
     * Appends and redraws all rows. Nothing happens when the list is null.
     */
    public void addItem(GetMessagesResponse item) {
        if (mData != null) {
            mData.add(item);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textMessages;
        TextView dateMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            textMessages = itemView.findViewById(R.id.textView34);
            dateMessage = itemView.findViewById(R.id.textView35);
        }
    }

    public static class PartnerViewHolder extends RecyclerView.ViewHolder {
        ImageView partnerIcon;
        TextView textMessages;
        TextView dateMessage;
        TextView senderName;

        public PartnerViewHolder(View itemView) {
            super(itemView);
            partnerIcon = itemView.findViewById(R.id.sender_icon);
            textMessages = itemView.findViewById(R.id.text_message);
            dateMessage = itemView.findViewById(R.id.textView38);
            senderName = itemView.findViewById(R.id.sender_name);


        }
    }
}
