/*
 * A RecyclerView adapter for a checkable list of subject entries. mData supplies the rows shown,
 * while list holds the entries the user has ticked, and callers read the selection back through
 * getList. Each row's label joins the subject, department and class names, its check box mirrors
 * membership in list, and tapping the row adds or removes that entry. Membership is tested with
 * List.contains and remove, so it follows GetSubjectsForRegResponse's equals.
 */
package com.cyvaren.app.auth.teacher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.GetSubjectsForRegResponse;

import java.util.List;

public class SubjClassesCustomAdapter extends RecyclerView.Adapter<SubjClassesCustomAdapter.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";
    private Context context;
    private List<GetSubjectsForRegResponse> mData;
    private int position;
    /**
     * When null, rows keep the width from the layout. setWidth assigns it and rebinds every row.
     */
    private Integer width;
    List<GetSubjectsForRegResponse> list;
    
    public List<GetSubjectsForRegResponse> getList() {
        return list;
    }
    
    public SubjClassesCustomAdapter(Context context, List<GetSubjectsForRegResponse> mData, List<GetSubjectsForRegResponse> list) {
        this.context = context;
        this.mData = mData;
        this.list = list;
        
    }
    
    /**
     * Rebinds only the row at pos. Other rows keep their old binding until they are next bound, so
     * use this only when the new data differs at pos alone.
     */
    public void setData(List<GetSubjectsForRegResponse> data, int pos) {
        this.mData = data;
        notifyItemChanged(pos);
    }
    
    public List<GetSubjectsForRegResponse> getData() {
        return mData;
    }
    
    public void setData(List<GetSubjectsForRegResponse> data) {
        this.mData = data;
        notifyDataSetChanged();
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_custom_item_big, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        
        GetSubjectsForRegResponse item = mData.get(position);
        if (width != null) {
            
            holder.t1.setWidth(width);
        }
        
        // Empty department or class names add no separator. For example, subject "Maths" with
        // department "Science" and an empty class gives "Maths - Science".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(item.subjectMame);
        if (!TextUtils.isEmpty(item.departmentName)) {
            stringBuilder.append(" - ").append(item.departmentName);
        }
        if (!TextUtils.isEmpty(item.className)) {
            stringBuilder.append(" - ").append(item.className);
        }
        holder.t1.setText(stringBuilder.toString());
        // Set on every bind because recycled holders still carry the previous row's check state.
        holder.checkBox4.setChecked(list.contains(item));
        
        // Toggle selection of this item
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the item from this bind. Each rebind installs a new
                // listener, so a recycled view never toggles a stale entry.
                if (list.contains(item)) {
                    list.remove(item);
                    holder.checkBox4.setChecked(false);
                } else {
                    list.add(item);
                    holder.checkBox4.setChecked(true);
                    
                }
                
            }
        });
        
        
    }
    
    
    @Override
    public int getItemCount() {
        // The row count follows the displayed data, not the selection.
        return mData.size();
    }
    
    public void setWidth(Integer width) {
        this.width = width;
        notifyDataSetChanged();
    }
    
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView t1;
        CheckBox checkBox4;
        View view;
        
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            t1 = itemView.findViewById(R.id.t1);
            checkBox4 = itemView.findViewById(R.id.checkBox4);
        }
    }
}
