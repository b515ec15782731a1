package com.cyvaren.app;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.cyvaren.app.auth.LoginActivity;
import com.cyvaren.app.parent.timeline.MainActivity;
import com.cyvaren.app.teacher.TeacherNotificationActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;

public class SplashActivity extends AppCompatActivity {

    /**
     * Request code that ties the in-app update flow to onActivityResult.
     */
    private static final int REQUEST_APP_UPDATE = 34;

    private AppUpdateManager appUpdateManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the splash layout is drawn full screen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loading_activity);
        appUpdateManager = AppUpdateManagerFactory.create(this);
        updateApp();
    }

    /**
     * Logged-in students go to MainActivity, any other logged-in user goes to the teacher screen,
     * and everyone else goes to login. CLEAR_TASK only works together with NEW_TASK; together they
     * remove the splash from the back stack.
     */
    private void moveToMain() {
        final SharedPreferenceManager preferenceManager = new SharedPreferenceManager(this);
        if (preferenceManager.isLoggedIn()) {
            if (preferenceManager.isStudent()) {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SplashActivity.this, TeacherNotificationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        } else {
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private class SplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            try {
                // Holds the splash for 1.5 seconds before routing.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            moveToMain();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_APP_UPDATE) {
            if (resultCode != Activity.RESULT_OK) {
                // Close the app if the update is cancelled or fails.
                finish();
            }
        }
    }

    public void updateApp() {
        // Update checks only run on Lollipop and later. Older devices go straight to the delayed
        // routing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final SplashActivity activity = SplashActivity.this;
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener((appUpdateInfo) -> {
                // A forced update is started only when one is available and the immediate type is
                // allowed. In every other case the normal splash delay runs.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(
                                // The info returned by 'getAppUpdateInfo()'.
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                // The current activity making the update request.
                                activity,
                                // Request code to monitor this update request in onActivityResult.
                                REQUEST_APP_UPDATE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        new SplashTask().execute();
                    }
                } else {
                    new SplashTask().execute();
                }
            });
            appUpdateInfoTask.addOnFailureListener((e) -> new SplashTask().execute());
        } else {
            new SplashTask().execute();
        }
    }

}
