package com.cyvaren.app.teacher.menu.item.report;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.request.AddReportRequest;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.teacher.menu.MainTeacherActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import schoolserver.Json;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ways into the report screens and the taps they need (rows of RecyclerViews and popups). */
abstract class ReportTestBase extends ServerBackedTest {

    /** Teacher menu → Reports → the report sessions list → the first session → the report hub. */
    static Activity openHub() {
        Activity menu = start(MainTeacherActivity.class, null);
        menu.findViewById(R.id.menu_reports).performClick();
        Activity sessions = next(menu);
        assertTrue(sessions instanceof StudentReportTeacherActivity);
        RecyclerView list = sessions.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        tapRow(list, 0);
        Activity hub = next(sessions);
        assertTrue(hub instanceof TeacherSelectReportActivity);
        return hub;
    }

    /** The page of the hub's pager (0 by subject, 1 by student, 2 results). */
    static View page(Activity hub, int index) {
        ViewPager pager = hub.findViewById(R.id.view_pager);
        pager.setCurrentItem(index, false);
        Class<?>[] kinds = {EnterBySubjectFragment.class, EnterResultFragment.class, index == 2 && !(pageFragment(hub, ViewResultFragment.class) != null)
                ? ViewResultPrincipalFragment.class : ViewResultFragment.class};
        waitUntil(() -> pageFragment(hub, kinds[index]) != null && pageFragment(hub, kinds[index]).getView() != null);
        return pageFragment(hub, kinds[index]).getView();
    }

    static Fragment pageFragment(Activity hub, Class<?> kind) {
        for (Fragment f : ((FragmentActivity) hub).getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (kind.isInstance(page)) return page;
            }
        }
        return null;
    }

    /** Lays the list out and gives the row view at the position. */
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

    /** Taps the row of the latest popup's list that shows the text. */
    static void pickFromPopup(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        row(list, 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i)).contains(text)) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError(text + " not in the popup");
    }

    /** The TextView under the view whose text is exactly the given one. */
    static TextView textView(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = textView(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Every text of the latest dialog, "" if none is showing. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : String.join("\n", texts(d.getWindow().getDecorView()));
    }

    /** Waits for the latest dialog to show the text, then presses its button (DialogInterface.BUTTON_*). */
    static void answerDialog(String text, int button) {
        waitUntil(() -> dialogText().contains(text));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitUntil(() -> true);
    }

    /** Stores scores for one student through addReport, as the by-student screen sends them. */
    static void addReport(int studentId, int termId, Integer caId, int[][] subjectScores) {
        AddReportRequest request = new AddReportRequest();
        request.type = caId == null ? "term" : "ca";
        request.studentId = String.valueOf(studentId);
        request.sessionId = 2;
        request.termId = termId;
        request.caId = caId;
        request.subjects = new ArrayList<>();
        for (int[] s : subjectScores) {
            AddReportRequest.Subject subject = new AddReportRequest.Subject();
            subject.subjectId = s[0];
            subject.score = (double) s[1];
            request.subjects.add(subject);
        }
        AtomicReference<BaseResponse> done = new AtomicReference<>();
        ServerApi.Teacher.addReport(RuntimeEnvironment.getApplication(), request, false, done::set);
        waitUntil(() -> done.get() != null);
        assertTrue(done.get().isOk());
    }

    /** The stored score of a student's subject in a term of session 2 (caId 0 = exam), or null. */
    static Double stored(int studentId, int termId, int subjectId, int caId) {
        for (com.google.gson.JsonObject o : Json.objs(server.getSchool().list("scores"))) {
            if (Json.i(o, "student_id", 0) == studentId && Json.i(o, "session_id", 0) == 2 && Json.i(o, "term_id", 0) == termId
                    && Json.i(o, "subject_id", 0) == subjectId && Json.i(o, "ca_id", -1) == caId) {
                return o.get("score").getAsDouble();
            }
        }
        return null;
    }
}
