/*
 * Shows a teacher the students of one class, section and department, and lets them filter that
 * list by name. After the view is built, a child selector fragment reports the available classes
 * back through the selection listener. A single class is picked automatically; otherwise the
 * user's choice arrives in onSelectionChanged. Either path calls
 * getStudentByClassSectionDepartment, whose callback replaces students and classDataResponse,
 * pushes them into the adapter and sets the maximum score. Search builds filtered copies for the
 * adapter, so students keeps the last loaded full list, and pull-to-refresh repeats the load for
 * class teachers.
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

public class EnterResultFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,ClassDepartmentSelectionFragment.ClassDepartmentSelectionListener{

    private RecyclerView recyclerView;
    private EditText searchEt;
    /**
     * Full list from the last successful load; search results are separate lists handed to the
     * adapter and are never written back here.
     */
    private List<GetStudentsResponse> students;
    private StudentEnterReportAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView     noInfoText;
    private SharedPreferenceManager sharedPreferenceManager;
    /**
     * Class, section and department chosen in the selector; it stays null until the user chooses
     * or a single class is auto-selected, and onRefresh depends on it.
     */
    private GetTeacherBasicData selectedData;
    /**
     * Last server payload; its subjects or caList decide the adapter's maximum score.
     */
    private GetClassDataResponse classDataResponse;

    public static Fragment newInstance() {
        return new EnterResultFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceManager = new SharedPreferenceManager(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enter_result_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        searchEt = view.findViewById(R.id.search);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        noInfoText = view.findViewById(R.id.noinfotext);
        refreshLayout.setOnRefreshListener(this);

        ImageView searchBtn = view.findViewById(R.id.searchBtn);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // A fresh empty list is made each time the view is built; it is filled only when a load
        // finishes.
        students = new ArrayList<>();
        adapter = new StudentEnterReportAdapter(getActivity(), students, classDataResponse);
        adapter.setHasStableIds(true);

        // classDataResponse is set only by a finished load, so this branch runs when the view is
        // rebuilt after data arrived. The cap is the first subject's total or, failing that, 100
        // minus 10 per CA entry, so 3 CAs give 70.
        if (classDataResponse != null) {
            if (classDataResponse.subjects != null && !classDataResponse.subjects.isEmpty()) {
                adapter.setMaxScore(classDataResponse.subjects.get(0).total);
            } else if (classDataResponse.caList != null && !classDataResponse.caList.isEmpty()) {
                adapter.setMaxScore(100 - classDataResponse.caList.size() * 10);
            }
        }
        recyclerView.setAdapter(adapter);

        // perform click listener on search icon to find student in the list
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                String searchString = searchEt.getText().toString();
                if (!TextUtils.isEmpty(searchString)) {
                    searchStudent(searchString, true);
                } else {
                    showErrorDialog("Please input something to search.");

                }
            }
        });

        // perform click listener on keyboard search key
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    String searchString = searchEt.getText().toString();
                    if (!TextUtils.isEmpty(searchString)) {
                        searchStudent(searchString, true);
                    } else {
                        showErrorDialog("Please input something to search.");

                    }
                }
                // Returning false leaves the action to default handling after the search has
                // already run.
                return false;
            }
        });

        // set the listener for the search edit text field to facilitate search without click on search icon
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing filters silently (showError false), so no dialog appears on each
                // keystroke; only the button and the keyboard search key report no matches.
                if (!TextUtils.isEmpty(s.toString())) {
                    searchStudent(s.toString(), false);
                } else {
                    // when edittext becomes empty, reset the list to the original value
                    adapter.setData(students, classDataResponse, selectedData);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);

        // The selector container is shown for every new view; onSelectionDataLoaded hides it again
        // when only one class exists.
        view.findViewById(R.id.selectionFragmentContainer).setVisibility(View.VISIBLE);
        ClassDepartmentSelectionFragment fragment = new ClassDepartmentSelectionFragment();
        fragment.setSelectionChangeListener(this);
        // This fragment is registered as the selector's listener before the commit, so the
        // selector's load results and the user's choices come back here.
        getChildFragmentManager().beginTransaction().replace(R.id.selectionFragmentContainer,fragment).commit();

    }

    /**
     * search for student in the recycler view adapter and return the subset
     * @param searchString -- the search string
     * @param showError    -- flag to determine if to show error or not.
     */
    private void searchStudent(String searchString, boolean showError) {
        List<GetStudentsResponse> results = new ArrayList<>();
        // The match is a case-insensitive substring test on the name, so "ade" matches "Adebayo".
        // With no loaded students the adapter is left unchanged, and only the error dialog may
        // show.
        if (students != null && !students.isEmpty()) {
            for (GetStudentsResponse studentResponse : students) {

                // check if the student name contains the search string
                if (studentResponse.name.toLowerCase().contains(searchString.toLowerCase())) {
                    results.add(studentResponse);
                }
            }
            if (!results.isEmpty()) {
                adapter.setData(results, classDataResponse, selectedData);
            } else {
                if (showError) {
                    showErrorDialog("Sorry, no matches found for your query.");
                    // Setting an empty list keeps stale matches from an earlier keystroke off the
                    // screen.
                    adapter.setData(new ArrayList<>(), classDataResponse, selectedData); // clearing out the data
                } else {
                    adapter.setData(new ArrayList<>(), classDataResponse, selectedData);
                }
            }
        } else {
            if (showError) {
                showErrorDialog("Sorry, no matches found for your query.");
            }
        }
    }

    /**
     * Hide the keyboard
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
    }

    /**
     * shows an error dialog
     * @param msge -- the alert message
     */
    private void showErrorDialog(String msge) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Warning!");
        alertDialog.setMessage(msge);
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clearing the field fires the TextWatcher with empty text, which restores the
                // full students list in the adapter.
                searchEt.setText("");
            }
        });
        alertDialog.create();
        alertDialog.show();
    }

    @Override
    public void onRefresh() {
        // Only class teachers reload, and the field is cleared first so old search text does not
        // filter the refreshed list.
        if(sharedPreferenceManager.isClassTeacher()) {
            searchEt.setText("");
            getStudentByClassSectionDepartment(selectedData);
        }
        // When no request is sent (not a class teacher, or no selection yet), the spinner is
        // stopped here; otherwise the response callback stops it.
        if (!sharedPreferenceManager.isClassTeacher() || selectedData == null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * endpoint to get students by class, section or department
     * @param data -- GetTeacherBasicData
     */
    private void getStudentByClassSectionDepartment(GetTeacherBasicData data) {
        if (data != null) {
            // The spinner is stopped whatever the outcome; on a non-OK response nothing else
            // changes, so the old list stays on screen.
            ServerApi.Teacher.getStudentByClassSectionDepartment(getActivity(), data.classId, data.sectionId, data.departmentId, response -> {
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
                if (response.isOk()) {
                    if (response.getData() != null && response.getData().students != null) {
                        classDataResponse =  response.getData();
                        // Both fields are replaced together, so later searches and refreshes work
                        // on the newly loaded class.
                        students = response.getData().students;
                        adapter.setData(students, classDataResponse, selectedData);
                        noInfoText.setVisibility(View.GONE);
                        recyclerView.setAdapter(adapter);
                    } else {
                        showInfo("No Students Available");
                    }
                    // The cap is reapplied on each load: the first subject's total when subjects
                    // exist, else 100 minus 10 per CA entry, so an empty caList gives 100.
                    if (response.getData() != null && response.getData().subjects != null && !response.getData()
                            .subjects.isEmpty()) {
                        adapter.setMaxScore(response.getData().subjects.get(0).total);
                    } else if (response.getData() != null && response.getData().caList != null) {
                        adapter.setMaxScore(100 - response.getData().caList.size() * 10);
                    }
                }
            });
        }
    }

    @Override
    public void onSelectionDataLoaded(List<GetTeacherBasicData> data) {
        if (data != null && !data.isEmpty()) {
            // With several classes, the user is prompted and the selector stays visible; with
            // exactly one, it is loaded directly and the selector is hidden.
            if (data.size() > 1) {
                //multiple class listed, let user decide otherwise
                showInfo(getString(R.string.selectClass));
            } else if(data.size()==1) {
                //get students when only one class is listed
                selectedData = data.get(0);
                getStudentByClassSectionDepartment(selectedData);
                getView().findViewById(R.id.selectionFragmentContainer).setVisibility(View.GONE);
            }
        } else {
            showInfo("No Students Available");
        }
    }

    @Override
    public void onSelectionChanged(GetTeacherBasicData selectedData) {
        // The selection is stored before loading so that refresh and search later use the same
        // selection.
        this.selectedData = selectedData;
        getStudentByClassSectionDepartment(selectedData);
    }

    @Override
    public void onError(Exception error) {
        showInfo("Something Went Wrong");
    }

    /**
     * This only shows the message; the list itself is neither hidden nor cleared.
     */
    public void showInfo(String message) {
        noInfoText.setVisibility(View.VISIBLE);
        noInfoText.setText(message);
    }
}
