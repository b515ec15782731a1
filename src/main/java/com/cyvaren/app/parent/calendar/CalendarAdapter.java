/*
 * Shows a list of calendar events, one row per event, with the title in an expandable text view
 * and the start and end dates. The isFromStaff flag picks the row layout, and setData replaces the
 * backing list wholesale.
 */
package com.cyvaren.app.parent.calendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetCalendarEventsResponse;
import com.cyvaren.app.tools.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MainViewHolder> {
    private Context context;
    private List<GetCalendarEventsResponse> mData;
    private int lastType = MainViewHolder.FOOTER_TYPE;
    private int position;
    private static final String TAG = "ImageRecyclerAdapter";
    private boolean isFromStaff;

    /**
     * A null list becomes an empty one, so getItemCount and onBindViewHolder can always use mData.
     */
    public CalendarAdapter(Context context, ArrayList<GetCalendarEventsResponse> data, boolean isFromStaff) {
        this.context = context;
        this.mData = data;

        if (mData == null) {
            mData = new ArrayList<>();
        }
        this.isFromStaff = isFromStaff;

    }

    /**
     * Only the row at the given position is told to rebind, although the whole list is replaced.
     * Other rows keep their old content until they are rebound for some other reason. Unlike the
     * other overload, null is not replaced here.
     */
    public void setData(List<GetCalendarEventsResponse> data, int position) {
        this.mData = data;
        notifyItemChanged(position);
    }

    public List<GetCalendarEventsResponse> getData() {
        return this.mData;
    }

    /**
     * Null becomes an empty list, and every row is refreshed.
     */
    public void setData(List<GetCalendarEventsResponse> data) {
        this.mData = data;
        if (mData == null) {
            mData = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        View myView;
        // The switch has only a default branch, so every view type gets the same row. Both layouts
        // must contain textView3 and textView6 for the holder to bind.
        switch (viewType) {
            default:
                myView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.calendar_item, parent, false);
                if (isFromStaff) {
                    myView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.calendar_staff_item, parent, false);
                }
                layout = MainViewHolder.FOOTER_TYPE;
        }
        lastType = layout;
        return new MainViewHolder(myView);
    }


    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        GetCalendarEventsResponse item = mData.get(position);
        holder.titleCalendar.setContent(item.getTitle());
        // When an event starts and ends on the same date, that date is shown once. Otherwise both
        // dates are stacked, for example a start of "2" and an end of "4" show as "2\n4".
        if (item.getStartDate().equals(item.getEndDate())) {
            holder.dateCalendar.setText(item.getStartDate());
        } else {
            holder.dateCalendar.setText(item.getStartDate() + "\n" + item.getEndDate());
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public static class MainViewHolder extends RecyclerView.ViewHolder {
        static final int BODY_TYPE = 0;
        static final int FOOTER_TYPE = 1;
        TextView dateCalendar;
        ExpandableTextView titleCalendar;

        public MainViewHolder(View itemView) {
            super(itemView);
            dateCalendar = itemView.findViewById(R.id.textView3);
            titleCalendar = itemView.findViewById(R.id.textView6);
            // Gives each title view a limit of 20 when the holder is created, so every recycled
            // row keeps the same setting.
            titleCalendar.setTextMaxLength(20);

        }
    }

    /**
     * The position doubles as the stable id, so an event's id changes when the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return MainViewHolder.BODY_TYPE;
    }
}
