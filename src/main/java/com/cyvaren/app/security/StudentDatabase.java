/*
 * Opens one SQLite file holding a single students table and hands out DAO objects that share this
 * helper. The singleton keeps every caller on the same helper, so all DAOs work on one connection.
 */
package com.cyvaren.app.security;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The gate's local store: the enrolled students with their fingerprint templates, so a scan is
 * matched on the device. One instance per process.
 */
public class StudentDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "students.db";
    /**
     * With version 1, onCreate runs only the first time the file is created; raising the number
     * makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_STUDENTS = "students";

    /**
     * Guarded by the synchronized getDatabase, so two threads cannot create two helpers.
     */
    private static StudentDatabase instance;

    private StudentDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized StudentDatabase getDatabase(Context context) {
        if (instance == null) {
            // The application context is stored so the singleton does not keep the calling
            // Activity alive.
            instance = new StudentDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // student_id is the primary key, which is what lets StudentDao.saveStudent replace an
        // enrolled student instead of adding a duplicate.
        db.execSQL("CREATE TABLE " + TABLE_STUDENTS + " (student_id TEXT PRIMARY KEY, name TEXT, avatar TEXT, fingerprint BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public StudentDao getStudentDao() {
        // Each call makes a new, lightweight DAO over this same helper, so callers may hold on to
        // it or ask again.
        return new StudentDao(this);
    }

    public AttendanceDao getAttendanceDao() {
        return new AttendanceDao(this);
    }
}
