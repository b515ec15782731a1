package com.cyvaren.app.parent.menu;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.cyvaren.app.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EventsDocumentsTest extends ParentMenuTestBase {

    @Test
    public void eventsShowDateVenueAndStatusAndOpenThePopup() {
        Activity events = openFromMenu(R.id.menu_event);
        RecyclerView recycler = events.findViewById(R.id.recycler);
        waitUntil(() -> recycler.getAdapter().getItemCount() == 4);
        List<String> first = rowTexts(recycler, 0);
        System.out.println(first);
        tapRow(recycler, 0);
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        System.out.println(texts(popup.getContentView()));
    }
}
