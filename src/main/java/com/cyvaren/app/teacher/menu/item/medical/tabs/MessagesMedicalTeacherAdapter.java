package com.cyvaren.app.teacher.menu.item.medical.tabs;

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

/**
 * Lists the teacher's medical message rooms. Each row shows an avatar, the room name, the class
 * and division, the send time and an unread counter.
 */
class MessagesMedicalTeacherAdapter extends RecyclerView.Adapter<MessagesMedicalTeacherAdapter.ViewHolder> {

    private int lastType = 1;
    private Context context;
    private List<GetMessagesRoomResponse> mData;
    private OnMedicalItemCliclListener listener;
    private int position;

    public MessagesMedicalTeacherAdapter(Context context, ArrayList<GetMessagesRoomResponse> mData) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null
        // here.
        this.mData = mData != null ? mData: new ArrayList<>();
    }

    /**
     * Stores data exactly as passed, null included, and rebinds only the row at scrollPositon.
     * Every other row must be unchanged in the new list, or it keeps showing old data until it is
     * rebound.
     */
    public void setData(List<GetMessagesRoomResponse> data, int scrollPositon) {
        this.mData = data;
        notifyItemChanged(scrollPositon);
    }

    public List<GetMessagesRoomResponse> getData() {
        return this.mData;
    }

    public void setData(List<GetMessagesRoomResponse> data) {
        // Null becomes an empty list, and every row is rebound.
        this.mData = data != null ? data: new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public MessagesMedicalTeacherAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.message_medical_item_for_teacher, parent, false);
        lastType = 1;
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MessagesMedicalTeacherAdapter.ViewHolder holder, final int position) {

        GetMessagesRoomResponse item = mData.get(position);

        // The placeholder shows until the avatar finishes loading.
        Picasso.get()
                .load(item.avatar)
                .placeholder(R.drawable.man)
                .transform(new CircleTransform())
                .into(holder.userIcon);

        holder.messageTitle.setText(item.name);
        holder.lastMessage.setText(String.format("%s - %s", item.classF, item.division));
        holder.lastTime.setText(item.sentAt);

        // A negative count matches neither branch, so a recycled row keeps whatever counter
        // visibility it last had.
        if (item.unRead > 0) {
            holder.chatCounter.setVisibility(View.VISIBLE);
            holder.chatCounter.setText(String.valueOf(item.unRead));
        } else if (item.unRead == 0) {
            holder.chatCounter.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView userIcon;
        TextView messageTitle;
        TextView lastTime;
        TextView lastMessage;
        TextView chatCounter;

        public ViewHolder(View itemView) {
            super(itemView);

            userIcon = itemView.findViewById(R.id.document_icon);
            messageTitle = itemView.findViewById(R.id.route_name);
            lastTime = itemView.findViewById(R.id.textView27);
            lastMessage = itemView.findViewById(R.id.route_city);
            chatCounter = itemView.findViewById(R.id.unread_count);
            // The position is read at click time, so the clicked room matches the row's current
            // place rather than where it was first bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onMedicalItemClicked(mData.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public void setListener(OnMedicalItemCliclListener listener) {
        this.listener = listener;
    }

    /**
     * The id is the row position. After filtering or replacing the list, the same id can belong to
     * a different room.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface OnMedicalItemCliclListener {
        void onMedicalItemClicked(GetMessagesRoomResponse messagesRoomResponse);
    }


}
