/*
 * Binds exam timetable entries to rows showing teacher, subject, description, a formatted date, a
 * start–end time and a round teacher avatar. The owning fragment creates it with an empty list and
 * later swaps in each successful response through setData. Images are loaded through Picasso, with
 * a bundled placeholder used when an entry has no avatar URL.
 */
package com.cyvaren.app.parent.menu.items.timetable;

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

class ExamAdapter extends RecyclerView.Adapter<ExamAdapter.ViewHolder> {

    private static final String TAG = "ImageRecyclerAdapter";

    private Context context;
    /**
     * The constructor and the one-argument setData replace a null list with an empty one, so
     * getItemCount can call size on it.
     */
    private List<GetExamTimetableResponse> mData;
    private int lastType = 1;
    private int position;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView teacherName, subject, time, description, timeText;
        ImageView studentIcon;

        public ViewHolder(View v) {
            super(v);
            teacherName = v.findViewById(R.id.route_name);
            subject = v.findViewById(R.id.route_city);
            time = v.findViewById(R.id.textView27);
            description = v.findViewById(R.id.description);
            studentIcon = v.findViewById(R.id.document_icon);
            timeText = v.findViewById(R.id.textView110);

        }
    }


    public ExamAdapter(Context context, ArrayList<GetExamTimetableResponse> objects) {
        this.context = context;
        if (objects == null) {
            mData = new ArrayList<>();
        } else {
            mData = objects;
        }
    }

    /**
     * Swaps the list without a null check and redraws only the row at index data. Other rows keep
     * their old content until they are bound again.
     */
    public void setData(List<GetExamTimetableResponse> objects, int data) {
        mData = objects;
        notifyItemChanged(data);
    }

    public List<GetExamTimetableResponse> getData() {
        return mData;
    }


    /**
     * Redraws every row, since the new list may differ in both size and content.
     */
    public void setData(List<GetExamTimetableResponse> objects) {
        if (objects == null) {
            mData = new ArrayList<>();
        } else {
            mData = objects;
        }

        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the class room row layout, so the holder's fields point at that layout's ids.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_room_item, parent, false);
        lastType = 1;
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        GetExamTimetableResponse item = mData.get(position);
        holder.teacherName.setText(item.teacher);
        holder.subject.setText(item.subject);
        holder.description.setText(item.description);
        // The date comes from item.getDate() and is rendered with the shared
        // Constants.monthDateFormat.
        holder.time.setText(String.format("%s", Constants.monthDateFormat.format(item.getDate())));
        // Joins the two times with a dash; for example, a startTime of "09:00" and an endTime of
        // "10:30" give "09:00 - 10:30".
        holder.timeText.setText(String.format("%s - %s", item.startTime, item.endTime));

        // A non-empty URL is loaded, cropped to a circle and shows the placeholder while loading.
        // Otherwise any pending load on this recycled view is cancelled first, so an earlier row's
        // image cannot arrive after the placeholder is set.
        if (item.teacherAvatar.length() > 0) {
            Picasso.get()
                    .load(item.teacherAvatar)
                    .placeholder(R.drawable.man)
                    .transform(new CircleTransform())
                    .into(holder.studentIcon);
        } else {
            Picasso.get().cancelRequest(holder.studentIcon);
            holder.studentIcon.setImageResource(R.drawable.man);
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

}
