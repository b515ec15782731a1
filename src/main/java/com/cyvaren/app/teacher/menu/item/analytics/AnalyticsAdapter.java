/*
 * Binds a list of AnalyticItem values to rows of the attendance item layout, one row per item.
 * Callers replace the whole list through setData, which triggers a full redraw. Each bound row
 * shows a title, a circular progress ring, a percentage label and a count, with the title, ring
 * and indicator strip all tinted in the item's indicator color.
 */
package com.cyvaren.app.teacher.menu.item.analytics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.tools.CircularProgressBar;

import java.util.List;

public class AnalyticsAdapter extends RecyclerView.Adapter<AnalyticsAdapter.ViewHolder> {

    private static final String TAG = "ImageRecyclerAdapter";
    private List<AnalyticItem> mData;
    private Context context;

    public AnalyticsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, then asks the RecyclerView to
     * rebind every row.
     */
    public void setData(List<AnalyticItem> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<AnalyticItem> getData() {
        return mData;
    }

    @Override
    public AnalyticsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.analytic_attendance_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AnalyticItem item = mData.get(position);

        // The progress is floored once and reused for both the ring and the label, so a progress
        // of 72.9 shows as 72 in both places.
        int progress = (int) Math.floor(item.getProgress());
        holder.progressBar.setProgress(progress);
        holder.progressBar.setmProgressColor(item.getIndicatorColor());
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(item.getIndicatorColor());
        holder.indicator.setBackgroundColor(item.getIndicatorColor());
        // The doubled percent sign prints a literal %, so a progress of 72 becomes the text 72%.
        holder.percentage.setText(String.format("%d%%", progress));
        holder.count.setText(String.format("%d", item.getValue()));
    }

    @Override
    public int getItemViewType(int position) {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setData call, yields zero rows, so onBindViewHolder is
        // never reached with a null list.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView count;
        TextView percentage;
        CircularProgressBar progressBar;
        View indicator;

        /**
         * Looks up each child view once per holder, so binding only has to set values.
         */
        public ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            count = v.findViewById(R.id.countValue);
            progressBar = v.findViewById(R.id.progress);
            indicator = v.findViewById(R.id.indicator);
            percentage = v.findViewById(R.id.percentageCount);

        }
    }
}
