/*
 * Binds absence-note records to rows of a RecyclerView, one absent_item row per record. The owning
 * fragment hands over a whole list through setData, which triggers a full rebind. onBindViewHolder
 * reads the record at the bound position and fills the holder's cached views, loading the avatar
 * with Picasso as a circle or falling back to a default drawable. Item ids are simply row
 * positions.
 */
package com.cyvaren.app.teacher.menu.item.attendance.tabs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetAbsentNoteResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class AbsentAdapter extends RecyclerView.Adapter<AbsentAdapter.ViewHolder> {

    private static final String TAG = "ImageRecyclerAdapter";
    private int position;
    private int lastType = 1;
    /**
     * Backing list for the row count and for binding. setData keeps the caller's list by reference
     * instead of copying it.
     */
    private List<GetAbsentNoteResponse> mData;
    private Context context;

    public AbsentAdapter(Context context, ArrayList<GetAbsentNoteResponse> data) {
        this.context = context;
        this.mData = data;
    }

    /**
     * Swaps in the new list but only notifies the single row at position. Other rows keep their
     * old binding until they are rebound, so the new list should match the old one everywhere
     * except that index.
     */
    public void setData(List<GetAbsentNoteResponse> data, int position) {
        mData = data;
        notifyItemChanged(position);
    }

    public List<GetAbsentNoteResponse> getData() {
        return mData;
    }

    /**
     * Full refresh: every visible row is rebound from the new list.
     */
    public void setData(List<GetAbsentNoteResponse> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A single row layout, so every item reports view type 0.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.absent_item, parent, false);
        lastType=1;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GetAbsentNoteResponse response = mData.get(position);
        // A non-empty avatar URL loads asynchronously with the default image as placeholder.
        // Otherwise any pending load is cancelled first, so a recycled holder's in-flight request
        // from an earlier row cannot overwrite the default image.
        if(response.avatar.length()>0){
            Picasso.get().load(response.avatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(holder.studentIcon);
        } else {
            Picasso.get().cancelRequest(holder.studentIcon);
            holder.studentIcon.setImageResource(R.drawable.man);
        }

        holder.studentName.setText(response.name);
        holder.reasonAbs.setText(response.leaveReason);
        // The absence start and resumption values are shown as one string joined by " - ".
        holder.dateAbsRes.setText(response.dateAbsent+ " - " + response.dateResumption);
        holder.classText.setText("Class : "+response.classname);
        holder.divisText.setText("Division/Arm : "+response.section);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so with setHasStableIds(true) an id follows a slot in the list, not
        // a particular record.
        return (long) position;
    }

    /**
     * Looks up each child view once per inflated row so binding does no view searches. Name and
     * class land in the route_name and route_city views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView studentName,classText,divisText,reasonAbs,dateAbsRes;
        ImageView studentIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            divisText = itemView.findViewById(R.id.divis_text);
            studentName = itemView.findViewById(R.id.route_name);
            classText = itemView.findViewById(R.id.route_city);
            studentIcon = itemView.findViewById(R.id.document_icon);
            reasonAbs = itemView.findViewById(R.id.reason_abs);
            dateAbsRes = itemView.findViewById(R.id.date_res_abs);
        }
    }
}
