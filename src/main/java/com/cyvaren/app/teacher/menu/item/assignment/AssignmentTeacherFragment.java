/*
 * Lets a teacher compose an assignment and send it to the server. The teacher picks a class,
 * department, subject and division/arm from popup lists built from school data fetched once in
 * onCreate. Each picker reads the shared response field and writes one id into a current* field,
 * where -1 means nothing chosen. The class and department pickers also store the matching objects,
 * which the subject picker filters on. Class and department must be picked before the subject list
 * opens, and picking either again clears the subject. Send checks all four ids and non-empty text,
 * posts the request, and on success resets every choice and label.
 */
package com.cyvaren.app.teacher.menu.item.assignment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.TouchLayout;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.request.AssigmentRequest;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetSchoolDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignmentTeacherFragment extends Fragment {

    private TextView classText;
    private TextView divisionText;
    private TextView subjectText;
    private TextView sendText;
    private TextView tv_department;
    private EditText assignmentText;
    private Activity activity;
    private TouchLayout mainContainer;
    private InputMethodManager inputMethodManager;
    /**
     * Ids of the picked class, division/arm, subject and department. -1 means not picked yet, and
     * the subject and send click handlers test for it before going on.
     */
    int currentClass = -1;
    int currentDivisionArm = -1;
    int currentSubject = -1;
    int currentDepartment = -1;
    /**
     * Null until the fetch started in onCreate succeeds. The class, division and department click
     * handlers check for null before opening a picker.
     */
    private GetSchoolDataResponse response;
    /**
     * Set only by the class picker. choosingSubject reads its subjects list and its values name,
     * so a class must be picked before the subject list can be built.
     */
    private GetSchoolDataResponse.Class selectedClass;
    /**
     * Set only by the department picker. choosingSubject compares each subject's departmentName
     * with its values.
     */
    private GetSchoolDataResponse.Department selectedDepartment;
    /**
     * Index of selectedClass within response.classes, found with indexOf when a class is picked.
     * The subject click handler reads that class's subjects to decide whether to open the list.
     */
    private int currentClassPosition = 0 ;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch is asynchronous, so the view can be on screen before response is filled. In
        // that window the class, division and department pickers show their "No Available" toasts.
        ServerApi.Teacher.getSchoolData(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetSchoolDataResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetSchoolDataResponse> response) {
                // Only one branch runs. No connection shows a toast, success stores the data, and
                // a logout result signs the user out. Any other result leaves response as it was.
                if (response.isNoConnection())
                    Toast.makeText(activity, "No Internet", Toast.LENGTH_SHORT).show();
                else if (response.isOk()) {
                    AssignmentTeacherFragment.this.response = response.getData();
                } else if (response.isLogout())
                    Tools.logout(getActivity());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the no-internet toast in the fetch callback. The cast assumes the host context
        // is an Activity.
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.assignment_teacher_fragment, container, false);
        classText = view.findViewById(R.id.textView45);
        divisionText = view.findViewById(R.id.textView39);
        subjectText = view.findViewById(R.id.textView37);
        tv_department = view.findViewById(R.id.departments);
        sendText = view.findViewById(R.id.textView47);
        assignmentText = view.findViewById(R.id.editText2);
        mainContainer = view.findViewById(R.id.main_container);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        classText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker only when data has arrived and holds at least one class.
                // choosingClass may still find no class with assignment subjects and show its own
                // toast.
                if (response != null && response.classes != null && !response.classes.isEmpty())
                    choosingClass();
                else
                    Toast.makeText(getActivity(), "No Available classes", Toast.LENGTH_SHORT).show();

            }
        });
        divisionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as for classes, applied to getAssignedDivisions(). An empty or null
                // list gives a toast and no popup.
                if (response != null && response.getAssignedDivisions() != null && !response.getAssignedDivisions().isEmpty())
                    choosingDivision();
                else
                    Toast.makeText(getActivity(), "No Available divisions", Toast.LENGTH_SHORT).show();

            }
        });
        subjectText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Subjects are filtered by both the chosen class and the chosen department, so the
                // list is refused until both ids are set.
                if (currentClass == -1){
                    Toast.makeText(getActivity(), "Choose Class", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (currentDepartment == -1){

                    Toast.makeText(getActivity(), "Choose Department", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Counts all subjects of the class at currentClassPosition. choosingSubject then
                // filters them by department and assignment subjects, and shows its own toast if
                // none pass.
                if (response.classes.get(currentClassPosition).subjects.size()>0) {
                    choosingSubject();

                }else {
                    Toast.makeText(getActivity(), "No Available Subjects", Toast.LENGTH_SHORT).show();
                }

            }
        });
        tv_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response != null && response.departments != null && !response.departments.isEmpty())
                    chooseDepartment();
                else
                    Toast.makeText(getActivity(), "No Available Departments", Toast.LENGTH_SHORT).show();

            }
        });
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four ids must be set. The assignment text is checked afterwards, inside the
                // else branch.
                if (currentClass == -1 || currentDivisionArm == -1 || currentSubject == -1 || currentDepartment == -1)
                    Toast.makeText(getActivity(), "Choose Necessary Data", Toast.LENGTH_SHORT).show();
                else {
                    AssigmentRequest request = new AssigmentRequest();
                    request.assignment = assignmentText.getText().toString();
                    // Ids go into the request as decimal strings; for example, class id 12 becomes
                    // "12".
                    request.classId = String.valueOf(currentClass);
                    request.divisionArmId = String.valueOf(currentDivisionArm);
                    request.subjectId = String.valueOf(currentSubject);
                    request.departmentId = String.valueOf(currentDepartment);
                    // Empty text stops here, after the request object is built, so nothing is
                    // posted and the choices are kept.
                    if (TextUtils.isEmpty(assignmentText.getText().toString())) {
                        Toast.makeText(getActivity(), "Please Type Assignment Details", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ServerApi.Teacher.addAssignment(AssignmentTeacherFragment.this.getActivity(), request, new ServerApi.OnFinishedListener<BaseResponse>() {
                        @Override
                        public void onFinishedListener(BaseResponse response) {
                            if (response.isNoConnection())
                                Toast.makeText(AssignmentTeacherFragment.this.getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                            else if (response.isOk()){
                                Toast.makeText(AssignmentTeacherFragment.this.getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
                                // On success every id returns to -1 and each label to its
                                // placeholder, so the next assignment is picked from scratch.
                                // selectedClass and selectedDepartment keep their objects until
                                // the next class or department pick replaces them.
                                currentClass = -1;
                                currentSubject = -1;
                                currentClassPosition = -1;
                                currentDivisionArm = -1;
                                currentDepartment = -1;
                                classText.setText("Class");
                                divisionText.setText("Division/Arm");
                                subjectText.setText("Subject");
                                tv_department.setText("Department");
                                assignmentText.setText("");
                            }
                            else if (response.isLogout())
                                Tools.logout(getActivity());
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * Builds a full-screen list of the subjects that the chosen class offers in the chosen
     * department and that also appear in the assignment subjects. The tapped row's id becomes
     * currentSubject.
     */
    private void choosingSubject() {
        PopupWindow popupInfo;
        popupInfo = new PopupWindow(getActivity());
        popupInfo.setAnimationStyle(R.style.MyAniam);
        View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.list_popup, null, false);
        popupInfo.setContentView(view2);
        popupInfo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInfo.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInfo.setOutsideTouchable(false);
        // A transparent background on a MATCH_PARENT window lets the list layout draw over the
        // whole screen. Outside touches do not dismiss it, so a row tap or the header closes it.
        popupInfo.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        final TextView headerText = view2.findViewById(R.id.textView60);
        RecyclerView recyclerView = view2.findViewById(R.id.recycler);
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Final because the click listener below reads it to turn a tapped position back into an
        // id and a name.
        final List<ChoosingTempObject> choosingTempObjects = new ArrayList<>();

        final Map<String, GetSchoolDataResponse.Class.Subject> subjectHashMap = new HashMap<>();
        for (GetSchoolDataResponse.Class.Subject subject : selectedClass.subjects) {
            // A subject is offered only if its departmentName equals the chosen department's
            // values and its name also appears in response.assignmentSubjects for the chosen class. The map keeps the
            // first subject per name, so if the class lists two subjects with the same name, only
            // the first one's id can be chosen.
            if (subject.departmentName.equals(selectedDepartment.values)){
                for (GetSchoolDataResponse.AssignmentSubject assignmentSubject : response.assignmentSubjects) {
                    // Example: class "JSS1", department "Science", subjects Physics (id 7,
                    // Science) and Art (id 9, Arts), with Physics listed twice for JSS1 in the
                    // assignment subjects. Art fails the department test. Physics is added on its
                    // first match and blocked by the map on the second, giving one row with id 7.
                    if (assignmentSubject.subjectName.equals(subject.subjectName) && assignmentSubject.className.equals(selectedClass.values) && !subjectHashMap.containsKey(assignmentSubject.subjectName)) {
                        subjectHashMap.put(subject.subjectName, subject);
                        choosingTempObjects.add(new ChoosingTempObject(subject.id, subject.subjectName));
                    }
                }
            }
        }

        // An empty result after filtering leaves nothing to pick. The method returns before any
        // adapter is attached, and the popup is never shown.
        if (choosingTempObjects.isEmpty()) {
            Toast.makeText(getActivity(), "No Available Subjects.", Toast.LENGTH_SHORT).show();
            return;
        }
        ChoosingAssigmentAdapter adapter = new ChoosingAssigmentAdapter(getActivity(), choosingTempObjects);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes choosingTempObjects, the same list the adapter displays, so
                // the row tapped and the id stored stay in step.
                currentSubject = choosingTempObjects.get(position).id;
                subjectText.setText(choosingTempObjects.get(position).name);
                popupInfo.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        // Tapping the header closes the list without a pick. The previous subject choice and label
        // are kept.
        headerText.setOnClickListener(v -> {
            popupInfo.dismiss();
        });

        // showAtLocation throws BadTokenException when the window token is not valid. The
        // exception is caught and logged, so the tap does nothing instead of crashing the
        // fragment.
        try {
            popupInfo.showAtLocation(mainContainer, Gravity.CENTER, 0, 0);
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }
    }

    /**
     * Lists every assigned division/arm without filtering and stores the tapped one's id. It does
     * not depend on class, department or subject, so it can be picked in any order.
     */
    private void choosingDivision() {
        PopupWindow popupInfo;
        popupInfo = new PopupWindow(getActivity());
        popupInfo.setAnimationStyle(R.style.MyAniam);
        View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.list_popup, null, false);
        popupInfo.setContentView(view2);
        popupInfo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInfo.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInfo.setOutsideTouchable(false);
        popupInfo.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        final TextView headerText = view2.findViewById(R.id.textView60);
        RecyclerView recyclerView = view2.findViewById(R.id.recycler);
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down));
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        List<ChoosingTempObject> choosingTempObjects = new ArrayList<>();
        // Each division becomes one row, in the order getAssignedDivisions returns them. Unlike
        // the other pickers, no dedupe map is used.
        for (GetSchoolDataResponse.DivisionArm divisionArm : response.getAssignedDivisions()) {
            choosingTempObjects.add(new ChoosingTempObject(divisionArm.id, divisionArm.values));
        }
        ChoosingAssigmentAdapter adapter = new ChoosingAssigmentAdapter(getActivity(), choosingTempObjects);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the id and label change here. Picking a division does not clear any other
                // choice.
                currentDivisionArm = choosingTempObjects.get(position).id;
                divisionText.setText(choosingTempObjects.get(position).name);
                popupInfo.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        headerText.setOnClickListener(v -> {
            popupInfo.dismiss();
        });

        try {
            popupInfo.showAtLocation(mainContainer, Gravity.CENTER, 0, 0);
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }
    }

    /**
     * Offers only classes whose values name appears as a className in the assignment subjects, one
     * row per name. Tapping a row also sets selectedClass and clears the subject.
     */
    private void choosingClass() {
        PopupWindow popupInfo;
        final List<ChoosingTempObject> choosingTempObjects = new ArrayList<>();
        Map<String, GetSchoolDataResponse.Class> stringClassHashMap = new HashMap<>();
        // Example: classes A (id 1), B (id 2) and A (id 3), with assignment subjects for classes A
        // and C, give a single row A with id 1. B has no match, and the second A is blocked by the
        // map.
        for (GetSchoolDataResponse.Class c : response.classes) {
            for (GetSchoolDataResponse.AssignmentSubject assignmentSubject : response.assignmentSubjects) {
                if (c.values.equals(assignmentSubject.className)){
                    if (!stringClassHashMap.containsKey(c.values)) {
                        stringClassHashMap.put(c.values, c);
                        choosingTempObjects.add(new ChoosingTempObject(c.id, c.values));
                    }
                }
            }
        }

        // No class with assignment subjects means no popup is created, only a toast.
        if (!choosingTempObjects.isEmpty()) {

            popupInfo = new PopupWindow(getActivity());
            popupInfo.setAnimationStyle(R.style.MyAniam);
            View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.list_popup, null, false);
            popupInfo.setContentView(view2);
            popupInfo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupInfo.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupInfo.setOutsideTouchable(false);
            popupInfo.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            final TextView headerText = view2.findViewById(R.id.textView60);
            RecyclerView recyclerView = view2.findViewById(R.id.recycler);
            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down));
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            ChoosingAssigmentAdapter adapter = new ChoosingAssigmentAdapter(getActivity(), choosingTempObjects);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Finds the full class object by id so selectedClass and currentClassPosition
                    // follow the pick. The int id is boxed for equals, and if two classes shared
                    // an id the first would win.
                    for (GetSchoolDataResponse.Class aClass : response.classes) {
                        if (aClass.id.equals(choosingTempObjects.get(position).id)){
                            selectedClass = aClass;
                            currentClassPosition = response.classes.indexOf(selectedClass);
                            break;
                        }
                    }
                    currentClass = choosingTempObjects.get(position).id;
                    classText.setText(choosingTempObjects.get(position).name);
                    // A new class can change which subjects exist, so the old subject choice and
                    // its label are dropped.
                    subjectText.setText("Subject");
                    currentSubject = -1;
                    popupInfo.dismiss();
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
            headerText.setOnClickListener(v -> {
                popupInfo.dismiss();
            });

            try {
                popupInfo.showAtLocation(mainContainer, Gravity.CENTER, 0, 0);
            }catch (WindowManager.BadTokenException e){
                e.printStackTrace();
            }
        }
        else
            Toast.makeText(getActivity(), "No class available", Toast.LENGTH_SHORT).show();
    }

    /**
     * Follows the same pattern as choosingClass, but for departments matched by departmentName in
     * the assignment subjects. The pick stores selectedDepartment for the subject filter.
     */
    private void chooseDepartment() {
        PopupWindow popupInfo;
        final List<ChoosingTempObject> choosingTempObjects = new ArrayList<>();
        Map<String, GetSchoolDataResponse.Department> stringDepartmentMap = new HashMap<>();
        // Example: departments Science (id 4) and Arts (id 5), with assignment subjects naming
        // Science twice, give one row, Science with id 4. Arts has no match.
        for (GetSchoolDataResponse.Department c : response.departments) {
            for (GetSchoolDataResponse.AssignmentSubject assignmentSubject : response.assignmentSubjects) {
                if (c.values.equals(assignmentSubject.departmentName)) {
                    if (!stringDepartmentMap.containsKey(c.values)) {
                        stringDepartmentMap.put(c.values, c);
                        choosingTempObjects.add(new ChoosingTempObject(c.id, c.values));
                    }
                }
            }
        }
        if (!choosingTempObjects.isEmpty()) {

            popupInfo = new PopupWindow(getActivity());
            popupInfo.setAnimationStyle(R.style.MyAniam);
            View view2 = LayoutInflater.from(getActivity()).inflate(R.layout.list_popup, null, false);
            popupInfo.setContentView(view2);
            popupInfo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupInfo.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupInfo.setOutsideTouchable(false);
            popupInfo.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            final TextView headerText = view2.findViewById(R.id.textView60);
            RecyclerView recyclerView = view2.findViewById(R.id.recycler);
            recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down));
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            ChoosingAssigmentAdapter adapter = new ChoosingAssigmentAdapter(getActivity(), choosingTempObjects);
            adapter.setHasStableIds(true);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Looks up the full department object by id for choosingSubject to filter on.
                    // The first department with a matching id is kept.
                    for (GetSchoolDataResponse.Department department : response.departments) {
                        if (department.id.equals( choosingTempObjects.get(position).id)){
                            selectedDepartment = department;
                            break;
                        }
                    }

                    currentDepartment = choosingTempObjects.get(position).id;
                    // Changing department invalidates the subject, since choosingSubject filters
                    // by department, so the choice and its label are cleared.
                    currentSubject = -1;
                    subjectText.setText("Subject");
                    tv_department.setText(choosingTempObjects.get(position).name);
                    popupInfo.dismiss();
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
            headerText.setOnClickListener(v -> {
                popupInfo.dismiss();
            });

            try {
                popupInfo.showAtLocation(mainContainer, Gravity.CENTER, 0, 0);
            }catch (WindowManager.BadTokenException e){
                e.printStackTrace();
            }

        }else
            Toast.makeText(getActivity(), "No Department available", Toast.LENGTH_SHORT).show();
    }

    /**
     * Row model shared by all four pickers. id is the value copied into the matching current*
     * field, and name is the label set on the tapped TextView.
     */
    public class ChoosingTempObject {
        int id;
        String name;

        /**
         * Takes an Integer and unboxes it into the int field, so a null id would throw
         * NullPointerException while a row list is being built.
         */
        public ChoosingTempObject(Integer id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
