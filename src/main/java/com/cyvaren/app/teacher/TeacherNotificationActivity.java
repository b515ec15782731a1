package com.cyvaren.app.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cyvaren.app.CyvaRenApp;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.menu.items.event.EventActivity;
import com.cyvaren.app.parent.menu.items.note.NoteActivity;
import com.cyvaren.app.parent.menu.items.report.StudentReportActivity;
import com.cyvaren.app.teacher.menu.item.communication.tabs.GroupChatTeacherActivity;
import com.cyvaren.app.teacher.menu.item.communication.tabs.chat.CommunicationChatTeacherActivity;
import com.cyvaren.app.teacher.menu.item.medical.tabs.chat.MedicalChatTeacherActivity;
import com.cyvaren.app.teacher.menu.item.transfer.TransferLetterActivity;

/**
 * Teacher home screen hosting TeacherNotificationFragment. When launched from a push, it also
 * opens the screen for that push type on top.
 */
public class TeacherNotificationActivity extends BaseTeacherActivity {
    private SharedPreferenceManager preferenceManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (((CyvaRenApp) getApplication()).isTimeGapExist()) {
            showTimegapDialog();
        }
        // Must be set before navigateIfFromPush, which resets unread counts through it.
        preferenceManager = new SharedPreferenceManager(this);
        navigateIfFromPush();
    }

    @Override
    public Fragment getCurrentFragment() {
        return new TeacherNotificationFragment();
    }

    @Override
    public String getCurrentName() {
        return TeacherNotificationActivity.class.getSimpleName();
    }

    /**
     * A null or empty "push_type" means a normal launch, and nothing extra opens. Unknown types
     * are ignored.
     */
    private void navigateIfFromPush() {
        String key = getIntent().getStringExtra("push_type");
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "student_attendance":
                    startActivity(NoteActivity.class);
                    break;
                case "event":
                    startActivity(EventActivity.class);
                    break;
                case "report":
                    startActivity(StudentReportActivity.class);
                    break;
                case "medical":
                    Intent intent = new Intent(this, MedicalChatTeacherActivity.class);
                    // The "room" extra is passed on from the launching intent and may be null.
                    intent.putExtra("room", getIntent().getSerializableExtra("room"));
                    // Opening the medical chat clears its stored unread count.
                    preferenceManager.setMedicalMessageCount(0);
                    startActivity(intent);
                    break;
                case "daily": {
                    Intent intent1 = new Intent(this, CommunicationChatTeacherActivity.class);
                    intent1.putExtra("room", getIntent().getSerializableExtra("room"));
                    preferenceManager.setUnreadChatCount(0);
                    startActivity(intent1);
                }
                break;
                case "group":
                    Intent intent2 = new Intent(this, GroupChatTeacherActivity.class);
                    intent2.putExtra("room", getIntent().getSerializableExtra("room"));
                    // Daily and group chats share one unread counter, so both reset it.
                    preferenceManager.setUnreadChatCount(0);
                    startActivity(intent2);
                    break;
                case "transfer_letter":
                    startActivity(new Intent(this,TransferLetterActivity.class));
                    break;
            }
        }
    }
    /**
     * Shortcut for screens opened without extras.
     */
    private void startActivity(Class cls) {
        startActivity(new Intent(this, cls));
    }
    @Override
    public int getCurrentMenuPosition() {
        return 0;
    }



}
