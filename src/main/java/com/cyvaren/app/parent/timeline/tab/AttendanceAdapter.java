/*
 * Shows attendance records in a RecyclerView, one row per record. Every row carries the logged-in
 * user's full name and avatar rather than anything taken from the record. From each record the row
 * takes its status, capitalised and coloured green or red, and its date and time joined by a
 * space. A type string, "Class" unless setType changes it, labels every row as that kind of
 * attendance and picks its badge colours.
 */
package com.cyvaren.app.parent.timeline.tab;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.server.model.response.student.GetAttendanceResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {
    private List<GetAttendanceResponse> attendanceResponseList;
    private Context context;
    private LoginResponse loggedInUser;
    private String type = "Class";

    public AttendanceAdapter(Context context, List<GetAttendanceResponse> attendanceResponseList, LoginResponse loggedInUser) {
        this.context = context;
        // The list is kept as given, even when null; getItemCount allows for that by reporting
        // zero.
        this.attendanceResponseList = attendanceResponseList;
        this.loggedInUser = loggedInUser;
    }

    public List<GetAttendanceResponse> getData(){return attendanceResponseList;}

    public void setData(List<GetAttendanceResponse> data){
        attendanceResponseList = data == null ? new ArrayList<GetAttendanceResponse>() : data;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so the new label appears only on rows bound after this call.
     */
    public void setType(String type){this.type = type;}

    @NonNull
    @Override
    public AttendanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.attendance_item, parent, false);
        return new AttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceViewHolder holder, int position) {
        GetAttendanceResponse attendanceResponse = attendanceResponseList.get(position);
        String details = "";
        // Joins the name parts with single spaces and skips empty ones: first A, empty middle and
        // last C give "A C", while an empty first name with a non-empty middle name leaves a
        // leading space.
        if (!TextUtils.isEmpty(loggedInUser.getFirstName())) {
            details = loggedInUser.getFirstName();
        }
        if (!TextUtils.isEmpty(loggedInUser.getMiddleName())) {
            details = details + " " + loggedInUser.getMiddleName();
        }
        if (!TextUtils.isEmpty(loggedInUser.getLastName())) {
            details = details + " " + loggedInUser.getLastName();
        }
        holder.title.setText(details);
        if(!TextUtils.isEmpty(loggedInUser.getAvatar())) {
            Picasso.get().load(loggedInUser.getAvatar()).placeholder(R.drawable.man).transform(new CircleTransform()).into(holder.teacherIcon);
        }
        if(!TextUtils.isEmpty(attendanceResponse.status)) {
            // Upper-cases only the first character, so "present" shows as "Present"; the isEmpty
            // check keeps substring from failing on an empty status.
            String status = attendanceResponse.status.substring(0, 1).toUpperCase() + attendanceResponse.status.substring(1);
            holder.status.setText(status);
        }
        // Comparing from the literal copes with a null status, which then falls to red, along with
        // every value other than present or clock-in in any letter case.
        if("present".equalsIgnoreCase(attendanceResponse.status) || "clock-in".equalsIgnoreCase(attendanceResponse.status)) {
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.green));
        }else {
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
        String date = "";
        if (!TextUtils.isEmpty(attendanceResponse.date)) {
            date = attendanceResponse.date;
        }
        // With date D and time T the text is "D T"; with no date it becomes " T", with a leading
        // space.
        if (!TextUtils.isEmpty(attendanceResponse.time)) {
            date = date + " " + attendanceResponse.time;
        }

        holder.attendanceType.setText(String.format("%s Attendance", type));
        // A type of Class in any letter case gets black text on the yellow badge, and any other
        // type gets white text on the blue one.
        if(type.equalsIgnoreCase("Class")) {
            holder.attendanceType.setTextColor(Color.BLACK);
            holder.attendanceType.setBackgroundResource(R.drawable.yellow_btn_oval_bg);
        }else {
            holder.attendanceType.setTextColor(Color.WHITE);
            holder.attendanceType.setBackgroundResource(R.drawable.rounded_btn_blue);
        }
        holder.date.setText(date);

    }

    @Override
    public int getItemCount() {
        return attendanceResponseList != null ? attendanceResponseList.size() : 0;
    }

    public class AttendanceViewHolder  extends RecyclerView.ViewHolder {

        View view;
        TextView title;
        TextView status;
        TextView date;
        ImageView teacherIcon;
        TextView attendanceType;

        public AttendanceViewHolder(View view) {
            super(view);
            this.view = view;
            status = view.findViewById(R.id.textView6);
            date = view.findViewById(R.id.textView113);
            title = view.findViewById(R.id.textView3);
            teacherIcon = view.findViewById(R.id.imageView9);
            attendanceType = view.findViewById(R.id.absent_field);
        }
    }
}
