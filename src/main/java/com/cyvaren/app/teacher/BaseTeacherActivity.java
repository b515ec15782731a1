/*
 * Abstract base for the teacher screens. It inflates a shared layout holding a three-entry bottom
 * menu, an offline banner and session/term text, and places subclass fragments in
 * R.id.fragment_container. Subclasses supply the first fragment, the menu entry to highlight and a
 * name that stops a screen from relaunching itself. onCreate wires the views and menu, requests
 * the term status, runs a tap-target walkthrough on the notification screen, and subscribes to
 * RxBus. Through RxBus, app start re-checks the device clock and the class-teacher flag, and time
 * updates re-check the clock. A connectivity receiver, registered between onResume and onPause,
 * toggles the offline banner.
 */
package com.cyvaren.app.teacher;

import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.CyvaRenApp;
import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetSchoolDataResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.teacher.calendar.CalendarTeacherActivity;
import com.cyvaren.app.teacher.menu.MainTeacherActivity;
import com.cyvaren.app.teacher.menu.item.analytics.SessionTermstatus;
import com.cyvaren.app.truetime.RxBus;
import com.mobiona.showcaseview.TapTarget;
import com.mobiona.showcaseview.TapTargetSequence;

import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;

public abstract class BaseTeacherActivity extends AppCompatActivity {

    private static final String TAG = "Devolo";
    /**
     * Root of the bottom menu; onCreate sets its visibility from menuVisibility(), and
     * setMenuVisibility can change it later.
     */
    private View menuContainer;
    private RelativeLayout instructionContainer, setupContainer, notifContainer;
    /**
     * Stays null until a subclass calls registerOnTapTargetListner, so callers must null-check it.
     */
    private OnTaptargetDismissListner onTaptargetDismissListner;
    private View ordersList, settingList, supportList;
    private View profileContainer;
    /**
     * Banner shown while the device has no active connected network.
     */
    private RelativeLayout relativeLayoutConnection;
    /**
     * RxBus subscription made at the end of onCreate and disposed in onDestroy.
     */
    private Disposable lifecycleDisposable;
    /**
     * Created in onCreate, so it exists before the first onResume registers it.
     */
    private BroadcastReceiver mNetworkReceiver;
    private TextView sessonDatatext, sessonStatustext;

    /**
     * Fragment put into the container on a fresh start; returning null places nothing. It is
     * called twice in onCreate, so it should return the same kind of fragment each time.
     */
    public abstract Fragment getCurrentFragment();

    /**
     * Position 0 highlights the notification entry, 1 the menu entry and 2 the calendar entry; any
     * other value leaves their selected states untouched.
     */
    public abstract int getCurrentMenuPosition();

    /**
     * Compared with the simple class names of the three menu targets, so a tap on the current
     * screen's entry does nothing; it must not return null.
     */
    public abstract String getCurrentName();

    public void setMenuVisibility(int menuVisibility) {
        menuContainer.setVisibility(menuVisibility);
    }

    /**
     * Default visibility applied to the menu in onCreate; override it to start with the menu
     * hidden.
     */
    public int menuVisibility() {
        return View.VISIBLE;
    }

    /**
     * Only matters if the container already holds a fragment: an empty container always gets a
     * plain add with no back-stack entry.
     */
    public boolean saveHistoryForFirstFragment() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on every resume and unregistered in onPause, so connectivity changes are only
        // handled while the screen is in the foreground.
        registerReceiver(mNetworkReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Stops RxBus events from reaching a destroyed activity; the field is only set once
        // onCreate has run to its end.
        lifecycleDisposable.dispose();
        super.onDestroy();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this version can be called whether or not onPause has already run.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Undoes the onResume registration; no exception is caught here.
        unregisterReceiver(mNetworkReceiver);
        super.onPause();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide every view id looked up here and in initMenu.
        setContentView(R.layout.base_teacher_activity);
        menuContainer = findViewById(R.id.relativeLayout2);
        sessonDatatext= findViewById(R.id.sessonsdatatext);
        sessonStatustext= findViewById(R.id.sessonstatustext);
        relativeLayoutConnection = findViewById(R.id.relativelayout_connection);
        menuContainer.setVisibility(menuVisibility());
        mNetworkReceiver = new NetwrokChangeBroadCastReceiver();
        initMenu();
        setCurrentTermStatus();
        showShowcaseView();
        // After recreation, the fragment manager restores the earlier fragment, so it is only
        // added when there is no saved state.
        if (getCurrentFragment() != null && savedInstanceState == null) {
            getFragment(getCurrentFragment(), saveHistoryForFirstFragment());
        }

        // The status and navigation bar colour setters exist only from API 21 onward.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.primaryTeacherDark));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primaryTeacherDark));

        }

