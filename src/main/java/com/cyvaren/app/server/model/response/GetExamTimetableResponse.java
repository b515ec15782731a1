/*
 * Gson target for one exam timetable entry, holding teacher, avatar, subject, start and end times,
 * day, date and description as raw strings.
 */
package com.cyvaren.app.server.model.response;

import com.cyvaren.app.Constants;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class GetExamTimetableResponse implements Serializable {

    @SerializedName("teacher")
    public String teacher;

    @SerializedName("teacher_avatar")
    public String teacherAvatar;

    @SerializedName("subject")
    public String subject;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("day")
    public String day;

    @SerializedName("date")
    public String date;

    @SerializedName("description")
    public String description;

    /**
     * Converts date using Constants.yearMonthDateFormat; a ParseException is printed and replaced
     * by the present moment, so the caller always receives a Date.
     */
    public Date getDate(){
        DateFormat dateFormat = Constants.yearMonthDateFormat;
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return Calendar.getInstance().getTime();
    }
}
