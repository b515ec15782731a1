/*
 * Home activity for the parent side. It gives BaseActivity the MainFragment, its name and menu
 * position 0, and when opened from a push notification it resets the matching unread counter and
 * opens the screen for that type. The push_type extra is read twice: here to launch a detail
 * screen, and in getCurrentFragment to pass it on, so types handled by the fragment's own tabs
 * still reach it. The preference manager must exist before navigateIfFromPush runs.
 */
package com.cyvaren.app.parent.timeline;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cyvaren.app.CyvaRenApp;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.BaseActivity;
import com.cyvaren.app.parent.menu.items.communication.GroupChatActivity;
import com.cyvaren.app.parent.menu.items.communication.tab.chat.CommunicationChatActivity;
import com.cyvaren.app.parent.menu.items.document.DocumentActivity;
import com.cyvaren.app.parent.menu.items.event.EventActivity;
import com.cyvaren.app.parent.menu.items.medical.tabs.chat.MedicalChatActivity;
import com.cyvaren.app.parent.menu.items.report.StudentReportActivity;
import com.cyvaren.app.parent.menu.items.suggestion.SuggestionActivity;

public class MainActivity extends BaseActivity {

    private SharedPreferenceManager preferenceManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The time-gap check lives on the application object; when it reports a gap, the dialog is
        // requested before any push navigation starts.
        if (((CyvaRenApp) getApplication()).isTimeGapExist()) {
            showTimegapDialog();
        }

        preferenceManager = new SharedPreferenceManager(this);
        navigateIfFromPush();
    }

    @Override
    public Fragment getCurrentFragment() {
        // Only a non-empty push_type is forwarded, so a normal launch gives MainFragment no
        // arguments and it opens on its first page.
        String intent = getIntent().getStringExtra("push_type");
        MainFragment mainFragment = new MainFragment();
        if (!TextUtils.isEmpty(intent)) {
            Bundle arguments = new Bundle();
            arguments.putString("push_type", intent);
            mainFragment.setArguments(arguments);
        }
        return mainFragment;
    }

    @Override
    public String getCurrentName() {
        return MainActivity.class.getSimpleName();
    }

    @Override
    public int getCurrentMenuPosition() {
        return 0;
    }


    /**
     * Types not listed here, such as "assignment" or the attendance types, match no case and open
     * nothing; MainFragment turns them into a tab selection instead. For chat types the serialized
     * "room" extra is copied as is, so a missing room reaches the chat screen as null.
     */
    private void navigateIfFromPush() {
        String pushType = getIntent().getStringExtra("push_type");
        if (TextUtils.isEmpty(pushType))
            return;
        switch (pushType) {
            case "document":
                preferenceManager.setDocumentCount(0);
                startActivity(DocumentActivity.class);
                break;
            case "event":
                preferenceManager.setEventCount(0);
                startActivity(EventActivity.class);
                break;
            case "report":
                preferenceManager.setReportCount(0);
                startActivity(StudentReportActivity.class);
                break;
            case "suggestion_reply":
                preferenceManager.setSuggestionCount(0);
                Intent intent = new Intent(this, SuggestionActivity.class);
                intent.putExtra("push_type", pushType);
                startActivity(intent);
                break;
            case "group":
                // Group and daily chats reset the same unread-chat counter, so opening either one
                // clears it.
                preferenceManager.setUnreadChatCount(0);
                Intent gintent = new Intent(this, GroupChatActivity.class);
                gintent.putExtra("room", getIntent().getSerializableExtra("room"));
                startActivity(gintent);
                break;
            case "daily":
                preferenceManager.setUnreadChatCount(0);
                Intent chatIntent = new Intent(this, CommunicationChatActivity.class);
                chatIntent.putExtra("room", getIntent().getSerializableExtra("room"));
                startActivity(chatIntent);
                break;
            case "medical":
                preferenceManager.setMedicalMessageCount(0);
                Intent medicalChatIntent = new Intent(this, MedicalChatActivity.class);
                medicalChatIntent.putExtra("room", getIntent().getSerializableExtra("room"));
                startActivity(medicalChatIntent);
                break;
        }
    }

    /**
     * Shortcut for screens that need no extras.
     */
    private void startActivity(Class c) {
        startActivity(new Intent(this, c));
    }
}
