/*
 * Reads the report request from the hosting activity's intent, picks one of four server calls by
 * "type", and shows the answer in a ReportView or a "not ready" text. The student id comes from
 * the signed-in user stored in shared preferences. All four calls share one listener, showResult,
 * which checks the fragment is still attached before touching views. A missing or unknown type
 * falls through to the session report.
 */
package com.cyvaren.app.parent.menu.items.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.parent.view.ReportView;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetStudentReportResponse;
import com.cyvaren.app.server.model.response.GetStudentReportResultResponse;
import com.cyvaren.app.server.model.response.LoginResponse;

import java.util.ArrayList;

/**
 * Fetches the report that ViewReportActivity's extras name for the signed-in student and shows
 * it in a ReportView: "session" the whole session, "term" one term, "ca" one CA of a term, "full"
 * all the CAs of a term. An answer without results shows "Report not Ready".
 */
public class ViewReportFragment extends Fragment {

    private ReportView reportView;
    private TextView notReadyText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_report_parent_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());
        TextView title = view.findViewById(R.id.report_title);
        reportView = view.findViewById(R.id.report_view);
        notReadyText = view.findViewById(R.id.report_not_ready);

        // Extras belong to the activity, so this fragment depends on being hosted by
        // ViewReportActivity or one started with the same extras.
        Intent intent = getActivity().getIntent();
        String type = intent.getStringExtra("type");
        String sessionId = intent.getStringExtra("session");
        // Needed for "term", "ca" and "full", whose titles and calls read term.name and term.id;
        // "ca" also needs ca.
        GetStudentReportResponse.Session.Term term = (GetStudentReportResponse.Session.Term) intent.getSerializableExtra("term");
        GetStudentReportResponse.Session.Ca ca = (GetStudentReportResponse.Session.Ca) intent.getSerializableExtra("ca");
        @SuppressWarnings("unchecked")
        ArrayList<GetStudentReportResponse.Session.Ca> caList = (ArrayList<GetStudentReportResponse.Session.Ca>) intent.getSerializableExtra("caList");

        // The signed-in user's id is used as the student id for every report call.
        LoginResponse user = new SharedPreferenceManager(getActivity()).getUserInfo().getData();
        String studentId = String.valueOf(user.getId());
        // One listener for all four calls, so results are shown the same way whichever report was
        // asked for.
        ServerApi.OnFinishedListener<BaseResponse<GetStudentReportResultResponse>> listener = this::showResult;

        if ("term".equals(type)) {
            title.setText(String.format("%s Report", term.name));
            ServerApi.Teacher.getTermResult(getActivity(), studentId, sessionId, String.valueOf(term.id), listener);
        } else if ("ca".equals(type)) {
            title.setText(String.format("%s - %s", term.name, ca.name));
            ServerApi.Teacher.getCaResult(getActivity(), studentId, sessionId, String.valueOf(term.id), String.valueOf(ca.id), listener);
        } else if ("full".equals(type)) {
            title.setText(String.format("%s - All CA Report", term.name));
            // A missing CA list is sent as an empty list, not null.
            ServerApi.Teacher.getResultForAllCa(getActivity(), studentId, caList != null ? caList : new ArrayList<>(),
                    sessionId, String.valueOf(term.id), listener);
        } else {
            // Reached for "session" and for a null or unknown type.
            title.setText("Session Report");
            ServerApi.Teacher.getSessionResult(getActivity(), studentId, sessionId, listener);
        }
        return view;
    }

    private void showResult(BaseResponse<GetStudentReportResultResponse> response) {
        // The answer may arrive after the user has left the screen; without this check getActivity
        // and the views would be used on a detached fragment.
        if (!isAdded()) {
            return;
        }
        // No connection is checked first, so it only toasts and leaves the views as they were.
        if (response.isNoConnection()) {
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        } else if (response.isOk() && response.getData() != null
                && response.getData().result != null && !response.getData().result.isEmpty()) {
            notReadyText.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
            reportView.setData(response.getData());
        } else if (response.isLogout()) {
            // A logged-out answer signs the user out instead of showing "not ready".
            Tools.logout(getActivity());
        } else {
            // Covers OK answers without results and any other error.
            reportView.setVisibility(View.GONE);
            notReadyText.setVisibility(View.VISIBLE);
        }
    }
}
