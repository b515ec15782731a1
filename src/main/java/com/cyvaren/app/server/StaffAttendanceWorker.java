/*
 * WorkManager job that posts its input key-value pairs as one JSON object to the staff attendance
 * endpoint. doWork turns every input value into a string and takes out the access token.
 * syncStaffAttendanceData then serializes the remaining map with Gson and sends it through
 * ServerApi with a bearer authorization header. A reply of exactly "error" makes WorkManager retry
 * the job; a null or any other reply ends it as a success.
 */
package com.cyvaren.app.server;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cyvaren.app.Constants;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class StaffAttendanceWorker extends Worker {

    Context context;

    public StaffAttendanceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        Data data = getInputData();
        String accessToken = data.getString("accesstoken");
        Map<String, Object> map = data.getKeyValueMap();
        Map<String, String> values = new HashMap<>();

        Set<String> keys = map.keySet();
        for (String key : keys) {
            // Each value is stringified, so a number or boolean input is sent as a JSON string;
            // for example 5 becomes "5".
            values.put(key, map.get(key).toString());
        }

        // The token travels only in the header, so it is dropped from the body map before
        // serialization.
        values.remove("accesstoken");

        String response = syncStaffAttendanceData(values, accessToken);
        if (response != null && response.equals("error")) {
            return Result.retry();
        } else {
            return Result.success();
        }
    }

    private String syncStaffAttendanceData(Map<String, String> values, String accessToken) {

        Gson gson = new Gson();
        String json = gson.toJson(values);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Headers headers = new Headers.Builder()
                .add("authorization", "Bearer " + accessToken)
                .add("content-type", "application/json")
                .build();

        return new ServerApi().sendPostRequest(context, Constants.BASE_URL + "api/attendance/staff", headers, requestBody);
    }
}
