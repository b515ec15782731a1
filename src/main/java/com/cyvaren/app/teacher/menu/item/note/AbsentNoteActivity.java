/*
 * Screen that hosts the absent-note fragment, reporting menu position 0 and its own simple class
 * name as the current name to the base teacher activity.
 */
package com.cyvaren.app.teacher.menu.item.note;

import android.support.v4.app.Fragment;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class AbsentNoteActivity extends BaseTeacherActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new AbsentNoteTeachFragment();
    }

    @Override
    public int getCurrentMenuPosition() {
        return 0;
    }

    @Override
    public String getCurrentName() {
        return AbsentNoteActivity.class.getSimpleName();
    }
}
