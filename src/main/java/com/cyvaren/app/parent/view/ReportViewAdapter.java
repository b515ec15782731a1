/*
 * Binds each result of a student report response to a row holding a title, a progress bar and a
 * percentage label. The bar's drawable is chosen by 20-point bands of the percentage. The title
 * shows the subject, or the term when the subject is null or empty. The list can be replaced
 * through either setData method, but only the one taking a position notifies the RecyclerView.
 */
package com.cyvaren.app.parent.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetStudentReportResultResponse;

import java.util.List;

/**
 * Adapter showing report results as progress bars.
 */
public class ReportViewAdapter extends RecyclerView.Adapter<ReportViewAdapter.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";
    private Context context;
    private List<GetStudentReportResultResponse.Result> mData;

    /**
     * Provide a suitable constructor (depends on the kind of dataset)
     */
    public ReportViewAdapter(Context context, GetStudentReportResultResponse data) {

        this.context = context;
        // The result list is taken straight from the response; if it is null, getItemCount reports
        // zero rows.
        this.mData = data.result;
    }

    public void setData(List<GetStudentReportResultResponse.Result> mData, int position) {
        this.mData = mData;
        // Only the given position is rebound, so other rows keep their old values until they are
        // bound again.
        notifyItemChanged(position);
    }

    public List<GetStudentReportResultResponse.Result> getData() {
        return mData;
    }


    public void setData(List<GetStudentReportResultResponse.Result> mData) {
        // No change notification is sent here, so the new list shows only after something else
        // triggers a rebind.
        this.mData = mData;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_view_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        GetStudentReportResultResponse.Result result = mData.get(position);
        // intValue truncates, so 59.9 shows as 59 on both the bar and the label.
        holder.progressBar.setProgress(result.percentage.intValue());
        if (result.subject != null && result.subject.length() > 0) {
            holder.title.setText(result.subject);
        } else {
            holder.title.setText(result.term);
        }
        holder.valueBar.setText(result.percentage.intValue() + "%");

        // Each band includes its upper edge: 20 is poor, 20.5 is fair, 60 is average and 80 is
        // above average. Values below 0 or above 80 reach the last branch.
        if (result.percentage >= 0. && result.percentage <= 20.) {
            //poor <= 20%
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.poor_red_drawable));
        } else if (result.percentage > 20. && result.percentage <= 40.) {
            //fair > 20% and <= 40%
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.fair_grey_drawable));
        } else if (result.percentage > 40. && result.percentage <= 60.) {
            //average > 40% and <= 60%
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.average_blue_drawable));
        } else if (result.percentage > 60. && result.percentage <= 80.) {
            //above average > 60% and <= 80%
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.above_average_drawable));
        } else {
            //everything else, e.g. > 80%
            holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.green_progress_drawable));

        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, which matches the setHasStableIds call in ReportView.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {


        TextView title;
        ProgressBar progressBar;
        TextView valueBar;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView119);
            progressBar = view.findViewById(R.id.progressBar);
            valueBar = view.findViewById(R.id.textView36);
        }
    }
}
