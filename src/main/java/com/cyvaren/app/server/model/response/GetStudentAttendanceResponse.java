/*
 * Carries one student's attendance record: who the student is, where they are placed, and the
 * status with its date and time, all taken as strings from JSON.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetStudentAttendanceResponse implements Serializable {

    @SerializedName("student_id")
    public String studentId;

    @SerializedName("name")
    public String name;

    /**
     * "class" is a Java keyword, so the JSON key is mapped onto className instead.
     */
    @SerializedName("class")
    public String className;

    @SerializedName("section")
    public String section;

    @SerializedName("department")
    public String department;

    @SerializedName("status")
    public String status;

    @SerializedName("date")
    public String date;

    @SerializedName("time")
    public String time;

    @SerializedName("avatar")
    public String avatar;
}
