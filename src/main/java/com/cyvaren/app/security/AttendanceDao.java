package com.cyvaren.app.security;

/**
 * Access to the gate's attendance records in StudentDatabase. VerifyUserActivity looks it up;
 * gate attendance itself goes straight to the server (ServerApi.saveGateAttendance).
 */
public class AttendanceDao {

    private final StudentDatabase database;

    AttendanceDao(StudentDatabase database) {
        this.database = database;
    }
}
