/*
 * Lists report sessions in a RecyclerView, one student_report_item row per session, labelled with
 * the session name followed by " Session Report Entry". Either setData overload replaces the list,
 * and getItemCount reads it directly, so it must not be null.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetReportDataResponse;

import java.util.ArrayList;
import java.util.List;

class TeacherStudentReportAdapter extends RecyclerView.Adapter<TeacherStudentReportAdapter.ViewHolder> {

    private static final String TAG = "ImageRecyclerAdapter";
    /**
     * Never null after the constructor or the one-argument setData; the two-argument setData
     * stores whatever it is given.
     */
    private List<GetReportDataResponse.Session> mData;
    private int position;
    private Context context;
    private int lastType = 1;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView sessionName;
        View divider;

        public ViewHolder(View view) {
            super(view);
            sessionName = view.findViewById(R.id.route_name);
            divider = view.findViewById(R.id.divider_view);
        }
    }

    public TeacherStudentReportAdapter(Context context, ArrayList<GetReportDataResponse.Session> data) {
        this.context = context;
        mData = data;
        if (mData == null) {
            mData = new ArrayList<>();
        }
    }

    /**
     * Swaps the whole list but notifies only the row at position, so other rows keep their old
     * text until rebound; null is not replaced with an empty list here.
     */
    public void setData(List<GetReportDataResponse.Session> data, int position) {
        mData = data;
        notifyItemChanged(position);
    }

    public List<GetReportDataResponse.Session> getData() {
        return mData;
    }

    public void setData(List<GetReportDataResponse.Session> data) {
        mData = data;
        if (mData == null) {
            mData = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_report_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        GetReportDataResponse.Session session = mData.get(position);
        // A session value of "First" is shown as "First Session Report Entry".
        holder.sessionName.setText(session.session+" Session Report Entry");
        holder.divider.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_light));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not stay with a session when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
