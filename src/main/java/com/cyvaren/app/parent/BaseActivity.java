/*
 * Gives the app's screens a shared shell: a three-item bottom menu, a session-term status strip, a
 * no-connection banner and one fragment container. onCreate inflates the common layout and wires
 * the menu first, because the guided tour and the term status request that follow use views found
 * there. A connectivity receiver lives between onResume and onPause. An RxBus subscription lives
 * from onCreate to onDestroy and raises a blocking clock-mismatch dialog. Subclasses supply their
 * first fragment, menu index and own name, and swap fragments through the getFragment overloads.
 */
package com.cyvaren.app.parent;

import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.CyvaRenApp;
import com.cyvaren.app.R;
import com.cyvaren.app.auth.student.RegistrationStudentActivity;
import com.cyvaren.app.auth.teacher.RegistrationTeacherActivity;
import com.cyvaren.app.parent.calendar.CalendarActivity;
import com.cyvaren.app.parent.menu.MenuActivity;
import com.cyvaren.app.parent.timeline.MainActivity;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.teacher.menu.item.analytics.SessionTermstatus;
import com.cyvaren.app.truetime.RxBus;
import com.mobiona.showcaseview.TapTarget;
import com.mobiona.showcaseview.TapTargetSequence;

import io.reactivex.disposables.Disposable;

