/*
 * Hosts NoteFragment as its single screen through the BaseActivity hooks, hiding the menu, keeping
 * no history for the first fragment and reporting menu position 1.
 */
package com.cyvaren.app.parent.menu.items.note;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class NoteActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new NoteFragment();
    }

    @Override
    public int menuVisibility() {
        return View.GONE;
    }

    @Override
    public boolean saveHistoryForFirstFragment() {
        return false;
    }

    @Override
    public String getCurrentName() {
        return NoteActivity.class.getSimpleName();
    }

    @Override
    public int getCurrentMenuPosition() {
        return 1;
    }

}
