/*
 * Opens the teacher's timetable from the menu and checks both of its pages. The class page lists
 * the teacher's lessons for the weekday picked by tapping a day label. The exam page lists exams
 * for the teacher's subjects. Detaching and attaching the class page shows that a rebuilt view
 * reuses the timetable it already holds instead of starting over.
 */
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The teacher's own lessons by weekday and the exams of the teacher's subjects. */
public class TimetableTeacherTest extends ServerBackedTest {

    @Test
    public void classTimetableByWeekdayAndExamTimetable() {
        signIn("teacher", "teacher123", false);
        MainTeacherActivity menu = start(MainTeacherActivity.class, new Intent());
        menu.findViewById(R.id.menu_timetable).performClick();
        TimetableTeacherActivity screen = (TimetableTeacherActivity) next(menu);
        assertTrue(allText(screen).contains("John Adeyemi"));
        // two pages; the third tab has none and is not shown
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Only two pages exist, and the unused third tab is hidden.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.assigment_tab).getVisibility());

        View classPage = TeacherShellTest.fragment(screen, ClassRoomTeacherFragment.class).getView();
        RecyclerView rows = classPage.findViewById(R.id.recycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 3); // monday: JSS 1 A maths and english, JSS 1 B maths
        assertEquals(View.VISIBLE, rows.getVisibility());
        classPage.findViewById(R.id.textView124).performClick(); // wednesday
        // The weekday is filtered without a wait, so switching days works on data already loaded.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rows.getVisibility());
        classPage.findViewById(R.id.textView122).performClick(); // saturday: nothing
        assertEquals(0, rows.getAdapter().getItemCount());
        // For a day with no lessons, the empty-state text is shown.
        assertEquals(View.VISIBLE, classPage.findViewById(R.id.noinfotext).getVisibility());
        // the page's view is made again (as when its host comes back): the kept timetable shows at once
        classPage.findViewById(R.id.textView124).performClick(); // wednesday
        ClassRoomTeacherFragment page = TeacherShellTest.fragment(screen, ClassRoomTeacherFragment.class);
        // commitNow runs the detach and attach synchronously, so the check right after sees the
        // rebuilt view; it shows one row, the Wednesday list picked just before.
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(1, ((RecyclerView) page.getView().findViewById(R.id.recycler)).getAdapter().getItemCount());

        screen.findViewById(R.id.notification_tab).performClick();
        // The notification tab switches the pager to the exam page.
        assertEquals(1, pager.getCurrentItem());
        View examPage = TeacherShellTest.fragment(screen, ExaminationTeacherFragment.class).getView();
        RecyclerView exams = examPage.findViewById(R.id.recycler);
        waitUntil(() -> exams.getAdapter().getItemCount() == 2);
        // A fixed 1920-pixel height makes both exam rows lay out, so texts() can read them.
        exams.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        exams.layout(0, 0, 1080, 1920);
        String text = String.join("\n", texts(exams));
        // The collected text is passed as the assertion message, so a failure shows what the page
        // actually listed.
        assertTrue(text, text.contains("Mathematics") && text.contains("Mathematics paper 1, Hall A") && text.contains("09:00 - 11:00"));
    }
}
