/*
 * Supplies the base activity with a new CommunicationChatFragment as its content, menu position 1,
 * a menu hidden with View.GONE, and no saved history for the first fragment.
 */
package com.cyvaren.app.parent.menu.items.communication.tab.chat;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;
import com.cyvaren.app.parent.menu.items.medical.tabs.chat.MedicalChatActivity;

public class CommunicationChatActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        // Builds a fresh fragment instance on every call.
        return new CommunicationChatFragment();
    }

    @Override
    public int getCurrentMenuPosition() {
        return 1;
    }

    @Override
    public String getCurrentName() {
        return MedicalChatActivity.class.getSimpleName();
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
