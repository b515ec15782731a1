/*
 * Overrides the BaseActivity hooks for the medical chat screen: each getCurrentFragment call
 * builds a new MedicalChatFragment, the reported menu visibility is View.GONE, and the first
 * fragment is not kept in history.
 */
package com.cyvaren.app.parent.menu.items.medical.tabs.chat;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class MedicalChatActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new MedicalChatFragment();
    }

    @Override
    public String getCurrentName() {
        return MedicalChatActivity.class.getSimpleName();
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
