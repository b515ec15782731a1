/*
 * Holds one attendance entry read from JSON as three strings: the status text and the separate
 * date and time, none of them parsed.
 */
package com.cyvaren.app.server.model.response.student;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One attendance record of the parent's student.
 */
public class GetAttendanceResponse implements Serializable {

    @SerializedName("status")
    public String status;
    @SerializedName("date")
    public String date;
    @SerializedName("time")
    public String time;
}
