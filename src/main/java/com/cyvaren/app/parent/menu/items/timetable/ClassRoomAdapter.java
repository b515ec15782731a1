/*
 * Shows GetClassTimetableResponse rows in a RecyclerView, first from the list given to the
 * constructor and later from setData, which swaps the whole list and redraws every row. Each bind
 * writes the text fields straight from the item and then either starts a Picasso load of the
 * teacher's avatar or, when there is no avatar URL, cancels any pending load and shows the default
 * icon. Cancelling matters because holders are reused.
 */
package com.cyvaren.app.parent.menu.items.timetable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetClassTimetableResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Class timetable rows of one weekday, in the order given, on the class_room_item layout shared
 * with ExamAdapter. Each row shows teacher, subject, description, the day and a start-end time.
 */
class ClassRoomAdapter extends RecyclerView.Adapter<ClassRoomAdapter.ViewHolder> {

    private Context context;
    /**
     * Never null: the constructor and setData both turn a null list into an empty one.
     */
    private List<GetClassTimetableResponse> mData;

    /**
     * Layout ids are used as they stand: route_name holds the teacher, route_city the subject,
     * textView27 the day, description the description, document_icon the teacher picture and
     * textView110 the time range.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView teacherName, subject, day, description, timeText;
        ImageView teacherIcon;

        public ViewHolder(View v) {
            super(v);
            teacherName = v.findViewById(R.id.route_name);
            subject = v.findViewById(R.id.route_city);
            day = v.findViewById(R.id.textView27);
            description = v.findViewById(R.id.description);
            teacherIcon = v.findViewById(R.id.document_icon);
            timeText = v.findViewById(R.id.textView110);
        }
    }

    public ClassRoomAdapter(Context context, ArrayList<GetClassTimetableResponse> objects) {
        this.context = context;
        this.mData = objects == null ? new ArrayList<>() : objects;
    }

    /**
     * Replaces the list wholesale and redraws every row, since there is no diff of old and new
     * items.
     */
    public void setData(List<GetClassTimetableResponse> objects) {
        mData = objects == null ? new ArrayList<>() : objects;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_room_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetClassTimetableResponse item = mData.get(position);
        holder.teacherName.setText(item.teacher);
        holder.subject.setText(item.subject);
        holder.description.setText(item.description);
        holder.day.setText(item.day);
        // Start and end times are joined as given, for example "08:00" and "08:40" show as "08:00
        // - 08:40".
        holder.timeText.setText(String.format("%s - %s", item.startTime, item.endTime));

        // The placeholder shows until the download finishes, and the image is passed through
        // CircleTransform before it is set.
        if (!TextUtils.isEmpty(item.teacherAvatar)) {
            Picasso.get()
                    .load(item.teacherAvatar)
                    .placeholder(R.drawable.man)
                    .transform(new CircleTransform())
                    .into(holder.teacherIcon);
        } else {
            // A recycled holder may still have a load running for the previous row's avatar, which
            // would land later and replace the default icon, so that request is cancelled before
            // the icon is set.
            Picasso.get().cancelRequest(holder.teacherIcon);
            holder.teacherIcon.setImageResource(R.drawable.man);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever setData reorders or resizes the list.
        return position;
    }
}
