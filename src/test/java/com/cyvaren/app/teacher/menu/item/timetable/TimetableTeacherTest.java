package com.cyvaren.app.teacher.menu.item.timetable;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.teacher.TeacherShellTest;
import com.cyvaren.app.teacher.menu.MainTeacherActivity;

import org.junit.Test;

import schoolserver.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: the teacher's class and exam timetables. Their routes (student/getClassTimetable, student/getExamTimetable)
 * belong to another group of calls (ParentMenuApi); here the test server answers them with fixed rows so that the
 * screen's own part (tabs, weekday filter, rows) is checked.
 */
public class TimetableTeacherTest extends ServerBackedTest {

    @Test
    public void classTimetableByWeekdayAndExamTimetable() {
        server.getRouter().on("student/getClassTimetable", c -> Json.GSON.toJsonTree(new Object[]{
                slot("monday", "Mathematics", "08:00", "08:40"), slot("monday", "English Language", "08:40", "09:20"),
                slot("wednesday", "Basic Science", "10:00", "10:40")}));
        server.getRouter().on("student/getExamTimetable", c -> Json.GSON.toJsonTree(new Object[]{
                Json.obj("teacher", "Mr. John Adeyemi", "teacher_avatar", "", "subject", "Mathematics", "start_time", "09:00",
                        "end_time", "11:00", "day", "monday", "date", "2030-03-04", "description", "Paper 1")}));
        signIn("teacher", "teacher123", false);
        MainTeacherActivity menu = start(MainTeacherActivity.class, new Intent());
        menu.findViewById(R.id.menu_timetable).performClick();
        TimetableTeacherActivity screen = (TimetableTeacherActivity) next(menu);
        assertTrue(allText(screen).contains("John Adeyemi"));
        // two pages; the third tab has none and is not shown
        ViewPager pager = screen.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.assigment_tab).getVisibility());

        View classPage = TeacherShellTest.fragment(screen, ClassRoomTeacherFragment.class).getView();
        RecyclerView rows = classPage.findViewById(R.id.recycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, rows.getVisibility());
        classPage.findViewById(R.id.textView124).performClick(); // wednesday
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rows.getVisibility());
        classPage.findViewById(R.id.textView122).performClick(); // saturday: nothing
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, classPage.findViewById(R.id.noinfotext).getVisibility());

        screen.findViewById(R.id.notification_tab).performClick();
        assertEquals(1, pager.getCurrentItem());
        View examPage = TeacherShellTest.fragment(screen, ExaminationTeacherFragment.class).getView();
        RecyclerView exams = examPage.findViewById(R.id.recycler);
        waitUntil(() -> exams.getAdapter().getItemCount() == 1);
        exams.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        exams.layout(0, 0, 1080, 1920);
        String text = String.join("\n", texts(exams));
        assertTrue(text, text.contains("Mathematics") && text.contains("Paper 1") && text.contains("09:00 - 11:00"));
    }

    private static Object slot(String day, String subject, String start, String end) {
        return Json.obj("teacher", "Mr. John Adeyemi", "teacher_avatar", "", "subject", subject, "start_time", start, "end_time", end,
                "day", day, "date", "", "description", "", "class", "JSS 1", "section", "A");
    }
}
