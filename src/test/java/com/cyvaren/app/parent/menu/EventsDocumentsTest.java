/*
 * Drives the parent's events and documents screens through the menu against the seeded test
 * server, checking list order, row texts, the event detail popup and document downloads. Event
 * rows are compared with dates computed from today by inDays, so the expected text follows the
 * clock. A tap on an event opens a popup that its close icon dismisses. An empty events array on
 * the server switches the screen to its no-info text. One document is downloaded into external
 * storage; then the active network is removed and a second download is refused with a toast.
 */
package com.cyvaren.app.parent.menu;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.cyvaren.app.Constants;
import com.cyvaren.app.R;
import com.cyvaren.app.parent.menu.items.document.DocumentAdapter;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventsDocumentsTest extends ParentMenuTestBase {

    /**
     * Shifts today by the given number of days (negative goes back) and formats it with US month
     * names. For example, inDays(25, "dd MMM yyyy") gives a two-digit day, an English short month
     * and a four-digit year, matching the row's date text whatever the JVM's default locale is.
     */
    private static String inDays(int days, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.US).format(c.getTime());
    }

    @Test
    public void eventsShowDateVenueAndStatusAndATapOpensTheEvent() {
        Activity events = openFromMenu(R.id.menu_event);
        RecyclerView recycler = events.findViewById(R.id.recycler);
        // Rows arrive from the server response, so reading waits until all four events are bound;
        // positions 0 and 3 mean nothing before then.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 4);
        // latest date first: the sports (in 25 days) is upcoming, the cultural day (40 days ago) is done
        assertEquals(List.of("Inter-house sports", "School sports ground", inDays(25, "dd MMM yyyy"), "Upcoming"), rowTexts(recycler, 0));
        assertEquals(List.of("Cultural day", "School hall", inDays(-40, "dd MMM yyyy"), "Done"), rowTexts(recycler, 3));

        // Row 0 is the upcoming event, so the popup's description and time range must belong to
        // it.
        tapRow(recycler, 0);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        List<String> shown = texts(popup.getContentView());
        assertTrue(shown.contains("Four houses compete in track and field events. Parents are welcome."));
        assertTrue(shown.contains("09:00 AM - 03:00 PM"));
        // The close icon must dismiss the popup, not merely hide its content.
        popup.getContentView().findViewById(R.id.close_icon).performClick();
        assertTrue(!popup.isShowing());
    }

    @Test
    public void noEventsShowsTheNoInfoText() {
        // Storing an empty array under "events" before the screen opens makes the server answer
        // with no events.
        server.getSchool().db.add("events", new JsonArray());
        Activity events = openFromMenu(R.id.menu_event);
        waitUntil(() -> events.findViewById(R.id.noinfotext).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, events.findViewById(R.id.recycler).getVisibility());
    }

    @Test
    public void documentsDownloadIntoTheDocumentsFolderAndNeedAConnection() throws Exception {
        Activity documents = openFromMenu(R.id.menu_document);
        RecyclerView recycler = documents.findViewById(R.id.recycler);
        // Five documents are expected before any row is read; position 0 is checked through the
        // adapter's data rather than a laid-out view.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 5);
        // newest first, as the server dates them
        assertEquals("Uniform guide", ((DocumentAdapter) recycler.getAdapter()).getData().get(0).getName());
        // Position 3 holds the document downloaded first; "first" names the download order, not
        // the row.
        View first = row(recycler, 3);
        assertTrue(texts(first).contains("Term calendar"));

        // imageView25 is the row's download control: a finished download shows textView106 and
        // hides the control.
        first.findViewById(R.id.imageView25).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "Sample Academy/Documents/Term calendar.pdf");
        waitUntil(() -> first.findViewById(R.id.textView106).getVisibility() == View.VISIBLE);
        assertTrue(file.isFile());
        // ISO-8859-1 maps each byte to one char, so the "%PDF" header can be compared as text with
        // no decoding error.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(View.GONE, first.findViewById(R.id.imageView25).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Path to file - "));

        // With no active network info the screen counts as offline, so the second click must toast
        // at once and never show progressBar2.
        ConnectivityManager cm = (ConnectivityManager) documents.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        View second = row(recycler, 0);
        second.findViewById(R.id.imageView25).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, second.findViewById(R.id.progressBar2).getVisibility());
    }
}
