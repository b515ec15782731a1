/*
 * Lists departments as rows, each with a text label and a check box, and lets the user toggle
 * which of them are selected. The selection lives in a list handed in by the caller. Row taps add
 * departments to that same list object or remove them from it, and getList returns it, so the
 * caller reads the result from its own list. Whether a row shows as checked is worked out on every
 * bind from that list, using Department equality.
 */
package com.cyvaren.app.teacher.menu.item.staff.edit_profile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetSchoolDataResponse;

import java.util.List;

public class SelectDepartmentAdapter extends RecyclerView.Adapter<SelectDepartmentAdapter.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";

    private Context context;
    private List<GetSchoolDataResponse.Department> mData;
    private int position;

    private Integer width;

    List<GetSchoolDataResponse.Department> selectedDepartments ;

    /**
     * Returns the list object passed to the constructor, so it already holds every toggle made so
     * far.
     */
    public List<GetSchoolDataResponse.Department> getList() {
        return selectedDepartments;
    }

    public SelectDepartmentAdapter(Context context, List<GetSchoolDataResponse.Department> data, List<GetSchoolDataResponse.Department> selectedDepartments) {
        this.context = context;
        mData = data;
        this.selectedDepartments =selectedDepartments;
    }

    /**
     * Swaps in a whole new list but refreshes only the row at position. Other rows keep showing
     * the old items until they are rebound, so use setData(data) when more than one row may
     * differ.
     */
    public void setData(List<GetSchoolDataResponse.Department> data, int position) {
        mData = data;
        notifyItemChanged(position);
    }

    public List<GetSchoolDataResponse.Department> getData() {
        return mData;
    }

    public void setData(List<GetSchoolDataResponse.Department> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * A null width leaves the label at its layout width. Any other value is applied to every row
     * when it is next bound.
     */
    public void setWidth(Integer width) {
        this.width = width;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // inflates the row layout from xml when needed
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_custom_item_big, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        final GetSchoolDataResponse.Department item = mData.get(i);
        if (width != null)
            holder.t1.setWidth(width);
        holder.t1.setText(item.values);
        // Set from the selection on every bind because views are recycled; without this a reused
        // row would keep the check mark of the item it showed before.
        holder.checkBox4.setChecked(selectedDepartments.contains(item));

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles by equality, because contains and remove match any equal Department. If
                // the selection holds two equal entries, the first tap removes only one of them,
                // and a second tap is needed to clear both.
                if (selectedDepartments.contains(item)) {
                    selectedDepartments.remove(item);
                    holder.checkBox4.setChecked(false);

                } else {
                    selectedDepartments.add(item);
                    holder.checkBox4.setChecked(true);

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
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
