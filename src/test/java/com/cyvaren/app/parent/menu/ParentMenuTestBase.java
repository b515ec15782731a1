package com.cyvaren.app.parent.menu;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvaren.app.ServerBackedTest;

import java.util.List;

/**
 * The parent's menu screens: a seeded parent signs in and opens each screen from the menu.
 */
public abstract class ParentMenuTestBase extends ServerBackedTest {

    /** Signs in as the parent "student" (Chinedu, JSS 1 A) and opens the menu row's screen. */
    protected static Activity openFromMenu(int menuItem) {
        signIn("student", "student123", true);
        Activity menu = start(MenuActivity.class, new Intent());
        menu.findViewById(menuItem).performClick();
        return next(menu);
    }

    /** Lays the list out and returns the row view at the position. */
    protected static View row(RecyclerView recycler, int position) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    /** The texts of the row at the position. */
    protected static List<String> rowTexts(RecyclerView recycler, int position) {
        return texts(row(recycler, position));
    }

    /** Taps the row as a finger does (the screens listen through RecyclerItemClickListener). */
    protected static void tapRow(RecyclerView recycler, int position) {
        fingerTap(recycler, row(recycler, position));
    }
}
