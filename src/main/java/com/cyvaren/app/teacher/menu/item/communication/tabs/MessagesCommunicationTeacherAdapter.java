package com.cyvaren.app.teacher.menu.item.communication.tabs;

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
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesCommunicationTeacherAdapter extends RecyclerView.Adapter<MessagesCommunicationTeacherAdapter.ViewHolder> {

    private List<GetMessagesRoomResponse> mData;
    private Context context;
    private int lastType = 1;
    private SharedPreferenceManager preferenceManager;

    private int position;

    public void setData(List<GetMessagesRoomResponse> data, int position) {
        this.mData = data;
        notifyItemChanged(position);
    }

    public List<GetMessagesRoomResponse> getData() {
        return mData;
    }

    public void setData(List<GetMessagesRoomResponse> data) {
        this.mData = data != null ? data : new ArrayList<GetMessagesRoomResponse>();
        Collections.sort(mData);
        notifyDataSetChanged();
    }

    private boolean shouldShowView;

    public MessagesCommunicationTeacherAdapter(Context context, ArrayList<GetMessagesRoomResponse> data, boolean shouldShowView) {
        this.context = context;
        this.mData = data != null ? data : new ArrayList<GetMessagesRoomResponse>();
        this.shouldShowView = shouldShowView;
        preferenceManager = new SharedPreferenceManager(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_communication_teacher_item, parent, false);
        lastType = 1;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetMessagesRoomResponse dataAtPosition = mData.get(position);
        Picasso.get().load(dataAtPosition.avatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(holder.userIcon);
        holder.messageTitle.setText(dataAtPosition.name);
        holder.lastMessage.setText(dataAtPosition.lastMessage);
        holder.lastTime.setText(dataAtPosition.sentAt);
        holder.counterText.setText(String.valueOf((position + 1) + "."));
        if (dataAtPosition.unRead > 0) {
            holder.chatCounter.setVisibility(View.VISIBLE);
            holder.chatCounter.setText(String.valueOf(dataAtPosition.unRead));
        } else {
            holder.chatCounter.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(dataAtPosition.classF) || TextUtils.isEmpty(dataAtPosition.division)) {
            holder.classname.setVisibility(View.GONE);

        } else {
            // recycled holders may have the class label hidden
            holder.classname.setVisibility(View.VISIBLE);
            holder.classname.setText(String.format("%s - %s", dataAtPosition.classF, dataAtPosition.division));

        }
        if (shouldShowView) {
            holder.edit.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.edit.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);

        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private OnGroupClickListener listener;

    public void setListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView userIcon;
        TextView messageTitle;
        TextView lastTime;
        TextView lastMessage, classname, divisionname;
        TextView chatCounter;
        ImageView edit, delete;
        private TextView counterText;

        public ViewHolder(View itemView) {
            super(itemView);
            userIcon = itemView.findViewById(R.id.document_icon);
            messageTitle = itemView.findViewById(R.id.route_name);
            lastTime = itemView.findViewById(R.id.textView27);
            lastMessage = itemView.findViewById(R.id.route_city);
            classname = itemView.findViewById(R.id.class_text);
            divisionname = itemView.findViewById(R.id.divis_text);

            chatCounter = itemView.findViewById(R.id.unread_counter);
            groupEditContainer = itemView.findViewById(R.id.group_edit_container);
            edit = itemView.findViewById(R.id.edit_group);
            counterText = itemView.findViewById(R.id.count_text);
            delete = itemView.findViewById(R.id.delete_group);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemClicked(getAdapterPosition(), mData.get(getAdapterPosition()));
                    }
                }
            });

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onEditClicked(getAdapterPosition(), mData.get(getAdapterPosition()));
                    }
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onDeleteClicked(getAdapterPosition(), mData.get(getAdapterPosition()));
                    }
                }
            });
        }

        View groupEditContainer;

    }

    public interface OnGroupClickListener {
        void onItemClicked(int position, GetMessagesRoomResponse response);

        void onEditClicked(int position, GetMessagesRoomResponse response);

        void onDeleteClicked(int position, GetMessagesRoomResponse response);
    }
}
