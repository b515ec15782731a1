/*
 * Hosts TransferLetterFragment inside the teacher base activity, with the menu hidden and without
 * saving the first fragment to history.
 */
package com.cyvaren.app.teacher.menu.item.transfer;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class TransferLetterActivity extends BaseTeacherActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new TransferLetterFragment();
    }

    @Override
    public String getCurrentName() {
        return TransferLetterActivity.class.getSimpleName();
    }

    /**
     * Reports menu position 1 to the base activity.
     */
    @Override
    public int getCurrentMenuPosition() {
        return 1;
    }

    @Override
    public boolean saveHistoryForFirstFragment() {
        return false;
    }

    @Override
    public int menuVisibility() {
        return View.GONE;
    }
}
