/*
 * Lists the assessments (Ca) of one term and opens ViewReportActivity with a report type chosen by
 * what was tapped: "ca" for a list row, "term" for the term label and "full" for the session
 * label. onCreate reads the Ca list, the term and the session id from the hosting activity's
 * intent. onCreateView fills the header from stored login data. Each tap also updates which choice
 * looks selected: the two labels toggle each other, and resetAdapter swaps in a new adapter whose
 * row mark is given as an argument.
 */
package com.cyvaren.app.parent.menu.items.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.GetStudentReportResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SelectCaReportFragment extends Fragment implements View.OnClickListener, SelectCaReportAdapter.OnCaReportSelectListener {
    private RecyclerView recyclerView;
    private SelectCaReportAdapter adapter;
    private TextView sessionReport;
    private ArrayList<GetStudentReportResponse.Session.Ca> caList;
    private ImageView userIcon;
    private TextView userName, classField, divisionField;
    private GetStudentReportResponse.Session.Term term;
    private TextView termField;
    private String sessionId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These extras are the ones SelectReportFragment.onTermSelected puts. onCreateView reads
        // term.name, so the intent must carry a term.
        caList = (ArrayList<GetStudentReportResponse.Session.Ca>) getActivity().getIntent().getSerializableExtra("ca");
        term = (GetStudentReportResponse.Session.Term) getActivity().getIntent().getSerializableExtra("term");
        sessionId = getActivity().getIntent().getStringExtra("session");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_ca_report_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());

        recyclerView = view.findViewById(R.id.recycler_view);
        userIcon = view.findViewById(R.id.user_image);
        userName = view.findViewById(R.id.user_name_field);
        classField =  view.findViewById(R.id.class_field);
        divisionField = view.findViewById(R.id.division_field);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Index 0 highlights the first Ca row when the screen opens. This call must come after
        // recyclerView is found, because resetAdapter attaches to it.
        resetAdapter(0);

        SharedPreferenceManager manager = new SharedPreferenceManager(getActivity());
        // The stored user info is cast to LoginResponse, and the header's name, avatar, class and
        // division are all read from it.
        LoginResponse response = (LoginResponse) manager.getUserInfo().getData();

        userName.setText(String.format("%s", response.getFullName()));
        Picasso.get().load(response.getAvatar()).transform(new CircleTransform()).into(userIcon);
        classField.setText(String.format("Class: %s", response.getClassField()));
        divisionField.setText(String.format("Division/Arm: %s", response.getDivisionArm()));

        sessionReport = view.findViewById(R.id.session_report);
        termField = view.findViewById(R.id.term_field);
        sessionReport.setOnClickListener(this);
        termField.setOnClickListener(this);

        termField.setText(term.name + " Report");
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.session_report:
                // -1 matches no row index, so the rebuilt adapter shows no Ca row highlighted
                // while the session label takes the mark.
                resetAdapter(-1);
                sessionReport.setSelected(true);
                termField.setSelected(false);
                Intent intent = new Intent(getActivity(), ViewReportActivity.class);
                intent.putExtra("type", "full");
                // Only the full report gets the whole Ca list. The term report below receives just
                // the session id and the term.
                intent.putExtra("caList", caList);
                intent.putExtra("session", sessionId);
                intent.putExtra("term", term);
                startActivity(intent);
                break;
            case R.id.term_field:
                resetAdapter(-1);
                termField.setSelected(true);
                sessionReport.setSelected(false);
                Intent termIntent = new Intent(getActivity(), ViewReportActivity.class);
                termIntent.putExtra("type", "term");
                termIntent.putExtra("session", sessionId);
                termIntent.putExtra("term", term);
                startActivity(termIntent);
                break;
        }
    }

    /**
     * Builds a fresh adapter over the same caList instead of changing the old one, so the new mark
     * shows on every row at once. The listener must be set again each time, or row taps would stop
     * reaching onReportSelected.
     */
    public void resetAdapter(int selectedPosition) {
        adapter = new SelectCaReportAdapter(getActivity(), caList);
        adapter.setListener(this);
        adapter.setSelectedPostion(selectedPosition);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onReportSelected(GetStudentReportResponse.Session.Ca ca, int position) {
        // A row tap clears both label marks. The adapter moves the row mark itself after this
        // method returns.
        termField.setSelected(false);
        sessionReport.setSelected(false);
        Intent intent = new Intent(getActivity(), ViewReportActivity.class);
        intent.putExtra("type", "ca");
        // caList.get(position) is the same Ca that the adapter passed in, because both read the
        // same list.
        intent.putExtra("ca", caList.get(position));
        intent.putExtra("session", sessionId);
        intent.putExtra("term", term);
        startActivity(intent);
    }
}
