/*
 * Lets staff record their own attendance: pick clock-in, clock-out or absent, then send it with
 * the device coordinates. LocationService is started in onCreate, and its callback fills latitude
 * and longitute. Until both are present, sending only shows GPS or no-location dialogs. The choice
 * lives in position (0, 1 or 2), and the send button maps it to a status string, asking for a
 * reason first when absent is chosen. When the server cannot be reached, the same values are
 * queued as a WorkManager job; on success, the selection resets to clock-in.
 */
package com.cyvaren.app.teacher.menu.item.attendance.tabs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cyvaren.app.Constants;
import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.StaffAttendanceWorker;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.teacher.LocationService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StaffAttendanceFragment extends Fragment {
    private View mainContainer, sendAttendance;
    private TextView clockIn, clockOut, absent;
    /**
     * 0 is clock-in, 1 is clock-out and 2 is absent. The default 0 matches the clock-in view being
     * selected at start.
     */
    private int position;
    private RecyclerView recyclerView;
    /**
     * Both stay null until the location callback fires. makeApiCallForStaffStatus refuses to send
     * while either is empty.
     */
    private String latitude, longitute;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before any view exists, so coordinates may arrive before or after the layout is
        // ready. A later callback overwrites the earlier values.
        new LocationService(getActivity(), new LocationService.OnLocDone() {
            @Override
            public void onLocDone(String lat, String lon) {
                latitude = lat;
                longitute = lon;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stuff_attendance_fragement, container, false);
        mainContainer = view.findViewById(R.id.main_container);
        sendAttendance = view.findViewById(R.id.send_attendance);
        clockIn = view.findViewById(R.id.clock_in);
        clockOut = view.findViewById(R.id.clock_out);
        absent = view.findViewById(R.id.absent);


        clockIn.setSelected(true);

        clockIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle ignores a click on the current choice. Otherwise it updates position
                // and leaves exactly one of the three views selected.
                if (position != 0) {
                    position = 0;
                    clockIn.setSelected(true);
                    clockOut.setSelected(false);
                    absent.setSelected(false);
                }
            }
        });
        clockOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != 1) {
                    position = 1;
                    clockIn.setSelected(false);
                    clockOut.setSelected(true);
                    absent.setSelected(false);
                }
            }
        });
        absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != 2) {
                    position = 2;
                    clockIn.setSelected(false);
                    clockOut.setSelected(false);
                    absent.setSelected(true);
                }
            }
        });
        sendAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clock-in and clock-out are sent directly with an empty note. Absent goes through
                // the reason dialog, which sends only once a reason is entered.
                switch (position) {
                    case 0:
                        makeApiCallForStaffStatus("clock-in", "");
                        break;
                    case 1:
                        makeApiCallForStaffStatus("clock-out", "");
                        break;
                    case 2:
                        showAbsentReasonDialog();
                        break;
                }
            }
        });


        return view;
    }

    private void showAbsentReasonDialog() {
        View messageView = LayoutInflater.from(getActivity()).inflate(R.layout.absent_reasong_message_layout, null);
        final EditText absentReasonEditText = messageView.findViewById(R.id.absentReasonEditText);
        // Only an empty reason is rejected. A reason made only of spaces still passes
        // TextUtils.isEmpty and is sent.
        new AlertDialog.Builder(getActivity()).setPositiveButton("Send Notes", (dialog, which) -> {
            String absentMessage = absentReasonEditText.getText().toString();
            if (!TextUtils.isEmpty(absentMessage)) {
                makeApiCallForStaffStatus("absent", absentMessage);
                dialog.dismiss();
            } else {
                Toast.makeText(getActivity(), "Please provide absent reason", Toast.LENGTH_SHORT).show();
            }
        }).setView(messageView).setTitle("Absent Reason").create().show();
    }

    /**
     * Sends only when both coordinates are non-empty. If one is missing and the GPS provider is
     * off, the user is offered the location settings. If GPS is on but no fix has arrived yet, a
     * "No Location Found" error is shown instead.
     */
    private void makeApiCallForStaffStatus(String type, String absentNote) {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitute)) {

            ServerApi.Teacher.addStaffAttendance(getActivity(), type, absentNote, latitude, longitute, new ServerApi.OnFinishedListener<BaseResponse>() {
                @Override
                public void onFinishedListener(BaseResponse response) {
                    // Without a connection, the same status, note and coordinates are handed to
                    // the background queue after the user is told.
                    if (response.isNoConnection()) {
                        showResponseDialog("Poor Internet!", "Could not submit attendance to server due to poor Internet.\nAttendance has been locally saved. App will automatically retry when Internet is restored. Thanks.");
                        scheduleWorkForSyncStudentData(type, absentNote, latitude, longitute);
                    } else if (response.isOk()) {
                        // The submitted type decides the dialog. Absent shows no dialog, only the
                        // toast.
                        if ("clock-in".equals(type))
                            showResponseDialog("clock-in", "You have successfully clocked-in");
                        else if ("clock-out".equals(type))
                            showResponseDialog("clock-out", "You have successfully clocked out");

                        // After a successful send, the selection returns to clock-in, matching the
                        // initial state.
                        position = 0;
                        clockIn.setSelected(true);
                        clockOut.setSelected(false);
                        absent.setSelected(false);
                        Toast.makeText(getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (response.isLogout()) {
                        Tools.logout(getActivity());
                    } else {
                        showResponseDialog("Error", response.getMessage());
                    }
                }
            });
        } else if (!checkGPSState()) {
            showEnableGPSDialog("Enable GPS", "Enable the GPS location on your device to capture your attendance");
        } else {
            showResponseDialog("Error", "No Location Found");
        }
    }

    /**
     * Simple message dialog whose single Ok button only dismisses it.
     */
    private void showResponseDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("Ok", (dialog, which) -> dialog.dismiss());
        builder.create();
        builder.show();
    }

    /**
     * "Enable GPS" is set as the negative button and opens the system location settings. "Cancel"
     * is the positive button and only dismisses.
     */
    private void showEnableGPSDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("Enable GPS", (dialog, which) -> {
            dialog.dismiss();
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }).setPositiveButton("Cancel", (dialog, which) -> dialog.dismiss());
        builder.create();
        builder.show();
    }

    private void showEditDialog() {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        popupWindow.setAnimationStyle(R.style.MyAniam);

        View linearLayout = LayoutInflater.from(getActivity()).inflate(R.layout.sruff_reason_dialog, null, false);
        popupWindow.setContentView(linearLayout);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        EditText editText = linearLayout.findViewById(R.id.editText);
        TextView submitButton = linearLayout.findViewById(R.id.textView10);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        try {
            popupWindow.showAtLocation(mainContainer, Gravity.NO_GRAVITY, 0, 0);
        } catch (android.view.WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    // Queues the attendance for upload once a network connection is available.
    private void scheduleWorkForSyncStudentData(String type, String absentNote, String latitude, String longitute) {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
        // The time recorded is when the send was attempted, not when the queued job later uploads.
        // It is formatted with Constants.fullDateFormat and then URL-encoded as UTF-8. If encoding
        // fails, the unencoded string is kept.
        String datetime = Constants.fullDateFormat.format(Calendar.getInstance(Locale.FRANCE).getTime());
        try {
            datetime = URLEncoder.encode(datetime, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // These keys, together with accesstoken, form the worker's input. Every value is a String,
        // a type that Data.Builder.putAll accepts.
        Map<String, Object> data = new HashMap<>();
        data.put("status", type);
        data.put("date_time", datetime);
        data.put("latitude", latitude);
        data.put("longitude", longitute);
        data.put("message", absentNote);

        // The CONNECTED constraint holds the job back until some network is available.
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

        // The access token is read from shared preferences now and travels inside the job's input.
        Data input = new Data.Builder().putString("accesstoken", sharedPreferenceManager.getAccessToken()).putAll(data).build();

        OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(StaffAttendanceWorker.class);

        OneTimeWorkRequest build = request.setConstraints(constraints).setInputData(input).build();

        WorkManager.getInstance().enqueue(build);
    }

    private boolean checkGPSState() {
        // Only the GPS provider is checked, so network-based location being enabled still counts
        // as off here.
        LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return enabled;
    }
}
