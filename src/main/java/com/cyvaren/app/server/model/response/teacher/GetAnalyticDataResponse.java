/*
 * Holds dashboard counts read from JSON as a tree: a Student part with gate, class and fee
 * sub-counts, and a Staff part with gate counts. The nested parts are objects, so a missing block
 * is null. Every count is a primitive int, so it reads as 0 when its key is absent.
 */
package com.cyvaren.app.server.model.response.teacher;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Counts for the analytics screens: students (gate and class attendance, fees) and staff.
 */
public class GetAnalyticDataResponse implements Serializable {

    @SerializedName("students")
    public Student students;
    @SerializedName("staff")
    public Staff staff;

    public static class Student implements Serializable {
        /**
         * Nothing here checks that the male and female counts add up to the total; each is taken
         * as sent.
         */
        @SerializedName("total_students")
        public int totalStudents;
        @SerializedName("male_students")
        public int maleStudents;
        @SerializedName("female_students")
        public int femaleStudents;
        @SerializedName("gate_attendance")
        public GateAttendance gateAttendance;
        @SerializedName("class_attendance")
        public ClassAttendance classAttendance;
        @SerializedName("fee")
        public Fee fee;
    }

    public static class GateAttendance implements Serializable {
        @SerializedName("clockin_count")
        public int clockinCount;
        @SerializedName("clockout_count")
        public int clockoutCount;
    }

    public static class ClassAttendance implements Serializable {
        @SerializedName("present_count")
        public int presentCount;
        /**
         * The field is absentcount while the key is absent_count; the annotation links them.
         */
        @SerializedName("absent_count")
        public int absentcount;
    }

    public static class Fee implements Serializable {
        @SerializedName("paid")
        public int paid;
        /**
         * The field names partlypaid and nonpaid differ from their keys; only the annotations link
         * them.
         */
        @SerializedName("partly_paid")
        public int partlypaid;
        @SerializedName("non_paid")
        public int nonpaid;
    }

    public static class Staff implements Serializable {
        @SerializedName("total_staffs")
        public int totalStaffs;
        @SerializedName("academic_staffs")
        public int academicStaffs;
        @SerializedName("nonacademic_staffs")
        public int nonacademicStaffs;
        @SerializedName("gate_staff_attendance")
        public GateStaffAttendance gateStaffAttendance;
    }

    public static class GateStaffAttendance implements Serializable {
        @SerializedName("clockin_count")
        public int clockinCount;
        @SerializedName("clockout_count")
        public int clockoutCount;
        /**
         * Only staff gate attendance carries an absent count; the student gate block has just
         * clock-in and clock-out counts.
         */
        @SerializedName("absent_count")
        public int absentCount;
    }
}
