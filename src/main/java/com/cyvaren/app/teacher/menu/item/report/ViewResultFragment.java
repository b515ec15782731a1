/*
 * Shows a searchable, pull-to-refresh list of students for one class, section and department,
 * chosen through a child ClassDepartmentSelectionFragment. That child is attached in onViewCreated
 * and reports back through onSelectionDataLoaded, onSelectionChanged and onError. When it loads
 * exactly one entry, that entry is picked automatically and the selector is hidden. Each pick
 * stores selectedData and calls getStudentByClassSectionDepartment, whose callback replaces
 * students and classDataResponse and pushes them into the StudentPickReportAdapter. Searching
 * hands the adapter filtered copies and leaves students intact, so emptying the search box brings
 * the full list back.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.GetStudentsResponse;
import com.cyvaren.app.server.model.response.teacher.GetClassDataResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherBasicData;
import com.cyvaren.app.teacher.ClassDepartmentSelectionFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewResultFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ClassDepartmentSelectionFragment.ClassDepartmentSelectionListener {
    private EditText searchEt;
    private RecyclerView recyclerView;
    private TextView noInfoTextview;
    /**
     * The full, unfiltered list from the last successful load. Search results go to the adapter as
     * separate lists, so this stays the source for every filter and for restoring the list when
     * the search box is emptied.
     */
    private List<GetStudentsResponse> students;
    private StudentPickReportAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Null until the first successful load; it is passed to the adapter with every list, filtered
     * or not.
     */
    private GetClassDataResponse classDataResponse;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * The current class/section/department choice, and the one onRefresh reloads. It stays null
     * until the child fragment delivers a single entry or the user makes a selection.
     */
    private GetTeacherBasicData selectedData;

    public static Fragment newInstance() {
        return new ViewResultFragment();
    }

    public ViewResultFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before any view exists, because onRefresh reads isClassTeacher from
        // it.
        sharedPreferenceManager = new SharedPreferenceManager(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_result_fragment, container, false);
        searchEt = v.findViewById(R.id.search);
        ImageView searchBtn = v.findViewById(R.id.searchBtn);
        noInfoTextview = v.findViewById(R.id.noinfotext);
        recyclerView = v.findViewById(R.id.recycler);
        refreshLayout = v.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        students = new ArrayList<GetStudentsResponse>();
        // The adapter starts with an empty list, and classDataResponse is still null here unless a
        // load has already finished.
        adapter = new StudentPickReportAdapter(getActivity(), students, classDataResponse);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);


        // The button and the keyboard's search action (below) share one path. Empty text gives a
        // warning dialog; anything else searches with the no-match popup enabled.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                String text = searchEt.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    searchStudent(text, true);
                } else {
                    showErrorDialog("Please input something to search.");
                }
            }
        });


        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    String text = searchEt.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        searchStudent(text, true);
                    } else {
                        showErrorDialog("Please input something to search.");
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the search.
                return false;
            }
        });


        // Live filtering on each keystroke passes false, so no dialog interrupts typing. An empty
        // box hands the adapter the stored full list again.
        searchEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    searchStudent(s.toString(), false);
                } else {
                    //check if there is no text so we now need to update recycler
                    adapter.setData(students, classDataResponse, selectedData);
                }
            }
        });
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made visible on every view creation, because onSelectionDataLoaded may hide it when only
        // one entry exists.
        view.findViewById(R.id.selectionFragmentContainer).setVisibility(View.VISIBLE);

        ClassDepartmentSelectionFragment fragment = new ClassDepartmentSelectionFragment();
        fragment.setSelectionChangeListener(this);
        // Using replace rather than add keeps a recreated view from stacking a second selector in
        // the same container.
        getChildFragmentManager().beginTransaction().replace(R.id.selectionFragmentContainer, fragment).commit();
    }

    @Override
    public void onRefresh() {
        // A reload needs both a class teacher and a selection; otherwise the spinner is stopped at
        // once so it does not spin indefinitely. Clearing the text fires the watcher with empty
        // text, which shows the current full list until the new response arrives.
        if (sharedPreferenceManager.isClassTeacher() && selectedData != null) {
            searchEt.setText("");
            getStudentByClassSectionDepartment(selectedData);
        } else {
            refreshLayout.setRefreshing(false);
        }

    }

    /**
     * Matching is a case-insensitive substring test on the name, so the query "an" matches both
     * "Ananya" and "Dan". When students is null or empty, the adapter is left untouched and only
     * the optional dialog appears.
     */
    private void searchStudent(String queryString, boolean flagToShowNoMatchFoundPopup) {
        List<GetStudentsResponse> searchResult = new ArrayList<>();

        if (students != null && !students.isEmpty()) {

            for (GetStudentsResponse info : students) {
                String name = info.name.toLowerCase();
                if (name.contains(queryString.toLowerCase())) {
                    searchResult.add(info);
                }
            }


            if (!searchResult.isEmpty()) {
                adapter.setData(searchResult, classDataResponse, selectedData);
            } else {

                if (flagToShowNoMatchFoundPopup) {
                    // The dialog's OK handler clears the search box, and through the text watcher
                    // that restores the full list.
                    showErrorDialog("Sorry, no matches found for your query.");
                    adapter.setData(new ArrayList<>(), classDataResponse, selectedData);
                } else {
                    adapter.setData(new ArrayList<>(), classDataResponse, selectedData);
                }
            }
        } else {
            if (flagToShowNoMatchFoundPopup) {
                showErrorDialog("Sorry, no matches found for your query.");
            }
        }
    }


    /**
     * Closing the dialog with OK also empties the search box, so every warning ends with the
     * unfiltered list shown again.
     */
    private void showErrorDialog(String message) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setTitle("Warning!");
        builder1.setMessage(message);
        builder1.setNegativeButton("OK", (dialog, id) -> {
            dialog.dismiss();
            searchEt.setText("");
        });
        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Nothing to hide from when no view has focus
        View focused = getActivity().getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * The callback stops the refresh spinner whatever the outcome, but it replaces data only when
     * isOk is true. A failed response keeps the previous list on screen.
     */
    private void getStudentByClassSectionDepartment(final GetTeacherBasicData selectedData) {
        if (selectedData == null) return;


        ServerApi.Teacher.getStudentByClassSectionDepartment(getActivity(), selectedData.classId, selectedData.sectionId, selectedData.departmentId, response -> {

            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            if (response.isOk()) {
                classDataResponse = response.getData();
                // A missing or empty student list clears the list and shows the no-info text.
                if (classDataResponse != null && classDataResponse.students != null && !classDataResponse.students.isEmpty()) {
                    noInfoTextview.setVisibility(View.GONE);
                    students = classDataResponse.students;
                    adapter.setData(students, classDataResponse, ViewResultFragment.this.selectedData);
                    recyclerView.setAdapter(adapter);
                } else {
                    students = new ArrayList<GetStudentsResponse>();
                    adapter.setData(students, classDataResponse, ViewResultFragment.this.selectedData);
                    noInfoTextview.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onSelectionDataLoaded(List<GetTeacherBasicData> data) {
        if (data == null || data.isEmpty()) {
            showInfo("No Students Available");
            return;
        }
        if (data.size() > 1) {
            showInfo(getString(R.string.selectClass));
        } else if (data.size() == 1) {
            GetTeacherBasicData d = data.get(0);
            selectedData = d;
            getStudentByClassSectionDepartment(d);
            getView().findViewById(R.id.selectionFragmentContainer).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelectionChanged(GetTeacherBasicData selectedData) {
        this.selectedData = selectedData;
        getStudentByClassSectionDepartment(selectedData);
    }

    @Override
    public void onError(Exception e) {
        // The exception is not inspected; every failure shows the same text.
        showInfo("Something Went Wrong");
    }

    /**
     * Only the info text changes; whatever the list currently shows stays in place.
     */
    public void showInfo(String message) {
        noInfoTextview.setVisibility(View.VISIBLE);
        noInfoTextview.setText(message);
    }
}
