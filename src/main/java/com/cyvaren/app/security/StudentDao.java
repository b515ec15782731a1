/*
 * Reads and writes rows of the students table through the StudentDatabase helper it is given,
 * opening the database readable for queries and writable for saves. Both methods block on disk
 * I/O.
 */
package com.cyvaren.app.security;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The enrolled students of StudentDatabase. Calls touch the disk, so callers run them off the main
 * thread.
 */
public class StudentDao {

    private final StudentDatabase database;

    StudentDao(StudentDatabase database) {
        this.database = database;
    }

    public List<Student> getAllStudents() {
        List<Student> students = new ArrayList<>();
        // Reads every row with no filter or order; the projection order is what fixes the column
        // indexes used below.
        Cursor cursor = database.getReadableDatabase().query(StudentDatabase.TABLE_STUDENTS,
                new String[]{"student_id", "name", "avatar", "fingerprint"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Student student = new Student();
                student.student_id = cursor.getString(0);
                student.name = cursor.getString(1);
                student.avatar = cursor.getString(2);
                // The template comes back as the raw bytes stored by saveStudent, or null if none
                // was stored.
                student.fingerprint = cursor.getBlob(3);
                students.add(student);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return students;
    }

    /**
     * Saves the student; enrolling the same student again replaces the stored fingerprint.
     */
    public void saveStudent(Student student) {
        ContentValues values = new ContentValues();
        // student_id is the primary key, so it decides whether this insert adds a row or replaces
        // one.
        values.put("student_id", student.student_id);
        values.put("name", student.name);
        values.put("avatar", student.avatar);
        values.put("fingerprint", student.fingerprint);
        // CONFLICT_REPLACE deletes the existing row with the same student_id and inserts the new
        // one, so name and avatar are replaced along with the fingerprint, and any column left out
        // of values becomes null.
        database.getWritableDatabase().insertWithOnConflict(StudentDatabase.TABLE_STUDENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
