/*
 * Plugs the documents screen into BaseActivity: every call to getCurrentFragment builds a new
 * DocumentsFragment, and the other overrides return menu position 1, a hidden (GONE) menu and
 * false for saving history of the first fragment.
 */
package com.cyvaren.app.parent.menu.items.document;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvaren.app.parent.BaseActivity;

public class DocumentActivity extends BaseActivity {

    @Override
    public Fragment getCurrentFragment() {
        return new DocumentsFragment();
    }

    @Override
    public String getCurrentName() {
        return DocumentActivity.class.getSimpleName();
    }

    @Override
    public int getCurrentMenuPosition() {
        return 1;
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
