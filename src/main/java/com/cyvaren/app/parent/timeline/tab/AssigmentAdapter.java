/*
 * Shows assignment responses as rows in a RecyclerView list. Each row has subject and teacher as
 * its title, the assignment text, the added time, and the teacher's avatar, which Picasso loads
 * and crops to a circle. Callers pass the list in through one of the setData overloads, and the
 * full-list overload sorts it in place by the items' own ordering and then refreshes every row.
 * Binding sets up each row so that a tap opens an alert dialog repeating the title and the full
 * assignment text, closed by its Ok button.
 */
package com.cyvaren.app.parent.timeline.tab;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetAssignmentsResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AssigmentAdapter extends RecyclerView.Adapter<AssigmentAdapter.ViewHolder> {
    private int position;
    private static final String TAG = "ImageRecyclerAdapter";
    private List<GetAssignmentsResponse> mData;
    private int lastType = 1;
    private Context context;

    public AssigmentAdapter(Context context, ArrayList<GetAssignmentsResponse> mData) {
        this.context = context;
        // A null list is replaced with an empty one, so getItemCount and onBindViewHolder can read
        // mData without a check.
        this.mData = mData == null ? new ArrayList<GetAssignmentsResponse>() : mData;
    }

    /**
     * Replaces the list reference but notifies only the row at position, so other rows are redrawn
     * only when RecyclerView binds them again.
     */
    public void setData(List<GetAssignmentsResponse> mData, int position){
        this.mData = mData;
        notifyItemChanged(position);
    }

    public List<GetAssignmentsResponse> getData(){return mData;}

    public void setData(List<GetAssignmentsResponse> data) {
        mData = data == null ? new ArrayList<GetAssignmentsResponse>() : data;
        // Sorts the caller's own list in place, because mData is the same reference; a caller that
        // keeps that list sees the new order, and items it appends later are not sorted.
        Collections.sort(mData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        lastType = 1;
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.assigment_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder h, final int i) {
        final GetAssignmentsResponse assignmentsResponse = mData.get(i);
        h.title.setText(assignmentsResponse.subject + " - " + assignmentsResponse.teacher);
        Picasso.get().load(assignmentsResponse.teacherAvatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(h.teacherIcon);
        h.details.setText(assignmentsResponse.assignment);
        h.agoTime.setText(assignmentsResponse.added_at);
        h.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(assignmentsResponse.subject + " - " + assignmentsResponse.teacher);
                alertDialog.setMessage(assignmentsResponse.assignment);
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView title;
        TextView details;
        TextView agoTime;
        ImageView teacherIcon;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            details = view.findViewById(R.id.textView6);
            agoTime = view.findViewById(R.id.textView113);
            title = view.findViewById(R.id.textView3);
            teacherIcon = view.findViewById(R.id.imageView9);

        }
    }
}
