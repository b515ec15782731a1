package com.cyvaren.app.parent.menu.items.report;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

/**
 * Shows one report of the signed-in student (ViewReportFragment). Extras: "type" is "session",
 * "term", "ca" or "full" (all CAs of a term); "session" the session id (String); "term" the
 * GetStudentReportResponse.Session.Term; "ca" one Session.Ca; "caList" an ArrayList of Session.Ca.
 */
public class ViewReportActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new ViewReportFragment();
    }

    @Override
    public String getCurrentName() {
        return ViewReportActivity.class.getSimpleName();
    }

    @Override
    public int getCurrentMenuPosition() {
        return 1;
    }

    @Override
    public int menuVisibility() {
        return View.GONE;
    }

    @Override
    public boolean saveHistoryForFirstFragment() {
        return false;
    }
}