import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "Devolo";
    private RelativeLayout mainContainer;
    private RelativeLayout instructionContainer;
    private RelativeLayout setupContainer;
    private View menuContainer;
    private View profileContainer;
    private View settingList;
    private View ordersList;
    private View supportList;
    //Fragment to show first when the activity is created, or null for none.
    public abstract Fragment getCurrentFragment();
    //Index of the bottom menu item that belongs to this activity
    public abstract int getCurrentMenuPosition();
    //Return current activity name to avoid launching this one twice
    public abstract String getCurrentName();
    /**
     * Created in onCreate, but registered only between onResume and onPause, so the banner is
     * updated only while the screen is in the foreground.
     */
    private BroadcastReceiver mNetworkReceiver;
    /**
     * Banner made visible while no connected network is active and hidden once one is.
     */
    private RelativeLayout relativeLayoutConnection;
    private TextView sessonDatatext;
    private TextView sessonStatustext;
    /**
     * Strip holding the two term status texts; looked up in initMenu and hidden on the
     * registration screens.
     */
    private RelativeLayout showhodeview;

    /**
     * Lets a subclass or fragment hide or show the bottom menu after creation; menuVisibility only
     * sets the state it starts in.
     */
    public void setMenuVisibility(int visibility){
        menuContainer.setVisibility(visibility);
    }

    // Whether the first fragment is added to the back stack.
    public boolean saveHistoryForFirstFragment() {
        // Passed by onCreate to getFragment, but the container is empty at that point, so the
        // first fragment goes through the plain add branch there.
        return true;
    }

    protected void onResume() {
        super.onResume();
        // Registered again on every resume because onPause unregisters it; each connectivity
        // broadcast then refreshes the banner.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mNetworkReceiver);
        super.onPause();
    }

    private Disposable lifecycleDisposable;

    @Override
    protected void onDestroy() {
        // Stops RxBus events from reaching a destroyed activity; the field is set at the end of
        // onCreate.
        lifecycleDisposable.dispose();
        super.onDestroy();
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity);

        menuContainer = findViewById(R.id.relativeLayout2);
        sessonDatatext=findViewById(R.id.sessonsdatatext);
        sessonStatustext=findViewById(R.id.sessonstatustext);
        relativeLayoutConnection = findViewById(R.id.relativelayout_connection);
        // menuVisibility is a hook, so a subclass can override it to start with the menu hidden.
        menuContainer.setVisibility(menuVisibility());
        mNetworkReceiver = new NetwrokChangeBroadCastReceiver();
        // Must run before showShowcaseView and setCurrentTermStatus, which use the menu items and
        // status strip that initMenu looks up.
        initMenu();
        showShowcaseView();
        setCurrentTermStatus();
        // After recreation the fragment manager restores the earlier fragments from the saved
        // state, so the first fragment is added only on a fresh start and is not stacked twice.
        if (getCurrentFragment() != null && savedInstanceState == null) {
            getFragment(getCurrentFragment(), saveHistoryForFirstFragment());
        }
        subscribeForLifecycleEvent();
    }

    private void setCurrentTermStatus() {
        // The two registration screens skip the server call and hide the strip; every other
        // subclass shows it and asks the server for the current term status.
        if(!(this instanceof RegistrationStudentActivity || this instanceof RegistrationTeacherActivity)) {
            showhodeview.setVisibility(View.VISIBLE);
            ServerApi.Teacher.getCurrentsessiontermStatus(this, new ServerApi.OnFinishedListener<BaseResponse<SessionTermstatus>>() {
                @Override
                public void onFinishedListener(BaseResponse<SessionTermstatus> response) {
                    // A response that is neither no-connection, ok nor logout is ignored and the
                    // strip keeps its previous texts.
                    if (response.isNoConnection()) {
                        Toast.makeText(BaseActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
                    } else if (response.isOk()) {
                        updateSessionStatusView(response.getData());
                    } else if (response.isLogout()) {
                        Tools.logout(BaseActivity.this);
                    }
                }
            });
        }else {
            showhodeview.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the two server fields straight into the strip; it runs only from the ok branch of the
     * status request.
     */
    private void updateSessionStatusView(SessionTermstatus termstatus) {
            sessonStatustext.setText(termstatus.sessionstatus);
            sessonDatatext.setText(termstatus.sessiontermdata);
    }

    private void showShowcaseView() {
        // The tour runs only on the MainActivity subclass and steps through the home, menu and
        // calendar items in that order.
        if(this instanceof MainActivity){
               new TapTargetSequence(this)
                .targets(getTapTargetForView(mainContainer,1,"You can view school announcements, assignments and track your ward\u2019s class and gate attendance from here.","student_notification_icon"),
                        getTapTargetForView(instructionContainer,2,"The menu page is furnished with various components of the school information system, navigate your way around it.","student_menu_icon"),
                        getTapTargetForView(setupContainer,3,"Check the school calendar to know all the activities for each term.","student_calendar_icon"))
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {
                        // Only the calendar callback is raised, once the last step ends; the null
                        // check covers screens that never registered a listener.
                        if(onTaptargetDismissListner!=null){
                            onTaptargetDismissListner.onCalendarTargetDismissed();
                        }
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                    }

                    @Override
                    public void onSequenceCanceled(final TapTarget lastTarget) {

                    }
                }).start();
        }
    }

    /**
     * Lets a subclass drop the receiver early; the IllegalArgumentException that
     * unregisterReceiver throws for a receiver that is not registered is caught, so such a call
     * only logs a stack trace.
     */
    protected void unregisterNetworkChanges() {
        try {
            unregisterReceiver(mNetworkReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void subscribeForLifecycleEvent() {
        // ON_START lifecycle events and Date events both lead to the same clock check; anything
        // else posted on the bus is ignored.
        lifecycleDisposable = RxBus.getInstance().toObserverable().subscribe(o -> {

            if (o instanceof Lifecycle.Event) {
                if (o.equals(Lifecycle.Event.ON_START)) {
                    checkForTimeGap();
                }
            } else if (o instanceof Date) {
                checkForTimeGap();
            }
        });
    }

    private void checkForTimeGap() {
        // The application object decides whether the device clock is off; this activity only
        // reacts by showing the dialog.
        if (((CyvaRenApp) getApplication()).isTimeGapExist()) {
            showTimegapDialog();
        }
    }

    private void initMenu() {
        mainContainer = findViewById(R.id.activity_container);
        showhodeview=findViewById(R.id.relativeLayout3);
        instructionContainer = findViewById(R.id.artists_container);
        setupContainer = findViewById(R.id.invite_container);

        // Kept so the click lambdas below can build Intents with the activity as their context.
        BaseActivity context = this;

        mainContainer.setOnClickListener(v -> {
            // Comparing against the subclass's own name keeps a tap on the current item from
            // relaunching the same screen; otherwise CLEAR_TASK with NEW_TASK empties the task, so
            // the target becomes its only activity.
            if (!getCurrentName().equals(MainActivity.class.getSimpleName())) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        instructionContainer.setOnClickListener(v -> {
            if (!getCurrentName().equals(MenuActivity.class.getSimpleName())) {
                Intent intent = new Intent(context, MenuActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        setupContainer.setOnClickListener(v -> {
            if (!getCurrentName().equals(CalendarActivity.class.getSimpleName())) {
                Intent intent = new Intent(context, CalendarActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        checkCurrentMenuPosition();
    }

    public int menuVisibility() {
        // Menu is visible by default
        return View.VISIBLE;
    }

    private void checkCurrentMenuPosition() {
        // Only indexes 0, 1 and 2 are handled; for example 1 sets the menu item to nav_on and the
        // other two to nav_off, while any other value leaves all three backgrounds as the layout
        // set them.
        switch (getCurrentMenuPosition()) {
            case 0: {
                updateMainItem(true);
                updateInstructionItem(false);
                updateSetupItem(false);
                break;
            }
            case 1: {
                updateMainItem(false);
                updateInstructionItem(true);
                updateSetupItem(false);
                break;
            }
            case 2: {
                updateMainItem(false);
                updateInstructionItem(false);
                updateSetupItem(true);
                break;
            }
        }
    }

    private void updateMainItem(boolean isChecked) {
        mainContainer.setBackgroundResource(isChecked ? R.drawable.nav_on : R.drawable.nav_off);
    }

    private void updateInstructionItem(boolean isChecked) {
        instructionContainer.setBackgroundResource(isChecked ? R.drawable.nav_on : R.drawable.nav_off);
    }

    private void updateSetupItem(boolean isChecked) {
        setupContainer.setBackgroundResource(isChecked ? R.drawable.nav_on : R.drawable.nav_off);
    }


    /**
     * With an empty container the fragment is added without a back stack entry, so Back from it
     * finishes the activity. Otherwise the new fragment is added on top of the current one without
     * replacing it, and the transaction is put on the back stack so Back removes it again.
     */
    public void getFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment openFragment;
        openFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (openFragment == null) {
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
            openFragment = fragment;
        } else {
            fragmentManager.beginTransaction().addToBackStack(null).add(R.id.fragment_container, fragment).commit();
        }
    }

    /**
     * Arguments are attached before the commit in both branches. When a fragment is already shown,
     * it is replaced and the change is recorded on the back stack.
     */
    public void getFragment(Fragment fragment, Bundle bundle) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment openFragment;
        openFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (openFragment == null) {
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
            openFragment = fragment;
        } else {
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.fragment_container, fragment).commit();
        }
    }

    /**
     * saveHistory matters only when a fragment is already shown; false replaces it without a back
     * stack entry, so Back does not bring the replaced fragment back.
     */
    public void getFragment(Fragment fragment, boolean saveHistory) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment openFragment;
        openFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (openFragment == null) {
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
            openFragment = fragment;
        } else {
            if (saveHistory) {
                fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.fragment_container, fragment).commit();
            } else {
                fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
            }
        }
    }

    /**
     * Combines the Bundle and saveHistory overloads: the arguments are set first, then the
     * fragment is added to an empty container or replaced with or without history.
     */
    public void getFragment(Fragment fragment, Bundle bundle, boolean saveHistory) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment openFragment;
        openFragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (openFragment == null) {
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
            openFragment = fragment;
        } else {
            fragment.setArguments(bundle);
            if (saveHistory) {
                fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.fragment_container, fragment).commit();
            } else {
                fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
            }
        }
    }

    protected void showTimegapDialog() {

        // The application's millisecond difference is turned into readable text by
        // getDelayTimeString before being put into the message.
        String delayText = String.format("Your device clock is off world clock by %s\n\nPlease set correct time on your device and then launch the app again."
                , getDelayTimeString(((CyvaRenApp) getApplication()).getTimeDiffInMili()));

        // The dialog cannot be cancelled, and its only button ends the process with System.exit,
        // so the app stays unusable until it is relaunched.
        new AlertDialog.Builder(this)
                .setTitle("Device Clock Mismatch")
                .setMessage(delayText)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        System.exit(0);
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Builds a comma-separated duration from a millisecond difference. Example: 90061000 ms gives
     * 1 s, 1 min, 1 hour plus 1 day, so 25 hours in all, and reads "25 hour,1 min,1 seconds". Zero
     * units are left out, so any difference under one second returns an empty string.
     */
    public static String getDelayTimeString(long timeDifferenceMilliseconds) {
        // Math.abs is applied after the division and remainder, so a negative difference produces
        // the same text as its positive value.
        long seconds = Math.abs((timeDifferenceMilliseconds / 1000) % 60);
        long minutes = Math.abs((timeDifferenceMilliseconds / (1000 * 60)) % 60);
        long hours = Math.abs((timeDifferenceMilliseconds / (1000 * 60 * 60)) % 24);
        long days = Math.abs((timeDifferenceMilliseconds / (1000 * 60 * 60 * 24)));
        // Whole days are counted as hours, so 1 day 5 hours reads as 29 hour.
        if (days > 0) {
            hours += days * 24;
        }
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(String.format("%d hour", hours));
        }
        if (minutes > 0) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(String.format("%d min", minutes));
        }
        if (seconds > 0) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(String.format("%d seconds", seconds));
        }
        return sb.toString();
    }


    /*
     * Register connection status
     */
    class NetwrokChangeBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked, so any other broadcast that reaches this receiver does
            // nothing.
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
                onConnetionStatusChange();
        }
    }

    private void onConnetionStatusChange() {
        // Runs on each connectivity broadcast and reads the current state afresh, without tracking
        // earlier changes.
        if (isOnline(this)) {
            relativeLayoutConnection.setVisibility(View.GONE);
        } else {
            relativeLayoutConnection.setVisibility(View.VISIBLE);
        }
    }

    private boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            //active network may be null when there is no connection
            return (activeNetwork != null && activeNetwork.isConnected());
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds one tour step with shared styling around the given view. fristID keys the one-time
     * flag, so each step id is shown once and a later launch of the tour skips it.
     */
    public TapTarget getTapTargetForView(View targetView,int orderId, String toolTipText, String fristID) {
         return TapTarget.forView(targetView, toolTipText)
                 .outerCircleColor(R.color.orange_color)               // Specify a color for the outer circle
                 .outerCircleAlpha(0.96f)            // Specify the alpha amount for the outer circle
                 .targetCircleColor(R.color.white)   // Specify a color for the target circle
                 .titleTextSize(20)                  // Specify the size (in sp) of the title text
                 .titleTextColor(R.color.white)      // Specify the color of the title text
                 .descriptionTextSize(10)            // Specify the size (in sp) of the description text
                 .descriptionTextColor(R.color.white)  // Specify the color of the description text
                 .textColor(R.color.white)            // Specify a color for both the title and description text
                 .textTypeface(Typeface.SANS_SERIF)  // Specify a typeface for the text
                 .dimColor(R.color.colorPrimaryDark)            // Dim behind the view with the given color
                 .drawShadow(true)                   // Whether to draw a drop shadow or not
                 .setOneTime(true,fristID)                 // Specify whether this showcase should be displayed only once
                 .cancelable(false)
                 .tintTarget(true)                   // Whether to tint the target view's color
                 .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                 .targetRadius(60)
                ;
    }

    /**
     * Set through registerOnTapTargetListner by a subclass or fragment; it stays null until then,
     * which the tour callback checks.
     */
    private OnTaptargetDismissListner onTaptargetDismissListner;
    public void registerOnTapTargetListner(OnTaptargetDismissListner onTaptargetDismissListner){
        this.onTaptargetDismissListner=onTaptargetDismissListner;
    }
    /**
     * Of the three callbacks, only onCalendarTargetDismissed is called in this class, when the
     * tour sequence finishes.
     */
    public interface OnTaptargetDismissListner{
        void onCalendarTargetDismissed();
        void onMenuTargetDismissed();
        void onNotificationTargetDismissed();
    }
}
