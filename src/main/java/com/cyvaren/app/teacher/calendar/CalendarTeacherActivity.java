/*
 * Plugs the teacher calendar screen into BaseTeacherActivity by supplying a new
 * CalendarTeacherFragment, this class's simple name as the screen name, and menu position 2.
 */
package com.cyvaren.app.teacher.calendar;

import android.support.v4.app.Fragment;

import com.cyvaren.app.teacher.BaseTeacherActivity;

public class CalendarTeacherActivity extends BaseTeacherActivity{


	@Override
	public Fragment getCurrentFragment() {
		return new CalendarTeacherFragment();
	}

	@Override
	public String getCurrentName() {
		return CalendarTeacherActivity.class.getSimpleName();
	}

	@Override
	public int getCurrentMenuPosition() {
		return 2;
	}
}
