/*
 * Shows a list of class timetable slots by copying one GetClassTimetableResponse into a recycled
 * row in onBindViewHolder, writing its text fields and loading the teacher's avatar through
 * Picasso with a circular crop. setData replaces the whole list held in mData and redraws every
 * row. getItemCount treats a null list as empty, so the adapter can be attached before any data
 * arrives.
 */
package com.cyvaren.app.teacher.menu.item.timetable;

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
 * Binds one class timetable slot per class_room_teacher_item row: teacher, subject, "class -
 * section", description, "start - end" and the teacher's avatar.
 */
class ClassRoomTeacherAdapter extends RecyclerView.Adapter<ClassRoomTeacherAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference and not copied, so the owner's later changes to this list show only after
     * setData or another notify call.
     */
    private List<GetClassTimetableResponse> mData;

    public ClassRoomTeacherAdapter(Context context, ArrayList<GetClassTimetableResponse> data) {
        this.context = context;
        this.mData = data;
    }

    public void setData(List<GetClassTimetableResponse> data) {
        mData = data;
        // notifyDataSetChanged is needed because the whole list may differ; without it
        // RecyclerView would keep showing rows bound from the old list.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_room_teacher_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GetClassTimetableResponse response = mData.get(position);
        holder.teacherName.setText(response.teacher);
        holder.subject.setText(response.subject);
        holder.description.setText(response.description);
        // The view held in time gets "className - section"; for example, class "JSS1" and section
        // "A" give "JSS1 - A".
        holder.time.setText(String.format("%s - %s", response.className, response.section));
        holder.timeText.setText(String.format("%s - %s", response.startTime, response.endTime));
        if (!TextUtils.isEmpty(response.teacherAvatar)) {
            Picasso.get().load(response.teacherAvatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(holder.studentIcon);
        } else {
            // Rows are reused, so any avatar load still pending from an earlier slot is cancelled
            // and the default picture is set; otherwise that earlier teacher's image could land in
            // this row.
            Picasso.get().cancelRequest(holder.studentIcon);
            holder.studentIcon.setImageResource(R.drawable.man);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind happens before data is set.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView teacherName;
        TextView subject;
        TextView timeText;
        TextView time;
        ImageView studentIcon;
        TextView description;

        public ViewHolder(View itemView) {
            super(itemView);
            teacherName = itemView.findViewById(R.id.route_name);
            subject = itemView.findViewById(R.id.route_city);
            time = itemView.findViewById(R.id.textView27);
            description = itemView.findViewById(R.id.description);
            studentIcon = itemView.findViewById(R.id.document_icon);
            timeText = itemView.findViewById(R.id.textView110);
        }
    }
}
