/*
 * Shows one chat room's messages in a RecyclerView, using one row layout for the logged-in user's
 * own messages and another for everyone else's. The split comes from comparing each message's
 * senderId with the user id in the stored login info. getItemViewType makes that comparison to
 * pick the layout, onCreateViewHolder inflates the matching holder, and onBindViewHolder repeats
 * the comparison to choose the cast and fill the row. Partner rows also load the room's avatar
 * through Picasso. The list is either swapped out by setData or extended by addItem, and both
 * notify the view so rows are rebound.
 */
package com.cyvaren.app.teacher.menu.item.medical.tabs.chat;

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

class ChatMedicalTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<GetMessagesResponse> mData;
    private final SharedPreferenceManager spm;
    private final GetMessagesRoomResponse room;
    private int position;
    private boolean firstTime = true;

    public ChatMedicalTeacherAdapter(Context context, ArrayList<GetMessagesResponse> data, GetMessagesRoomResponse room) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount can always call size().
        this.mData = data == null ? new ArrayList<>() : data;
        spm = new SharedPreferenceManager(context);
        this.room = room;
    }

    /**
     * Replaces the list reference but notifies only the given position, so other rows keep their
     * old bindings until another notify.
     */
    public void setData(List<GetMessagesResponse> mData,int position) {
        this.mData = mData;
        notifyItemChanged(position);
    }
    public  List<GetMessagesResponse> getData(){
        return  mData;
    }

    /**
     * A null list becomes empty, and every row is refreshed, because the whole list may differ.
     */
    public void setData(List<GetMessagesResponse> mData) {
        this.mData = mData == null ? new ArrayList<>() : mData;
        notifyDataSetChanged();
    }

    // 0 = message sent by the current user, 1 = message from the partner
    @Override
    public int getItemViewType(int position) {

        // Only an exact id match counts as the user's own message. Any other senderId, including
        // null, falls through to the partner layout.
        if(((LoginResponse)spm.getUserInfo().getData()).getId().equals(mData.get(position).senderId)){
            return  0;
        }else {
            return  1;
        }
    }

    /**
     * Appends to the current list object in place, so a caller still holding that list sees the
     * new item. Nothing happens if the list is null.
     */
    public  void  addItem(GetMessagesResponse item){
        if(mData != null){
            this.mData.add(item);
            notifyDataSetChanged();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_message_teacher_item, parent, false);
            ViewHolder vh = new ViewHolder(v); // pass the view to View Holder
            return vh;
        }else{
            View  v = LayoutInflater.from(parent.getContext()).inflate(R.layout.partner_message_item, parent, false);
            PartnerViewHolder vh = new PartnerViewHolder(v); // pass the view to View Holder
            return vh;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder2, int position) {

        // The ownership test repeats the one in getItemViewType, so each cast below matches the
        // holder type created for this row. If the two tests disagreed, the cast would throw
        // ClassCastException.
        GetMessagesResponse item = mData.get(position);
        if(((LoginResponse)spm.getUserInfo().getData()).getId().equals(item.senderId)){
            ViewHolder holder = (ViewHolder) holder2;
            holder.dateMessage.setText(item.sentAt);
            holder.textMessages.setText(item.message);
        }else {
            PartnerViewHolder holder = (PartnerViewHolder) holder2;
            holder.dateMessage.setText(item.sentAt);
            holder.textMessages.setText(item.message);
            // Every partner row loads the same room avatar. The placeholder is shown while the
            // image loads, and a recycled holder gets a fresh load on each bind.
            Picasso.get().load(room.avatar).
                    placeholder(R.drawable.man).
                    transform(new CircleTransform()).
                    into(holder.partnerIcon);


        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The id is the position, so appended rows keep the ids of the rows before them.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holder for partner messages, which adds the sender avatar view.
     */
    public static class PartnerViewHolder extends RecyclerView.ViewHolder{

        TextView dateMessage;
        TextView textMessages;
        ImageView partnerIcon;

        public PartnerViewHolder(View itemView) {
            super(itemView);
            partnerIcon = itemView.findViewById(R.id.sender_icon);
            textMessages = itemView.findViewById(R.id.text_message);
            dateMessage = itemView.findViewById(R.id.textView38);
        }
    }

    /**
     * Holder for the user's own messages, which has no avatar.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView dateMessage;
        TextView textMessages;

        public ViewHolder(View itemView) {
            super(itemView);
            textMessages = itemView.findViewById(R.id.textView34);
            dateMessage = itemView.findViewById(R.id.textView35);
        }
    }
}
