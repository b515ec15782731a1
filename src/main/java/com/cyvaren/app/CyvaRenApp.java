package com.cyvaren.app;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.truetime.RxBus;

import java.util.Date;

/**
 * The application: sets up WorkManager, posts Lifecycle.Event.ON_START on the RxBus when the app
 * comes to the foreground, and each time learns the true time from the server, keeps the device
 * clock's difference from it and posts the server time (a Date) on the RxBus.
 */
public class CyvaRenApp extends Application {

    /**
     * A device clock further than this from the server's time counts as a time gap.
     */
    private static final long MAX_TIME_GAP = 5 * 60 * 1000L;

    private volatile long timeDiffInMili;
    private volatile boolean serverTimeKnown;
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // The work-runtime manifest initializer is not merged into this build, so WorkManager is
        // set up here with the default configuration.
        try {
            WorkManager.initialize(this, new Configuration.Builder().build());
        } catch (IllegalStateException e) {
            // Already set up earlier in this process (a second Application instance, as in tests).
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    RxBus.getInstance().send(Lifecycle.Event.ON_START);
                    learnServerTime();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0) {
                    startedActivities--;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private void learnServerTime() {
        final long sentAt = System.currentTimeMillis();
        ServerApi.Common.getTime(this, response -> {
            if (response.isOk() && response.getData() != null) {
                long now = System.currentTimeMillis();
                // The server read its clock about halfway through the round trip.
                long serverNow = response.getData() + (now - sentAt) / 2;
                timeDiffInMili = now - serverNow;
                serverTimeKnown = true;
                RxBus.getInstance().send(new Date(serverNow));
            }
        });
    }

    /**
     * True once the server time is known and the device clock is more than five minutes off it.
     */
    public boolean isTimeGapExist() {
        return serverTimeKnown && Math.abs(timeDiffInMili) > MAX_TIME_GAP;
    }

    /**
     * Device time minus server time, in milliseconds (0 until the server time is known).
     */
    public long getTimeDiffInMili() {
        return timeDiffInMili;
    }
}
