// Stand-in for com.google.android.play.core.appupdate.AppUpdateManager (Play Core 1.x, not served by
// any registry). Asks the app store about updates; made by AppUpdateManagerFactory.create.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.tasks.Task;

public interface AppUpdateManager {

    Task<AppUpdateInfo> getAppUpdateInfo();

    /** Starts the store's update screen; returns whether it was started. */
    boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
                                     int requestCode) throws IntentSender.SendIntentException;
}
