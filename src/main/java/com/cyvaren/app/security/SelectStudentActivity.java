/*
 * Shows an empty list at first, fills it with student names once ServerApi.Teacher.getStudents
 * replies, and on a tap turns the matching GetStudentsResponse into a security Student to return.
 * The names in the adapter and the objects in students are filled in the same loop, which keeps
 * the adapter's row index valid as an index into students.
 */
package com.cyvaren.app.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetStudentsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the school's students so the guard can pick the one to enrol the last captured
 * fingerprint for. Returns RESULT_OK with the picked Student as the Parcelable extra "student".
 */
public class SelectStudentActivity extends AppCompatActivity {

    /**
     * Holds the full server records behind the visible names, in the same order as the adapter's
     * rows.
     */
    private final List<GetStudentsResponse> students = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_student);
        ListView listView = findViewById(R.id.select_student_list);
        // Rows use spinner_custom_item with the name in its t1 TextView; the list starts empty
        // until the reply arrives.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_custom_item, R.id.t1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked position indexes students directly, which works only because both lists
            // are rebuilt together below.
            GetStudentsResponse picked = students.get(position);
            Student student = new Student();
            student.student_id = picked.studentId;
            student.name = picked.name;
            // Only the id, name and avatar are copied; fingerprint stays unset in the returned
            // Student.
            student.avatar = picked.avatar;
            Intent data = new Intent();
            data.putExtra("student", student);
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        // Leaving this way sets no result, so the caller gets RESULT_CANCELED and no extra.
        findViewById(R.id.back_buttn).setOnClickListener(v -> finish());

        ServerApi.Teacher.getStudents(this, new ServerApi.OnFinishedListener<BaseResponse<List<GetStudentsResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetStudentsResponse>> response) {
                // ServerApi delivers the reply on the main thread, so the adapter can be changed
                // here directly. On failure the list keeps whatever it showed before.
                if (response.isOk() && response.getData() != null) {
                    // Both lists are cleared before refilling, so a repeated reply cannot leave
                    // stale rows or mismatched positions.
                    students.clear();
                    students.addAll(response.getData());
                    adapter.clear();
                    for (GetStudentsResponse student : students) {
                        adapter.add(student.name);
                    }
                } else if (response.isNoConnection()) {
                    Toast.makeText(SelectStudentActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
                } else {
                    // Shows the server's own message, which may be the generic text ServerApi sets
                    // when the reply cannot be parsed.
                    Toast.makeText(SelectStudentActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
