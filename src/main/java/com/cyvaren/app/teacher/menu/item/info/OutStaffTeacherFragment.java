/*
 * Shows the school's staff in two lists, academic and non-academic, switched by two tabs. onCreate
 * splits the teachers from the arguments by academic type, groups each half by display user type
 * into a TreeMap ordered by descending user-type priority, and flattens each map into a list of
 * header, teacher and footer rows. onCreateView sets up a two-column staggered grid with a
 * StaffAdapter, and setAdapterInfo hands that adapter the map and list matching the current tab.
 */
package com.cyvaren.app.teacher.menu.item.info;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.adapter.StaffAdapter;
import com.cyvaren.app.server.model.response.GetSchoolProfileResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class OutStaffTeacherFragment extends Fragment {

    private TextView academicTab;
    private TextView nonAcademicTab;
    private RecyclerView recyclerView;
    private StaffAdapter adapter;
    /**
     * Selected tab: 0 means academic, 1 means non-academic; setAdapterInfo reads it.
     */
    int position = 0;
    private Map<String, ArrayList<GetSchoolProfileResponse.Teacher>> academicSectionMap;
    private Map<String, ArrayList<GetSchoolProfileResponse.Teacher>> nonAcademicSectionMap;
    private ArrayList<StaffAdapter.SectionItem> academicSectionList;
    private ArrayList<StaffAdapter.SectionItem> nonAcademiSectionList;


    public static Fragment newInstance(GetSchoolProfileResponse data) {
        Fragment fragment = new OutStaffTeacherFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("item", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (GetSchoolProfileResponse) getArguments().getSerializable("item");
        ArrayList<GetSchoolProfileResponse.Teacher> academicTeachers = new ArrayList<>();
        ArrayList<GetSchoolProfileResponse.Teacher> nonAcademicTeachers = new ArrayList<>();

        for (GetSchoolProfileResponse.Teacher teacher : data.getTeachers()) {
            // Only an academic type of exactly "academic" goes to the academic list; any other
            // value lands in non-academic.
            if (teacher.getAcademicType().equals("academic")) {
                academicTeachers.add(teacher);
            } else {
                nonAcademicTeachers.add(teacher);
            }
        }

        // Returns t2 - t1, so higher priorities sort first. With priority 5 for s1 and 2 for s2
        // the result is -3, placing s1 before s2. Keys whose priorities are equal compare as the
        // same key in the TreeMap.
        Comparator<String> stringComparator = new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                int t1 = GetSchoolProfileResponse.getPriorityforUserType(s1);
                int t2 = GetSchoolProfileResponse.getPriorityforUserType(s2);
                return t2 - t1;
            }
        };
        academicSectionMap = new TreeMap<String, ArrayList<GetSchoolProfileResponse.Teacher>>(stringComparator);
        nonAcademicSectionMap = new TreeMap<String, ArrayList<GetSchoolProfileResponse.Teacher>>(stringComparator);

        for (GetSchoolProfileResponse.Teacher t : academicTeachers) {
            // Creates a section list the first time a display type (or one of equal priority)
            // appears; later teachers of that type are appended to the same list, keeping their
            // original order.
            if (!academicSectionMap.containsKey(t.getDisplayUserType())) {
                academicSectionMap.put(t.getDisplayUserType(), new ArrayList<GetSchoolProfileResponse.Teacher>());
            }
            academicSectionMap.get(t.getDisplayUserType()).add(t);
        }

        for (GetSchoolProfileResponse.Teacher t : nonAcademicTeachers) {
            if (!nonAcademicSectionMap.containsKey(t.getDisplayUserType())) {
                nonAcademicSectionMap.put(t.getDisplayUserType(), new ArrayList<GetSchoolProfileResponse.Teacher>());
            }
            nonAcademicSectionMap.get(t.getDisplayUserType()).add(t);
        }
        // Each section becomes a header row with the section name, one row per teacher with an
        // empty name, and a closing row flagged true. For sections A with teachers x and y and B
        // with z the list is: header A, x, y, end, header B, z, end.
        academicSectionList = new ArrayList<>();
        for (String sectionName : academicSectionMap.keySet()) {
            academicSectionList.add(new StaffAdapter.SectionItem(sectionName, null, false));
            for (GetSchoolProfileResponse.Teacher teacher : academicSectionMap.get(sectionName)) {
                academicSectionList.add(new StaffAdapter.SectionItem("", teacher, false));
            }
            academicSectionList.add(new StaffAdapter.SectionItem("", null, true));
        }

        nonAcademiSectionList = new ArrayList<>();
        for (String sectionName : nonAcademicSectionMap.keySet()) {
            nonAcademiSectionList.add(new StaffAdapter.SectionItem(sectionName, null, false));
            for (GetSchoolProfileResponse.Teacher teacher : nonAcademicSectionMap.get(sectionName)) {
                nonAcademiSectionList.add(new StaffAdapter.SectionItem("", teacher, false));
            }
            nonAcademiSectionList.add(new StaffAdapter.SectionItem("", null, true));
        }
    }

    GetSchoolProfileResponse data;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.out_staff_teacher_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        academicTab = view.findViewById(R.id.academic_tab);
        nonAcademicTab = view.findViewById(R.id.non_academic_tab);
        academicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab background changes only when the tab actually switches, but the adapter
                // is refreshed on every tap.
                if (position == 1) {
                    position = 0;
                    nonAcademicTab.setBackgroundResource(R.drawable.bg_red_line);
                    academicTab.setBackgroundResource(R.drawable.bg_red_line);
                    nonAcademicTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                }
                setAdapterInfo();
            }
        });
        nonAcademicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position == 0) {
                    position = 1;
                    academicTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                    nonAcademicTab.setBackgroundResource(R.drawable.bg_red_line);
                }
                setAdapterInfo();
            }
        });

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        // Two columns stacked vertically; the item animator is removed, while the fall-down layout
        // animation set just above is kept.
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(null);
        adapter = new StaffAdapter(R.layout.staff_info_item);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Fills the list once on creation with the academic data, since position starts at 0.
        setAdapterInfo();

        return view;
    }

    /**
     * Passes the grouped map and the flat row list of the current tab to the adapter together, so
     * both always come from the same half of the staff.
     */
    private void setAdapterInfo() {
        if (position == 0) {
            adapter.setSectionMap(academicSectionMap);
            adapter.setData(academicSectionList);
        } else {
            adapter.setSectionMap(nonAcademicSectionMap);
            adapter.setData(nonAcademiSectionList);
        }
    }
}
