/*
 * Lets a principal pick a class, division and department from the school's data, then loads that
 * group's students into a report list. onCreate starts getSchoolData, which fills the three option
 * lists. The viewStudentReport button opens a filter popup whose three rows each open a dropdown
 * popup and store the chosen id in a field. The popup's getReport button and pull-to-refresh both
 * call getReport, which needs all three ids and, on success, rebuilds the StudentPickReportAdapter
 * from the response. The ids persist across popups, so a later refresh reuses the last choice.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.auth.student.StringCustomAdapter;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetSchoolDataResponse;
import com.cyvaren.app.server.model.response.teacher.GetClassDataResponse;

import java.util.ArrayList;
import java.util.List;

public class ViewResultPrincipalFragment extends Fragment {
    private View mainContainer, classContainer,departmentContainer,divisionContainer;
    private TextView classText, divisionText,departmentTxt;
    private RecyclerView recyclerView;
    private GetClassDataResponse classDataResponse;
    private List<GetSchoolDataResponse.Class> classes;
    private List<GetSchoolDataResponse.DivisionArm> divisions;
    private List<GetSchoolDataResponse.Department> departments;
    /**
     * These are boxed Integers so that null can mean "not chosen"; getReport refuses to run while
     * any of the three is null.
     */
    private Integer selectedClassId;
    private Integer selectedDivisionId;
    private Integer selectedDepartmentId;
    private StudentPickReportAdapter studentPickReportAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    public ViewResultPrincipalFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started in onCreate, before the view exists. Until the answer arrives, the dropdown
        // methods return early because their lists are still null.
        getSchoolData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.view_result_principal, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mainContainer = view.findViewById(R.id.root);
        TextView viewReport = view.findViewById(R.id.viewStudentReport);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.studentListView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        viewReport.setOnClickListener(this::onViewReportClick);
    }


    public void onRefresh(){
        getReport(false);
    }
    public void onViewReportClick(View v){
        showStudentFilterDialog();
    }

    /**
     * A new popup is built on each click, and the label and container fields are rebound to its
     * freshly inflated views. Its labels therefore show the layout's own text, while the
     * previously chosen ids stay set.
     */
    private void showStudentFilterDialog() {


        final PopupWindow popupWindow = new PopupWindow(getActivity());
        popupWindow.setAnimationStyle(R.style.MyAniam);
        LayoutInflater li = LayoutInflater.from(getActivity());
        final View view = li.inflate(R.layout.filter_student_layout, null, false);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // A transparent background drawable lets the full-screen popup show its layout without an
        // opaque window behind it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));


        final TextView okbtn = view.findViewById(R.id.getReport);
        classText = view.findViewById(R.id.class_name);
        divisionText = view.findViewById(R.id.division_name);
        divisionContainer = view.findViewById(R.id.division_container);
        departmentContainer = view.findViewById(R.id.department_container);
        departmentTxt = view.findViewById(R.id.department_name);
        classContainer = view.findViewById(R.id.class_container);
        ImageView cancel = view.findViewById(R.id.cancel);

        cancel.setOnClickListener(v -> popupWindow.dismiss());

        classContainer.setOnClickListener(v -> selectClass());
        departmentContainer.setOnClickListener(v -> selectDepartment());
        divisionContainer.setOnClickListener(v -> selectDivision());
        // Dismisses first, then requests the report. The true flag is forwarded to the server
        // call, whereas pull-to-refresh passes false.
        okbtn.setOnClickListener(v -> {
            popupWindow.dismiss();

            getReport(true);
        });




        // BadTokenException is raised when the anchor's window can no longer host a popup. It is
        // caught and printed so that opening the filter cannot crash the screen.
        try {
            popupWindow.showAtLocation(mainContainer, Gravity.CENTER, 0, 0);
        }  catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }


    }

    private void selectClass() {
        // An empty class list is also treated as nothing to show. Departments and divisions check
        // only for null, so an empty list there opens an empty dropdown.
        if (classes == null || classes.isEmpty()) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_popup, null);
        // The final true argument makes the dropdown focusable, so it takes touches and back
        // presses until dismissed.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);

        RecyclerView rv = popupView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setHasFixedSize(true);

        List<String> names = new ArrayList<>();
        // Names are built in the same order as classes, so a clicked position maps straight back
        // to classes.get(position).id.
        for (GetSchoolDataResponse.Class aClass : classes) {
            names.add(aClass.values);
        }

        StringCustomAdapter customAdapter = new StringCustomAdapter(getActivity(), names);
        rv.setAdapter(customAdapter);

        rv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                classText.setText(names.get(position));
                selectedClassId = classes.get(position).id;
                popupWindow.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {


            }
        }));


        // The dropdown is anchored just below the row. With the row at window position (40, 300)
        // and 60 pixels high, the popup's top-left lands at (40, 360).
        int[] location = new int[2];
        classContainer.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];


        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y + classContainer.getHeight());

    }

    private void selectDepartment() {
        // Only null is rejected here; an empty department list still opens an empty dropdown.
        if (departments == null) {
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);

        RecyclerView rv = popupView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setHasFixedSize(true);

        List<String> names = new ArrayList<>();
        for (GetSchoolDataResponse.Department department : departments) {
            names.add(department.values);
        }

        StringCustomAdapter customAdapter = new StringCustomAdapter(getActivity(), names);
        rv.setAdapter(customAdapter);

        // As with classes, position indexes both names and departments, which were filled in the
        // same order.
        rv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                departmentTxt.setText(names.get(position));
                selectedDepartmentId = departments.get(position).id;
                popupWindow.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {


            }
        }));


        int[] location = new int[2];
        departmentContainer.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];


        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y + departmentContainer.getHeight());

    }

    private void selectDivision() {
        // Only null is rejected here; an empty division list still opens an empty dropdown.
        if (divisions == null) {
            return;
        }
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);

        RecyclerView rv = popupView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setHasFixedSize(true);


        List<String> names = new ArrayList<>();
        for (GetSchoolDataResponse.DivisionArm section: divisions) {
            names.add(section.values);
        }

        StringCustomAdapter customAdapter = new StringCustomAdapter(getActivity(), names);
        rv.setAdapter(customAdapter);

        // As with classes, position indexes both names and divisions, which were filled in the
        // same order.
        rv.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                divisionText.setText(names.get(position));
                selectedDivisionId = divisions.get(position).id;
                popupWindow.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));


        int[] location = new int[2];
        divisionContainer.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];


        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y + divisionContainer.getHeight());

    }


    private void getSchoolData() {
        // No connection shows a toast, and success stores all three option lists from the one
        // response. A logout response signs the user out, and any other failure is ignored,
        // leaving the dropdowns disabled.
        ServerApi.Teacher.getSchoolData(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetSchoolDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetSchoolDataResponse> response) {
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    classes = response.getData().classes;
                    divisions = response.getData().divisionArm;
                    departments = response.getData().departments;
                } else if (response.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });
    }
    private void getReport(boolean showProgrss) {

        // All three choices are required. The refresh spinner is stopped here too, since this
        // check can be reached from a pull-to-refresh.
        if (selectedClassId == null ||
                selectedDivisionId == null || selectedDepartmentId == null) {
            Toast.makeText(getActivity(), "Please select all parameters", Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
            return;
        }


        ServerApi.getStudentsByClassForPrincipal(getActivity(), selectedClassId, selectedDivisionId, selectedDepartmentId, showProgrss, response -> {
            // The spinner is stopped before branching, so every outcome ends it, including errors
            // and logout.
            swipeRefreshLayout.setRefreshing(false);
            if (response.isNoConnection()) {
                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
            } else if (response.isOk()) {
                classDataResponse = response.getData();
                upDateUI();
            } else if (response.isLogout()) {
                Tools.logout(getActivity());
            } else {
                Toast.makeText(getActivity(), "Could not load the report", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * A fresh adapter is built for every successful load instead of updating the old one. Clearing
     * the adapter first detaches the previous one before the new list is attached.
     */
    private void upDateUI() {

        recyclerView.setAdapter(null);
        studentPickReportAdapter = new StudentPickReportAdapter(getActivity(), classDataResponse.students, classDataResponse);
        recyclerView.setAdapter(studentPickReportAdapter);

    }
}
