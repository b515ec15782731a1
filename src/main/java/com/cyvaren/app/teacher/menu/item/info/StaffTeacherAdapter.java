/*
 * Lists teachers as rows of one layout, each with name, designation and avatar, plus a call icon
 * that dials the teacher's phone number. The list is replaced through the setData overloads, and
 * each row is bound from the list entry at its position.
 */
package com.cyvaren.app.teacher.menu.item.info;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.OnSingleClickListener;
import com.cyvaren.app.R;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.model.response.GetSchoolProfileResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class StaffTeacherAdapter extends RecyclerView.Adapter<StaffTeacherAdapter.ViewHolder> {

    private static final String TAG = "ImageRecyclerAdapter";
    private List<GetSchoolProfileResponse.Teacher> mData;
    private int position;
    private int lastType = 1;
    private Context context;

    public StaffTeacherAdapter(Context context, ArrayList<GetSchoolProfileResponse.Teacher> mData) {
        this.context = context;
        // A null list is swapped for an empty one so getItemCount can count rows; the ArrayList
        // setData overload does the same.
        this.mData = mData;
        if (mData == null)
            this.mData = new ArrayList<>();
    }


    /**
     * Replaces the whole list but notifies only the given position, so other rows keep their old
     * content until they are rebound.
     */
    public void setData(List<GetSchoolProfileResponse.Teacher> events, int position) {
        mData = events;
        notifyItemChanged(position);
    }

    public List<GetSchoolProfileResponse.Teacher> getData() {
        return mData;
    }

    public void setData(ArrayList<GetSchoolProfileResponse.Teacher> mData) {
        this.mData = mData;
        if (mData == null)
            this.mData = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.staff_teacher_item, parent, false);
        lastType = 1;
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetSchoolProfileResponse.Teacher event = mData.get(position);
        holder.staffName.setText(event.getName());
        holder.staffPos.setText(event.getDesignation() + " ");
        // An empty avatar skips the load and shows the placeholder image instead.
        if (event.getAvatar().length() > 0) {
            Picasso.get()
                    .load(event.getAvatar())
                    .placeholder(R.drawable.man)
                    .transform(new CircleTransform())
                    .into(holder.avatar);
        } else {
            // Cancelling matters for recycled holders: a load started for an earlier row could
            // otherwise finish and overwrite the placeholder.
            Picasso.get().cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.drawable.man);
        }
        // A single tap dials the teacher's phone number through Tools.doCall; a double tap does
        // nothing.
        holder.callIcon.setOnClickListener(new OnSingleClickListener(new OnSingleClickListener.DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Tools.doCall(context, event.getPhoneNo());
            }

            @Override
            public void onDoubleClick(View v) {

            }
        }){
            @Override
            public void onClick(View view) {
                super.onClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The row's position is used as its id, so ids follow positions rather than teachers.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one view type, matching the single layout inflated in onCreateView.
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view; // item view
        CardView cardView;
        TextView staffName;
        TextView staffPos;
        ImageView avatar;
        ImageView callIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            cardView = view.findViewById(R.id.card_view);
            staffName = view.findViewById(R.id.staff_name);
            staffPos = view.findViewById(R.id.staff_pos);
            avatar = view.findViewById(R.id.imageView46);
            callIcon = view.findViewById(R.id.imageView45);
        }
    }
}
