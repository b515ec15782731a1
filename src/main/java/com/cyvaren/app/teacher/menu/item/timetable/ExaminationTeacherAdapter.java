/*
 * Adapts a list of exam timetable entries to RecyclerView rows: each entry fills a teacher name,
 * subject, description, formatted date, a start and end time range, and a teacher avatar loaded
 * through Picasso and passed through CircleTransform. The owning fragment swaps in whole lists
 * through setData, and every row uses the class_room_teacher_item layout with a single view type.
 */
package com.cyvaren.app.teacher.menu.item.timetable;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.Constants;
import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetExamTimetableResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class ExaminationTeacherAdapter extends RecyclerView.Adapter<ExaminationTeacherAdapter.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";
    private Context context;
    private List<GetExamTimetableResponse> mData;
    private int lastType = 1;
    private int position;

    /**
     * The given list is kept by reference, so later changes the caller makes to it appear at the
     * next bind.
     */
    public ExaminationTeacherAdapter(Context context, ArrayList<GetExamTimetableResponse> data) {
        this.context = context;
        this.mData = data;
    }

    /**
     * Replaces the whole list but notifies only the row at position, so only that row is rebound
     * right away.
     */
    public void setData(List<GetExamTimetableResponse> data, int position) {
        mData = data;
        notifyItemChanged(position);
    }

    public List<GetExamTimetableResponse> getData() {
        return mData;
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setData(List<GetExamTimetableResponse> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ExaminationTeacherAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_room_teacher_item, parent, false);
        lastType = 1;
        return new ExaminationTeacherAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ExaminationTeacherAdapter.ViewHolder holder, int position) {
        final GetExamTimetableResponse response = mData.get(position);
        holder.teacherName.setText(response.teacher);
        holder.subject.setText(response.subject);
        holder.description.setText(response.description);
        holder.time.setText(String.format("%s", Constants.monthDateFormat.format(response.getDate())));
        // For example, startTime "09:00" and endTime "10:30" show as "09:00 - 10:30"; a null field
        // prints as "null".
        holder.timeText.setText(String.format("%s - %s", response.startTime, response.endTime));
        // teacherAvatar must be non-null, since length() is called on it. An empty avatar skips
        // loading, drops any pending load and shows the default image.
        if (response.teacherAvatar.length()>0){
            // The placeholder stays in place while the remote image loads.
            Picasso.get().load(response.teacherAvatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(holder.studentIcon);
        } else {
            Picasso.get().cancelRequest(holder.studentIcon);
            holder.studentIcon.setImageResource(R.drawable.man);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Ids equal positions, so with stable ids enabled a row's identity follows its place in the
     * list, not the entry it shows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A single view type, so every row is inflated from the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Looks up the row's views once per inflated row so that binding only sets their content.
     */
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
