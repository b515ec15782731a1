/*
 * Drives the parent's menu and fee screens under Robolectric. Each test signs in, starts
 * MenuActivity and follows the activities it starts. The private helpers run queued main-looper
 * work, lay out a RecyclerView so its rows bind and can be read as text, find a showing dialog by
 * its text, and find a fee page among the child fragments of FeeActivity's container fragment. The
 * fee test visits the tabs in a fixed order (all fees, school fees, payment status) because the
 * payment submitted on the second tab is what the status tab must then show. It checks the stored
 * payment and receipt bytes in the school data behind server.
 */
package com.cyvaren.app.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.parent.menu.MenuActivity;
import com.cyvaren.app.parent.menu.items.fee.AllFeeFragment;
import com.cyvaren.app.parent.menu.items.fee.FeeActivity;
import com.cyvaren.app.parent.menu.items.fee.FeesInfoFragment;
import com.cyvaren.app.parent.menu.items.fee.FeesStatusFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import schoolserver.Json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuAndFeeTest extends ServerBackedTest {

    /**
     * Runs the main looper's queued tasks so posted clicks, dialogs and adapter updates have taken
     * effect before the next lookup or assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(RecyclerView r) {
        // The list is measured and laid out at a fixed 1080 by 20000 pixels so that rows up to
        // that height get view holders. A position with no holder yields an empty string instead
        // of being skipped, which keeps list indexes equal to adapter positions.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(i);
            out.add(h == null ? "" : String.join(" | ", texts(h.itemView)));
        }
        return out;
    }

    /**
     * Returns the first recorded dialog that is still showing and whose texts, joined by newlines,
     * contain the given text. It returns null otherwise, so callers can poll it inside waitUntil.
     */
    private static Dialog shownDialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && String.join("\n", texts(d.getWindow().getDecorView())).contains(text)) return d;
        }
        return null;
    }

    /**
     * The fee pages are children of the fragment in R.id.fragment_container, so the search goes
     * one level down. It returns the first fragment of the requested type, or null.
     */
    private static <T extends Fragment> T page(Activity fees, Class<T> type) {
        Fragment fee = ((FeeActivity) fees).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        for (Fragment f : fee.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Every entry of the parent's menu opens its screen. */
    @Test
    public void menuOpensEveryScreen() {
        signIn("student", "student123", true);
        MenuActivity menu = start(MenuActivity.class, new Intent());
        int[] ids = {R.id.menu_fee, R.id.menu_event, R.id.menu_document, R.id.menu_report, R.id.menu_timetable, R.id.menu_photo_gallery,
                R.id.menu_suggestion, R.id.menu_note, R.id.menu_medical, R.id.menu_communication, R.id.menu_student_profile,
                R.id.menu_school_info, R.id.menu_cyvaren};
        List<String> opened = new ArrayList<>();
        // next(menu) is read right after each click, so opened lists the started screens in the
        // same order as ids.
        for (int id : ids) {
            menu.findViewById(id).performClick();
            opened.add(next(menu).getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("FeeActivity", "EventActivity", "DocumentActivity", "StudentReportActivity", "TimetableActivity",
                "PhotoGalleryActivity", "SuggestionActivity", "NoteActivity", "MedicalActivity", "GroupMessagesCommunicationActivity",
                "StudentProfileActivity", "InfoSchoolActivity", "CyvaRenActivity"), opened);
    }

    /** All fees with the breakdown; a receipt photo and amount pay a fee; the payment status follows what was paid; the receipt PDF. */
    @Test
    public void feesReceiptAndStatus() throws Exception {
        signIn("student", "student123", true);
        MenuActivity menu = start(MenuActivity.class, new Intent());
        menu.findViewById(R.id.menu_fee).performClick();
        Activity fees = next(menu);
        String header = allText(fees);
        assertTrue(header, header.contains("Chinedu Emeka Okeke") && header.contains("Class: JSS 1") && header.contains("Division/Arm: A"));

        // all tuition fees, and the breakdown of one
        RecyclerView all = page(fees, AllFeeFragment.class).getView().findViewById(R.id.recycler);
        // The list fills asynchronously, so this polls until the four fees in the school data are
        // bound before reading rows.
        waitUntil(() -> all.getAdapter().getItemCount() == 4);
        List<String> allRows = rows(all);
        assertTrue(allRows.get(0), allRows.get(0).contains("N83000") && allRows.get(0).contains("Class: SS 1"));
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // A row tap shows a PopupWindow, and the application shadow's latest popup is that
        // breakdown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<String> breakdown = texts(popup.getContentView());
        assertTrue(breakdown.toString(), breakdown.contains("N83000") && breakdown.contains("Tuition Fee for SS 1") && breakdown.contains("Laboratory"));
        popup.dismiss();

        // school fees of the class: submit a receipt for the current term's fee
        fees.findViewById(R.id.timeline_tab).performClick();
        idle();
        FeesInfoFragment schoolFees = page(fees, FeesInfoFragment.class);
        RecyclerView feeList = schoolFees.getView().findViewById(R.id.recycler);
        waitUntil(() -> feeList.getAdapter().getItemCount() == 2);
        assertTrue(rows(feeList).get(0).contains("First Term"));
        // Row 0 is the First Term fee checked above; its submit button opens the source chooser.
        feeList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rcpt_submit).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // This picks chooser item 1. The following lines show it starts an ACTION_GET_CONTENT
        // request for a result.
        chooser.getListView().performItemClick(chooser.getListView().getChildAt(1), 1, 1);
        idle();
        Intent pick = shadowOf(fees).getNextStartedActivityForResult().intent;
        // A start for result is also recorded as an ordinary start, so both queues must hold the
        // same intent.
        assertEquals(pick, shadowOf(fees).getNextStartedActivity());
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG whose bytes are later compared one for one with the receipt file the
        // server stored.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://gallery/receipt.png");
        // Reads of the photo uri now return the PNG bytes. The uri is then delivered as the pick
        // result, which opens the preview dialog.
        shadowOf(fees.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(fees).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        Dialog preview = ShadowDialog.getLatestDialog();
        EditText amount = preview.findViewById(R.id.et_amount);
        // An empty amount is refused with an error on the field and nothing is submitted.
        preview.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please Enter Amount", amount.getError().toString());
        // a lone decimal point, which the amount field lets through, is no amount either
        amount.setText(".");
        preview.findViewById(R.id.tv_submit).performClick();
        assertEquals("Please Enter Amount", amount.getError().toString());
        amount.setText("20000");
        preview.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> shownDialogWith("School Fee Added") != null);
        // Fields missing from a payment read as 0. Exactly one row for fee 2 and student 101 shows
        // that the three submits stored a single payment.
        List<JsonObject> mine = Json.where(server.getSchool().list("payments"), p -> Json.i(p, "fee_id", 0) == 2 && Json.i(p, "student_id", 0) == 101);
        assertEquals(1, mine.size());
        JsonObject paid = mine.get(0);
        assertEquals(20000, Json.i(paid, "paid_amount", 0));
        // The stored receipt path carries a "/files/" prefix, which is removed to form the key of
        // the school's file map.
        assertArrayEquals(png.toByteArray(), server.getSchool().files.get(Json.str(paid, "receipt").replace("/files/", "")));

        // payment status: part-paid with what is left, the earlier term paid
        fees.findViewById(R.id.notification_tab).performClick();
        idle();
        FeesStatusFragment status = page(fees, FeesStatusFragment.class);
        // onRefresh is called so the list is fetched again and includes the payment just made.
        status.onRefresh();
        RecyclerView statusList = status.getView().findViewById(R.id.recycler);
        // Polls for three rows with row 1 showing N 45000.0, so the assertions below read data
        // loaded after the payment.
        waitUntil(() -> statusList.getAdapter().getItemCount() == 3 && rows(statusList).get(1).contains("N 45000.0"));
        List<String> statusRows = rows(statusList);
        assertTrue(statusRows.get(2), statusRows.get(2).contains(" - ") && statusRows.get(2).contains("Third Term"));
        View partRow = statusList.findViewHolderForAdapterPosition(1).itemView;
        View paidRow = statusList.findViewHolderForAdapterPosition(2).itemView;
        // The drawable resource id tells the part-paid row (party_paid) from the fully paid row
        // (paid).
        assertEquals(R.drawable.party_paid, shadowOf(((ImageView) partRow.findViewById(R.id.status_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.paid, shadowOf(((ImageView) paidRow.findViewById(R.id.status_icon)).getDrawable()).getCreatedFromResId());

        // the receipt PDF downloads and opens
        JsonObject fee1 = server.getSchool().byId("fees", 1);
        // The receipt is expected under external storage at GSS Zuba/FeeReceipts, named by term
        // and fee 1's created_at.
        File pdf = new File(Environment.getExternalStorageDirectory() + "/GSS Zuba/FeeReceipts/Third Term " + Json.str(fee1, "created_at") + ".pdf");
        Intent view = new Intent(Intent.ACTION_VIEW).setData(FileProvider.getUriForFile(fees, "com.cyvaren.fctgsszuba.provider", pdf));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.Pdf";
        // Registering a resolver for this exact view intent gives the tapped download an activity
        // to start.
        shadowOf(fees.getPackageManager()).addResolveInfoForIntent(view, viewer);
        paidRow.findViewById(R.id.imageView25).performClick();
        waitUntil(() -> shadowOf(fees).peekNextStartedActivity() != null);
        assertEquals(view.getData(), shadowOf(fees).getNextStartedActivity().getData());
        // A non-empty file shows the PDF was written before the viewer was started.
        assertTrue(pdf.length() > 0);
        assertEquals(View.VISIBLE, paidRow.findViewById(R.id.textView106).getVisibility());
    }
}
