/*
 * Binds a list of student records to rows that show an avatar, a 1-based number, the name, the
 * class-section-department and a presence switch. Presence for each row is kept in checkedItems,
 * keyed by adapter position. It is seeded from each record's status whenever the list is replaced,
 * and it changes when the user flips a switch. Each flip is forwarded to the
 * OnAbsentCheckedChangedListener so the host can recount. The switch state and the label colour of
 * a bound row come from checkedItems, not from the record.
 */
package com.cyvaren.app.teacher.menu.item.attendance.tabs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.GetStudentsResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class StudentAttendanceAdapter extends RecyclerView.Adapter<StudentAttendanceAdapter.ViewHolder> {
    private Context context;
    private final SharedPreferenceManager sharedPreferenceManager;
    private List<GetStudentsResponse> mData;
    private final View.OnClickListener updateUI;
    private int lastType = 1;
    /**
     * Key i must describe mData.get(i), so this is rebuilt by initArray whenever the list is
     * replaced or reordered. A missing key reads as false, meaning absent.
     */
    SparseBooleanArray checkedItems = new SparseBooleanArray();
    private OnAbsentCheckedChangedListener listener;
    public StudentAttendanceAdapter(Context context, OnAbsentCheckedChangedListener listener, ArrayList<GetStudentsResponse> mData, View.OnClickListener updateUI) {
        this.context = context;
        this.mData = mData;
        initArray();
        sharedPreferenceManager = new SharedPreferenceManager(context);
        this.updateUI = updateUI;
        this.listener = listener;
    }

    private void initArray() {
        checkedItems.clear();
        if (mData != null && !mData.isEmpty()) {
            int count = 0;
            for (GetStudentsResponse d:mData) {
                // A status of "present" in any letter case, such as "Present", counts as present.
                // A null, empty or other status counts as absent.
                boolean isPresent = !TextUtils.isEmpty(d.status) && d.status.equalsIgnoreCase("present");
                checkedItems.put(count, isPresent);
                count++;
            }
        }
    }

    /**
     * Replaces the list but refreshes only one row and leaves checkedItems as it was, so positions
     * must not shift.
     */
    public void setData(List<GetStudentsResponse> mData, int position) {
        this.mData = mData;
        notifyItemChanged(position);
    }
    public List<GetStudentsResponse> getData() {
        return mData;
    }
    public void setData(List<GetStudentsResponse> mData) {
        this.mData = mData;
        // Collections.sort reorders the caller's list in place using the natural order of
        // GetStudentsResponse. It runs before initArray so the presence keys follow the sorted
        // order.
        Collections.sort(this.mData);
        initArray();
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.student_attendance_item, viewGroup, false);
        lastType = 1;
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        GetStudentsResponse d = mData.get(position);
        // avatar must be non-null. An empty string shows the default drawable.
        if (d.avatar.length() > 0) {
            Picasso.get().load(d.avatar). placeholder(R.drawable.man).transform(new CircleTransform()).into(viewHolder.studentIcon);
        } else {
            // Cancelling clears any load still pending for this recycled view, which could
            // otherwise replace the default drawable later.
            Picasso.get().cancelRequest(viewHolder.studentIcon);
            viewHolder.studentIcon.setImageResource(R.drawable.man);
        }
        int index = position + 1;
        // Position 0 shows "1.".
        viewHolder.countText.setText(String.valueOf(index + "."));
        viewHolder.studentName.setText(d.name);
        viewHolder.classsection.setText(String.format("%s - %s - %s", d.className, d.section, d.department));
        if (!TextUtils.isEmpty(d.status)) {
            viewHolder.presentText.setText(d.status);
        } else {
            viewHolder.presentText.setText("Absent");
        }
        // If the recycled switch held the other state, setChecked fires the listener set in
        // ViewHolder. That listener stores the same value, notifies the host and replaces the
        // status label with "Present" or "Absent".
        if (checkedItems.get(position)) {
            viewHolder.switcher.setChecked(true);
            viewHolder.presentText.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else {
            viewHolder.switcher.setChecked(false);
            viewHolder.presentText.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView studentName, countText;
        ImageView studentIcon;
        TextView presentText;
        Switch switcher;
        TextView classsection;

        public ViewHolder(View itemView) {
            super(itemView);
            studentName = itemView.findViewById(R.id.route_name);
            countText = itemView.findViewById(R.id.count_text);
            switcher = itemView.findViewById(R.id.switch1);
            presentText = itemView.findViewById(R.id.route_city);
            studentIcon = itemView.findViewById(R.id.document_icon);
            classsection = itemView.findViewById(R.id.class_section);
            // The listener is attached once per holder. It reads getAdapterPosition at toggle
            // time, so a recycled holder reports the row it currently shows.
            switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checkedItems.put(getAdapterPosition(), isChecked);
                    if (listener != null) {
                        listener.onCheckedChanged(getAdapterPosition(), isChecked);
                    }
                    if (checkedItems.get(getAdapterPosition())) {
                        presentText.setText("Present");
                        presentText.setTextColor(ContextCompat.getColor(context, R.color.green));
                    } else {
                        presentText.setText("Absent");
                        presentText.setTextColor(ContextCompat.getColor(context, R.color.red));
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so with stable ids enabled by the host, an id follows the slot
        // rather than the student.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    /**
     * pos is the adapter position; isChecked true means present.
     */
    public interface OnAbsentCheckedChangedListener {
        void onCheckedChanged(int pos, boolean isChecked);
    }
}
