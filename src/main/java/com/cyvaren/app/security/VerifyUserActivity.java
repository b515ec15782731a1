/*
 * Runs a fingerprint attendance screen. onCreate powers the reader and builds a BioMiniFactory;
 * when a USB device attaches, its callback fills mCurrentDevice from a background thread. Once an
 * attendance type is picked in the spinner, the capture button calls startCapture, and the capture
 * responder keeps the template and runs verifyFingerprint on a new thread against each stored
 * student fingerprint. A match shows the student, records attendance through ServerApi and starts
 * the next capture. With no match, the user can pick a student whose record then takes the last
 * template. The template field and the dbstudentList cache are shared between the UI thread and
 * the worker threads.
 */
package com.cyvaren.app.security;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.constraint.Group;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;
import com.suprema.BioMiniFactory;
import com.suprema.CaptureResponder;
import com.suprema.IBioMiniDevice;
import com.suprema.IUsbEventHandler;
import com.telpo.tps550.api.fingerprint.FingerPrint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VerifyUserActivity extends AppCompatActivity {
    private static final String TAG = "VerifyUserActivity";

    /**
     * Request code sent to SelectStudentActivity; onActivityResult acts only when it comes back
     * with RESULT_OK.
     */
    private static final int REQUEST_SELECT_STUDENT = 1;
    /**
     * Assigned on a background thread in handleDevChange and cleared on detach; while it is null,
     * startCapture does nothing beyond hiding the no-match views.
     */
    private IBioMiniDevice mCurrentDevice;
    Button captureButton;
    AttendanceDao attendanceDao;

    private ImageView studentPic;
    private  TextView studentname;
    private Group noMatchFoundGroup;
    private  View matchFoundGroup;
    private AppCompatSpinner statusSpinner;
    private TextView statusText;
    /**
     * Empty means no attendance type has been chosen, and startCapture refuses to capture;
     * otherwise "clock-in" or "clock-out", which is passed to saveGateAttendance.
     */
    private String status = "";

    ImageView fingerPrintPreview;

    private IBioMiniDevice.CaptureOption mCaptureOptionDefault = new IBioMiniDevice.CaptureOption();

    private BioMiniFactory mBioMiniFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_verify_user);
        // Powers the reader on with 1; onDestroy turns it off again with 0.
        FingerPrint.fingerPrintPower(1);

        captureButton = findViewById(R.id.capture);
        statusText = findViewById(R.id.status);

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCapture();
            }
        });

        fingerPrintPreview = findViewById(R.id.imagePreview);
        mCaptureOptionDefault.frameRate = IBioMiniDevice.FrameRate.SHIGH;

        {
            if (mBioMiniFactory != null) {
                mBioMiniFactory.close();
            }
        }
        studentPic = findViewById(R.id.studentPic);
        studentname = findViewById(R.id.studentName);
        noMatchFoundGroup = findViewById(R.id.noMatchFoundGroup);
        matchFoundGroup = findViewById(R.id.matchFoundContainer);
        // Opens the student picker so the most recent template can be stored for a student the
        // scan did not match.
        findViewById(R.id.selectStudent).setOnClickListener((View view) ->{
            // let the user pick the student to attach the last captured fingerprint to
            Intent intent = new Intent(VerifyUserActivity.this, SelectStudentActivity.class);
            startActivityForResult(intent, REQUEST_SELECT_STUDENT);
        });

        statusSpinner = findViewById(R.id.statusSpinner);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Positions follow the items list built below: 0 is the "Attendance Type"
                // placeholder and clears status, so the label is hidden. Position 1 sets
                // "clock-in" and shows "CLOCK-IN" in the label.
                if(position == 0){
                    status = "";
                    statusText.setVisibility(View.GONE);
                }else if(position == 1){
                    status = "clock-in";
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(status.toUpperCase());
                }else if(position == 2){
                    status = "clock-out";
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(status.toUpperCase());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        attendanceDao = StudentDatabase.getDatabase(this).getAttendanceDao();

        // The order here must stay in step with the position checks in onItemSelected.
        List<String> items = Arrays.asList( "Attendance Type", "Clock-In", "Clock-Out");
        statusSpinner.setAdapter(new ArrayAdapter<>(this,R.layout.spinner_custom_item,R.id.t1,items));

        // Creates the factory; the reader itself only becomes usable later, through onDeviceChange
        // and handleDevChange.
        restartBioMini();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_STUDENT && resultCode == Activity.RESULT_OK) {
            Student student = data.getParcelableExtra("student");
            // Uses the template from the last capture; if nothing has been captured yet,
            // saveFingerPrint returns without saving anything.
            saveFingerPrint(student);

            Log.i(TAG, "Student Detail"+ student.name+student.student_id);
        }
    }

    /**
     * Last captured template, written on the UI thread and read by saveFingerPrint.
     */
    IBioMiniDevice.TemplateData template;
    private CaptureResponder mCaptureResponseDefault = new CaptureResponder() {
        @Override
        public boolean onCaptureEx(Object context, Bitmap capturedImage,
                                   IBioMiniDevice.TemplateData capturedTemplate,
                                   IBioMiniDevice.FingerState fingerState) {
            log("onCapture : Capture successful!");
            // The callback context is treated as the device that made the capture.
            log(((IBioMiniDevice) context).popPerformanceLog());

            final Bitmap source = capturedImage;
            // Views must be touched on the main thread, but matching queries the database and
            // loops over device verify calls, so that work moves to a worker thread.
            runOnUiThread(() ->{
                // If the image or the template is null, nothing happens here, so the button
                // disabled in startCapture stays disabled.
                if (null != source && null != capturedTemplate) {
                    fingerPrintPreview.setImageBitmap(source);
                    matchFoundGroup.setVisibility(View.GONE);
                    captureButton.setEnabled(true);
                    template = capturedTemplate;
                    executeAsync(() ->{
                        verifyFingerprint(capturedTemplate);

                    });

                }
            } );
            return true;
        }

        @Override
        public void onCaptureError(Object context, int errorCode, String error) {
            log("onCaptureError : " + error + " ErrorCode :" + String.valueOf(errorCode));
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    captureButton.setEnabled(true);
                }
            });

            // Logs the message a second time for any code other than OK.
            if (errorCode != IBioMiniDevice.ErrorCode.OK.value()) {
                log(error);
            }
        }
    };

    private void startCapture(){
        noMatchFoundGroup.setVisibility(View.GONE);
        // A capture needs both a device and a chosen type. With a type chosen but no device,
        // nothing visible happens.
        if(mCurrentDevice != null && !TextUtils.isEmpty(status)){
            captureButton.setEnabled(false);
            mCaptureOptionDefault.captureTimeout = 0;
            IBioMiniDevice.CaptureOption captureOption = new IBioMiniDevice.CaptureOption();
            captureOption.extractParam.captureTemplate = true;
            captureOption.captureTemplate = true;
            mCurrentDevice.captureSingle(
                    captureOption, mCaptureResponseDefault, true);
        }else if(TextUtils.isEmpty(status)){
            Toast.makeText(this, "Please select Attendance type", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Closes any earlier factory before making a new one; USB attach and detach events then arrive
     * in onDeviceChange.
     */
    void restartBioMini() {
        if (mBioMiniFactory != null) {
            mBioMiniFactory.close();
        }
        mBioMiniFactory = new BioMiniFactory(this) {

            @Override
            public void onDeviceChange(final IUsbEventHandler.DeviceChangeEvent event, final Object dev) {
                log("----------------------------------------");
                log("onDeviceChange : " + event);
                log("----------------------------------------");
                handleDevChange(event, dev);
            }
        };
    }

    void handleDevChange(IUsbEventHandler.DeviceChangeEvent event, Object dev) {
        // Only the first attached device is taken; an attach event while a device is already held
        // is ignored.
        if ((event == IUsbEventHandler.DeviceChangeEvent.DEVICE_ATTACHED) &&
                (mCurrentDevice == null)) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Covers a callback that arrives before mBioMiniFactory is assigned: it polls
                    // once a second, 20 times at most, which is about 20 seconds, before giving
                    // up.
                    int retry = 0;
                    while ((mBioMiniFactory == null) && retry < 20) {
                        SystemClock.sleep(1000);
                        retry++;
                    }
                    if (mBioMiniFactory != null) {
                        // Always takes the device at index 0 from the factory.
                        mCurrentDevice = mBioMiniFactory.getDevice(0);
                        Log.d(TAG, "mCurrentDevice attached : " + String.valueOf(mCurrentDevice));
                        if (mCurrentDevice != null) {
                            log(" DeviceName : " + mCurrentDevice.getDeviceInfo().deviceName);
                            log("         SN : " + mCurrentDevice.getDeviceInfo().deviceSN);
                            log("SDK version : " + mCurrentDevice.getDeviceInfo().versionSDK);
                        }
                    }
                }
            });
            t.start();
        } else if (
                (mCurrentDevice != null) &&
                        (event == IUsbEventHandler.DeviceChangeEvent.DEVICE_DETACHED) &&
                        (mCurrentDevice.isEqual(dev))) {
            Log.d(TAG, "mCurrentDevice removed : " + String.valueOf(mCurrentDevice));
            mCurrentDevice = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after close keeps a later restartBioMini from closing it again.
        if (mBioMiniFactory != null) {
            mBioMiniFactory.close();
            mBioMiniFactory = null;
        }
        FingerPrint.fingerPrintPower(0);
        super.onDestroy();
    }

    /**
     * Synchronized because it is called from the UI thread, capture callbacks and the
     * device-attach thread.
     */
    public synchronized void log(String s) {
        Log.d(TAG, s);
    }

    private List<Student> dbstudentList;

    /**
     * Runs on a worker thread started by executeAsync. The student list loads once and stays
     * cached, but an empty list is reloaded on every call. Students are checked in list order and
     * the loop stops at the first match. For [A with no fingerprint, B, C], A is skipped; if B
     * matches, C is never tried and matchFound(B) is posted to the UI thread.
     */
    final void verifyFingerprint (IBioMiniDevice.TemplateData template) {

        if(dbstudentList == null || dbstudentList.isEmpty()){
                dbstudentList = StudentDatabase.getDatabase(getApplicationContext())
                        .getStudentDao().getAllStudents();
            }

            if (dbstudentList != null && !(dbstudentList.isEmpty())) {
                boolean hasMatch = false;
                Iterator stds = dbstudentList.iterator();

                while(stds.hasNext()) {
                    Student student = (Student) stds.next();
                    Log.i("TAG", "STUDENTS");

                    if(student.fingerprint == null){
                        continue;
                    }

                    hasMatch = mCurrentDevice.verify(student.fingerprint, template.data);
                    if(hasMatch) {
                        Log.i("FINGERPRINT", "HAS MATCH");
                        runOnUiThread(()->{
                            matchFound(student);
                        });
                        break;
                    }

                }

                // Also reached when every student lacked a fingerprint, since hasMatch then stays
                // false.
                if (!(hasMatch)) {
                    runOnUiThread(this::noMatchFound);
                }

            } else {
                runOnUiThread(this::noMatchFound);

            }

    }

    /**
     * Runs on the UI thread. The spinner is hidden, so the chosen type applies to the captures
     * that follow.
     */
    private void matchFound (Student student) {
        fingerPrintPreview.setImageResource(R.drawable.fingerprint_success);
        matchFoundGroup.setVisibility(View.VISIBLE);
        noMatchFoundGroup.setVisibility(View.GONE);
        statusSpinner.setVisibility(View.GONE);

        if(!TextUtils.isEmpty(student.avatar)){
            Picasso.get().load(student.avatar).transform(new CircleTransform()).placeholder(R.drawable.man).into(studentPic);
        } else {
            // Cancels any pending avatar load so it cannot replace the placeholder after it is
            // set.
            Picasso.get().cancelRequest(studentPic);
            studentPic.setImageResource(R.drawable.man);
        }

        studentname.setText(student.name);

        // Timestamp is the current time in epoch milliseconds.
        ServerApi.saveGateAttendance(this, student, status, false,
                new Date().getTime());
        // Starts the next capture right away, so scanning loops for as long as a type stays
        // selected.
        onAttandanceSaved();

    }


    private void noMatchFound () {
        matchFoundGroup.setVisibility(View.GONE);
        noMatchFoundGroup.setVisibility(View.VISIBLE);
        statusSpinner.setVisibility(View.GONE);
        fingerPrintPreview.setImageResource(R.drawable.fingerprint_failure);
    }

    /*
    Saves a student fingerPrint into the database
     */

    private void saveFingerPrint(Student student){

        // A null template means no capture has succeeded since the activity was created.
        if(template == null){
            return;
        }

        student.fingerprint = template.data;
        // Adds the student to the cache so the next verifyFingerprint can match this fingerprint
        // without reloading from the database.
        if(dbstudentList == null || dbstudentList.isEmpty()){
            dbstudentList = new ArrayList<>();
        }
        dbstudentList.add(student);

        // The database write runs on its own thread, while the cache and the UI update at once.
        new Thread(() -> {
            StudentDatabase.getDatabase(this).getStudentDao().saveStudent(student);
        }).start();

        // Marks attendance for the picked student just as a scan match would.
        matchFound(student);
    }

        /**
         * The toast is shown as soon as saveGateAttendance returns; the preview is then reset and
         * the next capture is requested.
         */
        public void onAttandanceSaved(){
            Toast.makeText(this, "Attendance marked successfully", Toast.LENGTH_SHORT).show();
            fingerPrintPreview.setImageResource(R.drawable.fingerprint_scanning);
            startCapture();
        }

    /**
     * Starts a new thread for each call, with no pool or queue.
     */
    final void executeAsync (Runnable runnable) {
        new Thread(runnable).start();
    }
    }
