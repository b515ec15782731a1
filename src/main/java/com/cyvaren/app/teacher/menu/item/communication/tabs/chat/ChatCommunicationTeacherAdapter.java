/*
 * Shows a room's chat messages in a RecyclerView, with one of two row layouts per message. The
 * choice compares each message's senderId with the logged-in user's id, which is read from
 * SharedPreferenceManager. getItemViewType makes that choice and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder repeats the same comparison to decide which holder class to
 * cast to, so the two tests must stay identical or the cast fails. The list is held by reference:
 * setData swaps it and addItem appends to it, each followed by a notify call so rows are redrawn.
 */
package com.cyvaren.app.teacher.menu.item.communication.tabs.chat;

import android.content.Context;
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

public class ChatCommunicationTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<GetMessagesResponse> mData;
    private final SharedPreferenceManager spm;
    private int position;
    private boolean firstTime = true;
    private final GetMessagesRoomResponse room;

    /**
     * A null list becomes an empty one so getItemCount and onBindViewHolder can index mData
     * unguarded. A non-null list is stored as given, so the caller and this adapter share the same
     * list object.
     */
    public ChatCommunicationTeacherAdapter(Context context, ArrayList<GetMessagesResponse> data , GetMessagesRoomResponse room) {
        this.context = context;
        if (data == null) {
            mData = new ArrayList<>();
        } else {
            mData = data;
        }

        spm = new SharedPreferenceManager(context);

        this.room = room;
    }

    /**
     * Replaces the list but only redraws the single row at activeItem; if the new list differs in
     * size or in other rows, those rows stay stale until another notify call.
     */
    public void setData(List<GetMessagesResponse> data , int activeItem) {
        mData = data;
        notifyItemChanged(activeItem);
    }

    public List<GetMessagesResponse> getData() {
        return mData;
    }

    /**
     * Maps null to an empty list, then redraws every row.
     */
    public void setData(List<GetMessagesResponse> data) {
        if (data == null) {
            this.mData = new ArrayList<>();
        } else {
            this.mData = data;
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType 0 means the logged-in user sent the message (see getItemViewType) and gets
        // ViewHolder; any other value gets PartnerViewHolder.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_message_teacher_item, parent, false);
            return new ViewHolder(view);
        }  else  {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.partner_message_teacher_item, parent, false);
            return new PartnerViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GetMessagesResponse response = mData.get(position);
        LoginResponse userInfo = (LoginResponse) spm.getUserInfo().getData();
        // Must match getItemViewType: for example, user id 12 with senderId 12 gives type 0, so
        // the holder was built as ViewHolder and this cast holds.
        if (userInfo.getId().equals(response.senderId)) {
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.dateMessage.setText(response.sentAt);
            holder1.textMessages.setText(response.message);
        } else {
            PartnerViewHolder holder2 = (PartnerViewHolder) holder;
            holder2.dateMessage.setText(response.sentAt);
            holder2.textMessages.setText(response.message);
            // The name is cleared explicitly because holders are recycled, and a previous row's
            // sender name would otherwise remain.
            if (!TextUtils.isEmpty(response.senderName)) holder2.senderName.setText(response.senderName);
            else holder2.senderName.setText("");

            // Avatar priority is the message's own avatar, then the room avatar, then the bundled
            // default drawable.
            if (!TextUtils.isEmpty(response.avatar)) {
                Picasso.get()
                        .load(response.avatar)
                        .placeholder(R.drawable.man)
                        .transform(new CircleTransform())
                        .into(holder2.partnerIcon);
            } else if (!TextUtils.isEmpty(room.avatar)) {
                Picasso.get()
                        .load(room.avatar)
                        .placeholder(R.drawable.man)
                        .transform(new CircleTransform())
                        .into(holder2.partnerIcon);
            } else {
                // Cancelling any pending Picasso load for this recycled view stops an earlier
                // request from later overwriting the default image.
                Picasso.get().cancelRequest(holder2.partnerIcon);
                holder2.partnerIcon.setImageResource(R.drawable.man);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        LoginResponse userInfo = (LoginResponse) spm.getUserInfo().getData();
        if (userInfo.getId().equals(mData.get(position).senderId)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The row id is its index, so with stable ids enabled a message keeps its id only while it
     * stays at the same position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Appends to the shared list and redraws all rows. mData is non-null after the constructor and
     * after setData(List), so the guard only matters if setData(data, activeItem) was given null.
     */
    public void addItem(GetMessagesResponse response) {

        if (mData != null) {
            mData.add(response);
            notifyDataSetChanged();
        }

    }

    /**
     * Row for the logged-in user's own messages: text and time only, with no avatar or name.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateMessage;
        TextView textMessages;


        public ViewHolder(View v) {
            super(v);
            textMessages = v.findViewById(R.id.textView34);
            dateMessage = v.findViewById(R.id.textView35);
        }
    }


    /**
     * Row for messages from anyone else, which adds the avatar and sender name.
     */
    public static class PartnerViewHolder extends RecyclerView.ViewHolder {

        ImageView partnerIcon;
        TextView textMessages;
        TextView dateMessage;
        TextView senderName;

        public PartnerViewHolder(View v) {
            super(v);
            partnerIcon = v.findViewById(R.id.sender_icon);
            textMessages = v.findViewById(R.id.text_message);
            dateMessage = v.findViewById(R.id.textView38);
            senderName = v.findViewById(R.id.sender_name);
        }
    }


}
