/*
 * Shows assignment history entries in a RecyclerView, one row per response with class and division
 * joined by a dash, the added time, the subject and the assignment text. The adapter keeps the
 * caller's list by reference, and setAssignments swaps it and redraws every row. A tap on a row
 * looks up the item at the holder's current adapter position and passes it to the listener
 * registered through setListener, if there is one.
 */
package com.cyvaren.app.teacher.menu.item.assignment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetAssignmentHistoryResponse;

import java.util.List;

public class AssignmentHistoryAdapter extends RecyclerView.Adapter<AssignmentHistoryAdapter.AssignmentHistoryHolder> {


    private Context context;
    private List<GetAssignmentHistoryResponse> assignments;
    /**
     * May stay null; row taps do nothing until setListener is called.
     */
    private OnHistoryClickListener listener;

    public AssignmentHistoryAdapter(Context context, List<GetAssignmentHistoryResponse> assignments) {
        this.context = context;
        this.assignments = assignments;
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds all visible rows; later edits to that
     * list are not signalled unless this is called again.
     */
    public void setAssignments(List<GetAssignmentHistoryResponse> assignments) {
        this.assignments = assignments;

        notifyDataSetChanged();
    }

    public List<GetAssignmentHistoryResponse> getAssignments() {
        return assignments;
    }

    @NonNull
    @Override
    public AssignmentHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.assignment_history_item, parent, false);
        return new AssignmentHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AssignmentHistoryHolder holder, int position) {
        GetAssignmentHistoryResponse response = assignments.get(position);
        // For example className "8" and divisionName "B" are shown as "8 - B".
        holder.classDivision.setText(String.format("%s - %s", response.className, response.divisionName));
        holder.addedAt.setText(response.addedAt);
        holder.subjectName.setText(response.subjectName);
        holder.assignment.setText(response.assignment);
    }

    public void setListener(OnHistoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built with null without failing
        // at layout.
        return assignments != null ? assignments.size() : 0;
    }


    public class AssignmentHistoryHolder extends RecyclerView.ViewHolder {
        private TextView subjectName, assignment, addedAt, classDivision;

        public AssignmentHistoryHolder(View view) {
            super(view);

            subjectName = view.findViewById(R.id.subjectName);
            assignment = view.findViewById(R.id.assignment);
            addedAt = view.findViewById(R.id.addedAt);
            classDivision = view.findViewById(R.id.classNameDivison);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION comes back while a data change is pending layout or after the
                    // row was removed; skipping it avoids calling get with -1.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onHistoryClicked(assignments.get(getAdapterPosition()));
                    }
                }
            });
        }
    }


    public interface OnHistoryClickListener {
        void onHistoryClicked(GetAssignmentHistoryResponse response);
    }

}
