/*
 * JSON body for a dated attendance submission, in which Gson writes a date and a list of items.
 */
package com.cyvaren.app.server.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StudentAttendanceRequest implements Serializable{

    @SerializedName("date")
    public String date;

    @SerializedName("attendance")
    public List<AttendanceItem> attendance;

    public static class AttendanceItem implements Serializable{
        @SerializedName("student_id")
        public String studentId;
        @SerializedName("status")
        public String present;
    }

}
