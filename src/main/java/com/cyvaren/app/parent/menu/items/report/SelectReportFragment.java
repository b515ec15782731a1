/*
 * Shows the terms of one session, taken from the "session" intent extra, together with a session
 * report label, under a header filled from stored login data. Tapping the label marks it, rebuilds
 * the term adapter with no row highlighted, and opens ViewReportActivity with type "session".
 * Tapping a term opens SelectCaReportActivity with the session's Ca list, the session id, and the
 * term with its index; that screen reads them back from its intent.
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

public class SelectReportFragment extends Fragment implements View.OnClickListener, SelectTermAdapter.OnTermSelectedListener {
    private RecyclerView termsListview;
    private SelectTermAdapter adapter;
    private GetStudentReportResponse.Session session;
    private TextView userName, classField, divisionField;
    private ImageView userIcon;
    private TextView sessionReport;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView reads session.terms, so this screen needs the "session" extra that
        // StudentReportFragment puts on its intent.
        session = (GetStudentReportResponse.Session) getActivity().getIntent().getSerializableExtra("session");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_report_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());

        termsListview = view.findViewById(R.id.termsListView);
        termsListview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new SelectTermAdapter has enabledPosition 0, so the first term row opens highlighted.
        adapter = new SelectTermAdapter(getActivity(), session.terms);
        adapter.setListener(this);
        termsListview.setAdapter(adapter);

        userIcon = view.findViewById(R.id.user_image);
        userName = view.findViewById(R.id.user_name_field);
        classField =  view.findViewById(R.id.class_field);
        divisionField = view.findViewById(R.id.division_field);

        SharedPreferenceManager manager = new SharedPreferenceManager(getActivity());
        LoginResponse response = (LoginResponse) manager.getUserInfo().getData();

        userName.setText(String.format("%s", response.getFullName()));
        Picasso.get().load(response.getAvatar()).transform(new CircleTransform()).into(userIcon);
        classField.setText(String.format("Class: %s", response.getClassField()));
        divisionField.setText(String.format("Division/Arm: %s", response.getDivisionArm()));

        sessionReport = view.findViewById(R.id.session_report);
        sessionReport.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.session_report) {
            sessionReport.setSelected(true);
            adapter = new SelectTermAdapter(getActivity(), session.terms);
            adapter.setListener(this);
            // -1 matches no row index, so every term row loses its highlight. A new adapter is
            // attached because setSelectedPosition alone does not rebind rows.
            adapter.setSelectedPosition(-1);
            termsListview.setAdapter(adapter);
            Intent intent = new Intent(getActivity(), ViewReportActivity.class);
            intent.putExtra("type", "session");
            // The id is sent as a String, the form SelectCaReportFragment reads back with
            // getStringExtra.
            intent.putExtra("session", String.valueOf(session.id));
            startActivity(intent);
        }
    }

    @Override
    public void onTermSelected(GetStudentReportResponse.Session.Term term, int position) {
        Intent intent = new Intent(getActivity(), SelectCaReportActivity.class);
        // The raw ArrayList cast selects the Serializable overload of putExtra, and
        // SelectCaReportFragment casts the extra back to an ArrayList of Ca. If session.ca is some
        // other List type at runtime, this cast throws.
        intent.putExtra("ca", (ArrayList) session.ca);
        intent.putExtra("session", String.valueOf(session.id));
        // When the index is not below the size of terms, no "term" or "termPos" extra is added.
        if (session.terms.size() > position) {
            intent.putExtra("term", session.terms.get(position));
            intent.putExtra("termPos", position);
        }
        startActivity(intent);
        // The label loses its mark once the next screen is started. The adapter moves the row mark
        // on its own.
        sessionReport.setSelected(false);
    }
}
