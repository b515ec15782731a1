/*
 * Binds a list of StateData to rows inflated from spinner_custom_item, each showing the entry's
 * stateName in t1. The list can be replaced through setData, and an optional width from setWidth
 * is applied to every row as it binds.
 */
package com.cyvaren.app.auth.student;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.StateData;

import java.util.List;

public class StateCustomAdapter extends RecyclerView.Adapter<StateCustomAdapter.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";
    private List<StateData> mData;
    private Integer width;
    private Context context;
    private int position;


    public StateCustomAdapter(Context context, List<StateData> mData) {
        this.context = context;
        this.mData = mData;
    }

    /**
     * Replaces the list but notifies only changedPosition, so other rows keep their old binding
     * until they are rebound. It fits only when that one entry differs.
     */
    public void setData(List<StateData> mData, int changedPosition) {
        this.mData = mData;
        this.notifyItemChanged(changedPosition);
    }

    public List<StateData> getData() {

        return mData;
    }

    /**
     * Replaces the list and rebinds every row.
     */
    public void setData(List<StateData> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_custom_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final StateData data = mData.get(position);

        if (width != null)
            holder.t1.setWidth(width);

        holder.t1.setText(data.stateName);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never reads it.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Rebinds every row so the new width applies at once; null stops applying a width.
     */
    public void setWidth(Integer width) {
        this.width = width;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView t1;

        public ViewHolder(View itemView) {
            super(itemView);
            t1 = itemView.findViewById(R.id.t1);

        }
    }
}
