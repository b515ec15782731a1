/*
 * Lists the choices of one assignment form field by name. getItemId gives each choice's own id, so
 * a caller can turn a tapped position back into that id.
 */
package com.cyvaren.app.teacher.menu.item.assignment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;

import java.util.List;

/**
 * One spinner_custom_item row per choice (class, division, department or subject) of the
 * assignment form, showing its name. Taps are handled by the caller's RecyclerItemClickListener.
 */
class ChoosingAssigmentAdapter extends RecyclerView.Adapter<ChoosingAssigmentAdapter.ViewHolder> {
    private Context context;
    private List<AssignmentTeacherFragment.ChoosingTempObject> mData;

    public ChoosingAssigmentAdapter(Context context, List<AssignmentTeacherFragment.ChoosingTempObject> data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_custom_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.t1.setText(mData.get(position).name);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows bind.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns the choice's id, not its position: a row at position 0 whose choice has id 12
        // reports 12.
        return mData.get(position).id;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView t1;

        public ViewHolder(View itemView) {
            super(itemView);
            t1 = itemView.findViewById(R.id.t1);
        }
    }
}
