/*
 * Binds chat candidates to spinner_custom_item_big rows and keeps the ticked student ids in
 * selectedIds. Each bind sets the checkbox from that list, and a row tap changes the list and
 * updates the box at once. Because of this the list, not the views, holds the selection when rows
 * are recycled. setData replaces both the data and the selection, while clearSelection empties the
 * selection in place.
 */
package com.cyvaren.app.teacher.menu.item.communication.tabs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetStudentsForChatResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Students with a checkbox each, for picking the members of a group chat. A tap on a row toggles
 * the student's id in the selection that getIntegerIds returns.
 */
public class PickStudentAdapter extends RecyclerView.Adapter<PickStudentAdapter.ViewHolder> {
    private Context context;
    private List<GetStudentsForChatResponse> mData;
    /**
     * getIntegerIds hands out this instance. setData swaps in a new list, so a reference taken
     * earlier stops tracking taps after that.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    public PickStudentAdapter(Context context, ArrayList<GetStudentsForChatResponse> data) {
        this.context = context;
        this.mData = data;
    }

    /**
     * Shows data with the students whose ids are in preselectedIds already ticked.
     */
    public void setData(List<GetStudentsForChatResponse> data, List<Integer> preselectedIds) {
        mData = data == null ? new ArrayList<GetStudentsForChatResponse>() : data;
        // A fresh list filled from preselectedIds, so taps never change the caller's list.
        selectedIds = new ArrayList<>();
        if (preselectedIds != null) {
            selectedIds.addAll(preselectedIds);
        }
        notifyDataSetChanged();
    }

    public List<Integer> getIntegerIds() {
        return selectedIds;
    }

    public void clearSelection() {
        // Clears in place, so a list obtained from getIntegerIds before this call is emptied too.
        selectedIds.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_custom_item_big, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final GetStudentsForChatResponse item = mData.get(position);
        holder.t1.setText(item.name);
        // Needed on every bind: a recycled row would otherwise keep the tick of the student it
        // showed before.
        holder.checkBox4.setChecked(selectedIds.contains(item.id));
        holder.view.setOnClickListener(v -> {
            if (selectedIds.contains(item.id)) {
                selectedIds.remove(item.id);
                holder.checkBox4.setChecked(false);
            } else {
                selectedIds.add(item.id);
                holder.checkBox4.setChecked(true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns the student's id rather than the position.
        return mData.get(position).id;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView t1;
        CheckBox checkBox4;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            t1 = itemView.findViewById(R.id.t1);
            checkBox4 = itemView.findViewById(R.id.checkBox4);
        }
    }
}
