/*
 * Shows a list of strings as a drop-down under an anchor view and reports the index that was
 * tapped. show hides the keyboard, inflates custom_popup and fills its RecyclerView through
 * StringCustomAdapter. It then adds a RecyclerItemClickListener whose tap callback passes the
 * position to the caller and then closes the window. Long presses do nothing.
 */
package com.cyvaren.app.auth;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvaren.app.R;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.auth.student.StringCustomAdapter;

import java.util.List;

/**
 * The drop-down list the registration steps use for their pickers, the same custom_popup list
 * that BioDataFragment shows under a field.
 */
public class RegistrationPopup {

    public interface OnPicked {
        void onPicked(int position);
    }

    public static void show(Activity activity, View anchor, List<String> items, OnPicked onPicked) {
        // The keyboard is hidden first so it does not cover the list.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        View popupView = LayoutInflater.from(activity).inflate(R.layout.custom_popup, null);
        // Sized by WRAP_CONTENT to the list. The final true makes the window focusable, so it
        // takes key input such as back.
        final PopupWindow pw = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        pw.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        // Rows are shown in the order of items, so the position given to OnPicked indexes into
        // that same list.
        recyclerView.setAdapter(new StringCustomAdapter(activity, items));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The caller runs before the window closes. Example: tapping the third row passes
                // 2.
                onPicked.onPicked(position);
                pw.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        // Placed below the anchor, aligned with its left edge.
        pw.showAsDropDown(anchor);
    }
}
