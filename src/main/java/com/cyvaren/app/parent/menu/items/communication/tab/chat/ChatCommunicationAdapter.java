/*
 * Shows one chat room's messages in a RecyclerView with two row layouts: the signed-in user's own
 * messages and everyone else's. getItemViewType and onBindViewHolder each compare the user id
 * stored in SharedPreferenceManager with the message's senderId. These two checks must stay
 * identical, so that the cast in onBindViewHolder matches the holder that onCreateViewHolder built
 * for that type. Rows from other senders also show a sender name and the room's avatar, loaded
 * with Picasso and drawn round by CircleTransform. The list is replaced through setData or
 * extended through addItem, and each call notifies the RecyclerView.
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

class ChatCommunicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int position;
    private Context context;
    private List<GetMessagesResponse> mData;
    private boolean firstTime = true;
    private final SharedPreferenceManager spm;
    private final GetMessagesRoomResponse room;


    /**
     * A null list becomes an empty one. A non-null list is kept by reference, so later addItem
     * calls append to the caller's own list.
     */
    public ChatCommunicationAdapter(Context context, ArrayList<GetMessagesResponse> listMessages, GetMessagesRoomResponse room) {
        this.context = context;
        this.mData = listMessages == null ? new ArrayList<>() : listMessages;
        this.spm = new SharedPreferenceManager(context);
        this.room = room;
    }

    /**
     * Unlike the one-argument overload, this keeps a null list as given and refreshes only
     * currentPosition. Other rows keep their old content until they are rebound.
     */
    public void setData(List<GetMessagesResponse> list, int currentPosition) {
        this.mData = list;
        notifyItemChanged(currentPosition);
    }

    public List<GetMessagesResponse> getData() {
        return mData;
    }

    /**
     * Null is replaced by an empty list, and every row is redrawn.
     */
    public void setData(List<GetMessagesResponse> mData) {
        this.mData = mData == null ? new ArrayList<>() : mData;
        this.notifyDataSetChanged();
    }


    /**
     * Returns 0 for the signed-in user's messages and 1 for all others. onCreateViewHolder picks a
     * layout from this value.
     */
    @Override
    public int getItemViewType(int position) {
        if (((LoginResponse) this.spm.getUserInfo().getData()).getId().equals(mData.get(position).senderId)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Appends to the current list and redraws all rows rather than only the new one. Nothing
     * happens when mData is null, which only the two-argument setData can cause.
     */
    public void addItem(GetMessagesResponse item) {
        if (mData != null) {
            mData.add(item);
            this.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View V = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_message_item, parent, false);
            return new ViewHolder(V);
        } else {
            View V = LayoutInflater.from(parent.getContext()).inflate(R.layout.partner_message_item, parent, false);
            return new PartnerViewHolder(V);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder_, int position) {
        // Repeats the getItemViewType test. A type-0 row therefore always receives a ViewHolder,
        // and a type-1 row a PartnerViewHolder.
        GetMessagesResponse listItem = mData.get(position);
        if (((LoginResponse) this.spm.getUserInfo().getData()).getId().equals(listItem.senderId)) {
            ViewHolder holder = (ViewHolder) holder_;
            holder.dateMessage.setText(listItem.sentAt);
            holder.textMessages.setText(listItem.message);
        } else {
            PartnerViewHolder holder = (PartnerViewHolder) holder_;
            holder.dateMessage.setText(listItem.sentAt);
            holder.textMessages.setText(listItem.message);

            // With an empty sender name the view is cleared, so a recycled row shows no sender.
            if (!TextUtils.isEmpty(listItem.senderName)) {
                holder.senderName.setText(listItem.senderName);
            } else {
                holder.senderName.setText("");
            }

            // The avatar comes from the room rather than from the message, so every partner row
            // shows the same picture. When it is empty, any pending load is cancelled so that a
            // late result cannot replace the placeholder in a recycled row.
            if (!TextUtils.isEmpty(room.avatar)) {
                Picasso.get().load(room.avatar)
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
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    /**
     * The id is the position. Because the fragment enables stable ids, an id follows a row's place
     * in the list, not a particular message.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holder for the user's own messages: message text and time only.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textMessages;
        TextView dateMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            textMessages = itemView.findViewById(R.id.textView34);
            dateMessage = itemView.findViewById(R.id.textView35);
        }
    }

    /**
     * Holder for other senders' messages, adding the avatar and the sender name.
     */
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
