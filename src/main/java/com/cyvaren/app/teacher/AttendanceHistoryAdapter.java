/*
 * Binds GetStudentAttendanceResponse records to attendance_item rows. setData swaps in a new list
 * and redraws every row. setType sets one label that every row shows, so a list holds records of a
 * single type. onBindViewHolder formats each record: it loads the avatar with Picasso, capitalises
 * and colours the status, joins date and time, and draws the type badge.
 */
package com.cyvaren.app.teacher;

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
import com.cyvaren.app.server.model.response.GetStudentAttendanceResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Attendance history rows found by AttendanceLogFragment: each row shows the student's name and
 * avatar, the status, the date and time, and the attendance type ("Class" or "Gate").
 */
class AttendanceHistoryAdapter extends RecyclerView.Adapter<AttendanceHistoryAdapter.AttendanceViewHolder> {
    /**
     * May be null when passed to the constructor; getItemCount treats null as empty, while setData
     * replaces null with an empty list.
     */
    private List<GetStudentAttendanceResponse> attendanceResponseList;
    private Context context;
    /**
     * Shared by all rows; stays "Class" until setType is called.
     */
    private String type = "Class";

    public AttendanceHistoryAdapter(Context context, List<GetStudentAttendanceResponse> attendanceResponseList) {
        this.context = context;
        this.attendanceResponseList = attendanceResponseList;
    }

    public void setData(List<GetStudentAttendanceResponse> data) {
        attendanceResponseList = data == null ? new ArrayList<GetStudentAttendanceResponse>() : data;
        notifyDataSetChanged();
    }

    /**
     * setType does not notify the adapter, so rows already on screen keep the old label until they
     * are rebound; call it before setData, whose notifyDataSetChanged rebinds every row.
     */
    public void setType(String type) {
        this.type = type;
    }

    @NonNull
    @Override
    public AttendanceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.attendance_item, parent, false);
        return new AttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AttendanceViewHolder holder, int position) {
        GetStudentAttendanceResponse attendanceResponse = attendanceResponseList.get(position);
        holder.title.setText(attendanceResponse.name);
        if (!TextUtils.isEmpty(attendanceResponse.avatar)) {
            Picasso.get().load(attendanceResponse.avatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(holder.studentIcon);
        } else {
            // A recycled holder may still have a load pending from its previous row; cancelling it
            // keeps that image from replacing the default icon.
            Picasso.get().cancelRequest(holder.studentIcon);
            holder.studentIcon.setImageResource(R.drawable.man);
        }
        String status = "";
        if (!TextUtils.isEmpty(attendanceResponse.status)) {
            // Upper-cases the first letter only: "present" shows as "Present", "clock-in" as
            // "Clock-in".
            status = attendanceResponse.status.substring(0, 1).toUpperCase() + attendanceResponse.status.substring(1);
        }
        holder.status.setText(status);
        // Green only for present or clock-in, in any letter case; every other status is red,
        // including null or empty.
        if ("present".equalsIgnoreCase(attendanceResponse.status) || "clock-in".equalsIgnoreCase(attendanceResponse.status)) {
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else {
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.red));
        }
        String date = "";
        if (!TextUtils.isEmpty(attendanceResponse.date)) {
            date = attendanceResponse.date;
        }
        // The time is added after a space even when the date is empty, so a record with only time
        // T shows " T"; with neither, the text is empty.
        if (!TextUtils.isEmpty(attendanceResponse.time)) {
            date = date + " " + attendanceResponse.time;
        }
        holder.date.setText(date);

        holder.attendanceType.setText(String.format("%s Attendance", type));
        // Case-insensitive, so "class" also gets black text on the yellow badge. Any other type,
        // such as "Gate", gets white text on blue. The label keeps the type's own case, e.g. "Gate
        // Attendance".
        if ("Class".equalsIgnoreCase(type)) {
            holder.attendanceType.setTextColor(Color.BLACK);
            holder.attendanceType.setBackgroundResource(R.drawable.yellow_btn_oval_bg);
        } else {
            holder.attendanceType.setTextColor(Color.WHITE);
            holder.attendanceType.setBackgroundResource(R.drawable.rounded_btn_blue);
        }
    }

    @Override
    public int getItemCount() {
        return attendanceResponseList != null ? attendanceResponseList.size() : 0;
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView status;
        TextView date;
        ImageView studentIcon;
        TextView attendanceType;

        public AttendanceViewHolder(View view) {
            super(view);
            status = view.findViewById(R.id.textView6);
            date = view.findViewById(R.id.textView113);
            title = view.findViewById(R.id.textView3);
            studentIcon = view.findViewById(R.id.imageView9);
            attendanceType = view.findViewById(R.id.absent_field);
        }
    }
}