        subscribeForLifecycleEvent();
    }

    private void setCurrentTermStatus() {
        // No connection shows a toast, success fills both session texts, and a logout response
        // signs the user out; any other outcome changes nothing.
        ServerApi.Teacher.getCurrentsessiontermStatus(this, new ServerApi.OnFinishedListener<BaseResponse<SessionTermstatus>>() {
            @Override
            public void onFinishedListener(BaseResponse<SessionTermstatus> response) {
                if (response.isNoConnection()) {
                    Toast.makeText(BaseTeacherActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    sessonStatustext.setText(response.getData().sessionstatus);
                    sessonDatatext.setText(response.getData().sessiontermdata);
                } else if (response.isLogout()) {
                    Tools.logout(BaseTeacherActivity.this);
                }
            }
        });

    }

    private void showShowcaseView() {
        // The walkthrough only runs on the notification screen and steps through notification,
        // menu and calendar in that order; each target carries its own one-time key.
        if (this instanceof TeacherNotificationActivity) {
            TapTargetSequence sequence = new TapTargetSequence(this)
                    .targets(
                            getTapTargetForView(notifContainer, 1, "you can view school announcements and track student class and gate attendance from here.", "teacher_notification_icon"),
                            getTapTargetForView(instructionContainer, 2, "The menu page is furnished with various components of the school information system.", "teacher_menu_icon"),
                            getTapTargetForView(setupContainer, 3, "Check the school calendar to know all the activities for each term.", "teacher_calendar_icon")
                    )
                    .listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceFinish() {
                            // Only the finish of the whole sequence is reported, through
                            // onCalendarTargetDismissed, and only if a listener was registered
                            // before then.
                            if (onTaptargetDismissListner != null) {
                                onTaptargetDismissListner.onCalendarTargetDismissed();
                            }
                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean ok) {

                        }

                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {

                        }
                    });

            sequence.start();
        }
    }

    // Re-checks the device clock on app start and on time updates; school data is refreshed on start
    private void subscribeForLifecycleEvent() {
        // Other lifecycle events such as ON_STOP, and objects of any other type, are ignored.
        lifecycleDisposable = RxBus.getInstance().toObserverable().subscribe(o -> {
            if (o instanceof Lifecycle.Event) {
                if (o.equals(Lifecycle.Event.ON_START)) {
                    checkForTimeGap();
                    getSchoolData();
                }
            } else if (o instanceof Date) {
                checkForTimeGap();
            }
        });
    }

    private void checkForTimeGap() {
        // The gap is computed by the application object; this only decides whether to show the
        // dialog.
        if (((CyvaRenApp) getApplication()).isTimeGapExist()) {
            showTimegapDialog();
        }
    }

    private void getSchoolData() {
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(this);
        // The stored user info is expected to hold a LoginResponse; its id is captured before the
        // request so the callback can compare against it.
        LoginResponse loginResponse = (LoginResponse) sharedPreferenceManager.getUserInfo().getData();
        ServerApi.Teacher.getSchoolData(this, new ServerApi.OnFinishedListener<BaseResponse<GetSchoolDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetSchoolDataResponse> response) {
                if (response.isOk()) {
                    List<GetSchoolDataResponse.ClassTeacher> teacherList = response.getData().classTeachers;
                    boolean isClassTacher = false;
                    // Linear scan that stops at the first class teacher whose id equals the
                    // logged-in id; no match stores false.
                    for (GetSchoolDataResponse.ClassTeacher teacher : teacherList) {
                        if (teacher.id.equals(loginResponse.getId())) {
                            isClassTacher = true;
                            break;
                        }
                    }
                    // Written only on success, so a failed request keeps whatever value was stored
                    // before.
                    sharedPreferenceManager.setIsClassteacher(isClassTacher);
                }
            }
        });
    }

    private void initMenu() {
        instructionContainer = findViewById(R.id.artists_container);
        setupContainer = findViewById(R.id.invite_container);
        notifContainer = findViewById(R.id.notif_container);

        notifContainer.setOnClickListener(view -> {
            // NEW_TASK with CLEAR_TASK empties the task, so the target becomes its only activity
            // and Back does not return to this screen.
            if (!getCurrentName().equals(TeacherNotificationActivity.class.getSimpleName())) {
                Intent intent = new Intent(BaseTeacherActivity.this, TeacherNotificationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        instructionContainer.setOnClickListener(view -> {
            if (!getCurrentName().equals(MainTeacherActivity.class.getSimpleName())) {
                Intent intent = new Intent(BaseTeacherActivity.this, MainTeacherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        setupContainer.setOnClickListener(view -> {
            if (!getCurrentName().equals(CalendarTeacherActivity.class.getSimpleName())) {
                Intent intent = new Intent(BaseTeacherActivity.this, CalendarTeacherActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        // Has to run after the three containers are found above, since it sets their selected
        // state.
        checkCurrentMenuPosition();
    }

    private void checkCurrentMenuPosition() {
        // For example, position 2 selects the calendar entry and clears the notification and menu
        // entries.
        switch (getCurrentMenuPosition()) {
            case 0:
                updateMainItem(true);
                updateInstructionItem(false);
                updateSetupItem(false);
                break;

            case 1:
                updateMainItem(false);
                updateInstructionItem(true);
                updateSetupItem(false);
                break;

            case 2:
                updateMainItem(false);
                updateInstructionItem(false);
                updateSetupItem(true);
                break;

        }
    }

    /**
     * The "main" item is the notification container.
     */
    private void updateMainItem(boolean isSelected) {
        notifContainer.setSelected(isSelected);
    }

    private void updateInstructionItem(boolean isSelected) {
        instructionContainer.setSelected(isSelected);
    }

    private void updateSetupItem(boolean isSelected) {
        setupContainer.setSelected(isSelected);
    }

    /**
     * An empty container gets a plain add; otherwise the fragment replaces the current one and the
     * transaction joins the back stack, so Back restores the previous fragment.
     */
    public void getFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment mContent = fm.findFragmentById(R.id.fragment_container);

        if (mContent == null) {
            mContent = fragment;
            fm.beginTransaction().add(R.id.fragment_container, mContent).commit();
        } else {
            fm.beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }

    }

    /**
     * Same as the one-argument version, but the bundle is attached as arguments before the
     * transaction is committed.
     */
    public void getFragment(Fragment fragment, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment mContent = fm.findFragmentById(R.id.fragment_container);

        if (mContent == null) {
            mContent = fragment;
            fragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.fragment_container, mContent).commit();
        } else {
            fragment.setArguments(bundle);
            fm.beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragment_container, fragment)
                    .commit();
        }

    }

    /**
     * With addToBackStack false, replacing discards the current fragment and Back does not bring
     * it back.
     */
    public void getFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment mContent = fm.findFragmentById(R.id.fragment_container);

        if (mContent == null) {
            mContent = fragment;
            fm.beginTransaction().add(R.id.fragment_container, mContent).commit();
        } else {
            if (addToBackStack) {
                fm.beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fragment_container, fragment)
                        .commit();
            } else {
                fm.beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .commit();
            }

        }

    }

    /**
     * Attaches the bundle, then adds or replaces following the same rules as the boolean version.
     */
    public void getFragment(Fragment fragment, Bundle bundle, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment mContent = fm.findFragmentById(R.id.fragment_container);

        if (mContent == null) {
            mContent = fragment;
            fragment.setArguments(bundle);
            fm.beginTransaction().add(R.id.fragment_container, mContent).commit();
        } else {
            fragment.setArguments(bundle);
            if (addToBackStack) {
                fm.beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fragment_container, fragment)
                        .commit();
            } else {
                fm.beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .commit();
            }
        }
    }

    protected void showTimegapDialog() {
        // The difference is in milliseconds and may be negative; getDelayTimeString formats its
        // absolute value.
        long diffTime = ((CyvaRenApp) getApplication()).getTimeDiffInMili();
        String message = String.format("Your device clock is off world clock by %s\n\nPlease set correct time on your device and then launch the app again.", getDelayTimeString(diffTime));
        new AlertDialog.Builder(this)
                .setTitle("Device Clock Mismatch")
                .setMessage(message)
                .setNegativeButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Ends the process after dismissal, so the app only continues once
                                // it is launched again.
                                System.exit(0);
                            }
                        })
                .create()
                .show();
    }

    /**
     * Formats an absolute duration, ignoring sign and dropping milliseconds. For example, 90061000
     * ms gives "25 hour,1 min,1 seconds", and -61000 ms gives "1 min,1 seconds". Zero gives "".
     * 3600000 ms gives "1 hour": a comma only joins two shown parts.
     */
    public static String getDelayTimeString(long millis) {
        // Java division and remainder truncate toward zero, so negative input gives negative
        // parts; for -61000, -61 % 60 is -1, which abs turns into 1.
        long second = Math.abs((millis / 1000) % 60);
        long minute = Math.abs((millis / (1000 * 60)) % 60);
        long hour = Math.abs((millis / (1000 * 60 * 60)) % 24);
        // 1000*60*60*24 is 86,400,000, which fits in an int before the long division.
        long day = Math.abs(millis / (1000 * 60 * 60 * 24));
        if (day > 0) {
            // Whole days are shown as hours
            hour = day * 24 + hour;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (hour > 0) {
            stringBuilder.append(String.format("%d hour", hour));
        }
        if (minute > 0) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(String.format("%d min", minute));
        }
        if (second > 0) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append(String.format("%d seconds", second));
        }
        return stringBuilder.toString();
    }

    /**
     * A later call replaces the earlier listener; only one is held at a time.
     */
    public void registerOnTapTargetListner(OnTaptargetDismissListner onTaptargetDismissListner) {
        this.onTaptargetDismissListner = onTaptargetDismissListner;
    }

    /**
     * Builds a non-cancelable target over the given view; oneTimeKey is passed to setOneTime along
     * with true.
     */
    public TapTarget getTapTargetForView(View view, int label, String description, String oneTimeKey) {
        return TapTarget.forView(view, description)
                .outerCircleColor(R.color.blue_light)      // Specify a color for the outer circle
                .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                .targetCircleColor(R.color.white)   // Specify a color for the target circle
                .titleTextSize(20)                  // Specify the size of the title text
                .titleTextColor(R.color.white)      // Specify the color of the title text
                .descriptionTextSize(10)            // Specify the size of the description text
                .descriptionTextColor(R.color.white)  // Specify the color of the description text
                .textColor(R.color.white)            // Specify a color for both the title and description text
                .textTypeface(Typeface.SANS_SERIF)  // Use a typeface for the text
                .dimColor(R.color.colorPrimaryDark)            // Dim behind the view with the given color
                .drawShadow(true)                   // Whether to draw a drop shadow or not
                .setOneTime(true, oneTimeKey)
                .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                .tintTarget(true)                   // Whether to tint the target view's color
                .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                .targetRadius(60);
    }

    /**
     * A null connectivity service or null pointer inside reports offline, which shows the banner.
     */
    private boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Reads the current network state rather than anything carried by the broadcast.
     */
    private void onConnetionStatusChange() {
        if (isOnline(this)) {
            relativeLayoutConnection.setVisibility(View.GONE);
        } else
            relativeLayoutConnection.setVisibility(View.VISIBLE);
    }

    class NetwrokChangeBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in onResume with a filter for this one action; on it, the banner is
            // recomputed.
            if (intent.getAction() == ConnectivityManager.CONNECTIVITY_ACTION) {
                onConnetionStatusChange();
            }
        }
    }

    /**
     * Of these callbacks, the shown code calls only onCalendarTargetDismissed, when the
     * walkthrough sequence finishes.
     */
    public interface OnTaptargetDismissListner {
        void onNotificationTargetDismissed();

        void onMenuTargetDismissed();

        void onCalendarTargetDismissed();
    }

}
