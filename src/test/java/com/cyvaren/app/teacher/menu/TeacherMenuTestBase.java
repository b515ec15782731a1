package com.cyvaren.app.teacher.menu;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvaren.app.ServerBackedTest;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The teacher menu's screens as a user reaches them, and taps on lists and popups. */
public abstract class TeacherMenuTestBase extends ServerBackedTest {

    /** Starts the teacher's main menu and opens the entry. */
    static Activity openFromMenu(int menuId) {
        Activity menu = start(MainTeacherActivity.class, null);
        menu.findViewById(menuId).performClick();
        return next(menu);
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no row " + position);
        return holder.itemView;
    }

    /** A finger tap on a row, as RecyclerItemClickListener reads it. */
    static void tapRow(RecyclerView list, int position) {
        fingerTap(list, row(list, position));
        waitUntil(() -> true);
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The texts of the rows of the latest popup's list (with that id). */
    static List<String> popupRows(int listId) {
        RecyclerView list = latestPopup().getContentView().findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(String.join(" ", texts(row(list, i))));
        return out;
    }

    /** Taps the row of the latest popup's list (with that id) that shows the text. */
    static void pickFromPopup(int listId, String text) {
        RecyclerView list = latestPopup().getContentView().findViewById(listId);
        List<String> rows = popupRows(listId);
        if (!rows.contains(text)) throw new AssertionError(text + " not in " + rows);
        tapRow(list, rows.indexOf(text));
    }

    /** Every view under the view. */
    static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** Clicks the view with this id that shows this text (pages of a pager share ids). */
    static void clickVisible(Activity a, int id, String label) {
        for (View v : all(a.getWindow().getDecorView())) {
            if (v.getId() == id && v instanceof TextView && ((TextView) v).getText().toString().equals(label)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
