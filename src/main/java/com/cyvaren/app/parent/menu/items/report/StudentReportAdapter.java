/*
 * Shows one row per report session, with each row's text made from the session name. The owner
 * supplies data through the constructor or setData. Row clicks are handled by the owning fragment
 * through a touch listener on the RecyclerView, not here.
 */
package com.cyvaren.app.parent.menu.items.report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetStudentReportResponse;

import java.util.ArrayList;
import java.util.List;

public class StudentReportAdapter extends RecyclerView.Adapter<StudentReportAdapter.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";
    private Context context;
    private List<GetStudentReportResponse.Session> mData;

    private int lastType = 1;
    private int position;

    public StudentReportAdapter(Context context, ArrayList<GetStudentReportResponse.Session> data) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount can call size() directly.
        if(data==null) data = new ArrayList<>();
        mData = data;
    }

    /**
     * Replaces the whole list but asks for a redraw of only the row at pos. Other rows keep their
     * bound text until they are rebound.
     */
    public void setData(List<GetStudentReportResponse.Session> data, int pos){
        mData = data;
        notifyItemChanged(pos);
    }

    public List<GetStudentReportResponse.Session> getData(){
        return mData;
    }
    
    public void setData(List<GetStudentReportResponse.Session> data)
    {
        if(data==null) data = new ArrayList<>();
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder  onCreateViewHolder (ViewGroup parent, int viewType){
        View v =  LayoutInflater.from(parent.getContext()).inflate(R.layout.student_report_item,parent, false);

        return  new ViewHolder(v) ;
    }

    @Override
    public void onBindViewHolder (ViewHolder viewHolder, final int position){
        GetStudentReportResponse.Session session = mData.get(position);
        // For example, a session named "A" shows as "A Session Report " with a trailing space.
        viewHolder.sessionName.setText(session.name + " Session Report ");

    }
    @Override
    public int getItemCount() {
        return mData.size();

    }

    @Override
    public long getItemId (int position) {
        // The row index is the stable id that the fragment enables with setHasStableIds(true). Ids
        // therefore follow positions, not particular sessions.
        return position;
    }

    @Override
    public int  getItemViewType(int position) {
        // Every row has view type 0, so all rows share one pool of ViewHolders.
        return 0 ;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView sessionName;
        View divider;
        public ViewHolder(View itemView) {
            super(itemView);
            sessionName =  itemView.findViewById(R.id.route_name);
            divider =  itemView.findViewById(R.id.divider_view);

        }

    }



}
