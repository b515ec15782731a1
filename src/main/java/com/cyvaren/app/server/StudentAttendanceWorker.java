/*
 * WorkManager job that uploads the student attendance record stored locally through
 * SharedPreferenceManager. doWork reads the stored record and hands it to sendRequest, which posts
 * it as JSON through ServerApi with a bearer token taken from the input data. The stored record is
 * cleared once the reply is not "error". An "error" reply keeps the record and asks WorkManager to
 * retry, so the same data is sent again on the next run.
 */
package com.cyvaren.app.server;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cyvaren.app.Constants;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.request.StudentAttendanceRequest;
import com.google.gson.Gson;

import okhttp3.Headers;
import okhttp3.RequestBody;

public class StudentAttendanceWorker extends Worker {

    Context context;

    public StudentAttendanceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();
        String accessToken = data.getString("accesstoken");

        SharedPreferenceManager manager = new SharedPreferenceManager(context);
        StudentAttendanceRequest attendanceData = manager.getUnSyncStudentAttendeceData();
        if (attendanceData != null){
            String response = sendRequest(attendanceData,accessToken);
            Log.v("WOKERRESPONSE",response);
            // Clearing happens only after a non-"error" reply, so a failed upload never loses the
            // stored attendance.
            if (response != null && response.equals("error")){
                return Result.retry();
            }else{
                manager.clearStudentAttendeceData();
            }
        } else {
            // When nothing is stored, clearing is still called and the job succeeds without any
            // network call.
            manager.clearStudentAttendeceData();
        }

        return Result.success();
    }

    public String sendRequest(StudentAttendanceRequest request, String accessToken) {

        Gson gson = new Gson();
        String json = gson.toJson(request);
        // The body uses the shared JSON media type from Constants, while the header separately
        // sets content-type to application/json.
        RequestBody requestBody = RequestBody.create(Constants.JSON, json);

        Headers headers = new Headers.Builder()
                .add("authorization", "Bearer " + accessToken)
                .add("content-type", "application/json")
                .build();

        return new ServerApi().sendPostRequest(context, Constants.BASE_URL + "api/attendance/student", headers, requestBody);
    }
}
