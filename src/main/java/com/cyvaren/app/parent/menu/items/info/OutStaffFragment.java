/*
 * Lists the school's staff under two tabs, academic and non-academic, on a two-column staggered
 * grid. onCreate splits the teachers from the arguments by academic type, groups each half by
 * display user type in a map ordered by priority, and flattens each map into header, teacher and
 * closing rows. onCreateView wires the tabs; each tab click sets position and calls
 * setAdapterInfo, which hands the matching map and list to the one shared StaffAdapter.
 */
package com.cyvaren.app.parent.menu.items.info;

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
import java.util.Queue;
import java.util.TreeMap;

public class OutStaffFragment extends Fragment {
    private Queue<GetSchoolProfileResponse.Teacher> academicQueueBasedOnusertype;
    /**
     * Display user type mapped to its teachers, keyed in descending priority; built once in
     * onCreate and handed to the adapter together with the matching list.
     */
    private Map<String, ArrayList<GetSchoolProfileResponse.Teacher>> academicSectionMap;
    private Map<String, ArrayList<GetSchoolProfileResponse.Teacher>> nonAcademicSectionMap;
    /**
     * Flattened rows for the adapter built from academicSectionMap; nonAcademiSectionList holds
     * the same for the non-academic map.
     */
    private ArrayList<StaffAdapter.SectionItem> academicSectionList;
    private ArrayList<StaffAdapter.SectionItem> nonAcademiSectionList;
    private Queue<GetSchoolProfileResponse.Teacher> nonacademicQueueBasedOnusertype;
    private TextView academicTab, nonAcademicTab;
    private RecyclerView recyclerView;
    GetSchoolProfileResponse data;
    private StaffAdapter adapter;

    public static Fragment newInstance(GetSchoolProfileResponse response) {
        Fragment fragment = new OutStaffFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", response);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Selected tab: 0 shows academic staff and 1 non-academic; it starts at 0, so the first fill
     * in onCreateView shows the academic list.
     */
    int position = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        data = (GetSchoolProfileResponse) getArguments().getSerializable("item");
        ArrayList<GetSchoolProfileResponse.Teacher> academicTeachers = new ArrayList<>();
        ArrayList<GetSchoolProfileResponse.Teacher> nonAcademicTeachers = new ArrayList<>();

        for (GetSchoolProfileResponse.Teacher t : data.getTeachers()) {
            // Only the exact string "academic" counts as academic; every other value goes to the
            // non-academic group.
            if (t.getAcademicType().equals("academic")) {
                academicTeachers.add(t);
            } else {
                nonAcademicTeachers.add(t);
            }
        }

        // Higher-priority user types come first
        Comparator<String> userTypeComparator = new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // The reversed subtraction sorts by descending priority: if a has priority 3 and b
                // has 1, the result is 1 - 3 = -2, so a comes first.
                return GetSchoolProfileResponse.getPriorityforUserType(b) - GetSchoolProfileResponse.getPriorityforUserType(a);
            }
        };

        // TreeMap treats two keys that compare as 0 as the same key, so display types with equal
        // priority share one section, named after the first one inserted.
        academicSectionMap = new TreeMap<String, ArrayList<GetSchoolProfileResponse.Teacher>>(userTypeComparator);
        nonAcademicSectionMap = new TreeMap<String, ArrayList<GetSchoolProfileResponse.Teacher>>(userTypeComparator);

        // Teachers keep their response order within each section; a section's list is created the
        // first time its type appears.
        for (GetSchoolProfileResponse.Teacher t : academicTeachers) {
            if (!academicSectionMap.containsKey(t.getDisplayUserType())) {
                academicSectionMap.put(t.getDisplayUserType(), new ArrayList<>());
            }
            academicSectionMap.get(t.getDisplayUserType()).add(t);
        }

        for (GetSchoolProfileResponse.Teacher t : nonAcademicTeachers) {
            if (!nonAcademicSectionMap.containsKey(t.getDisplayUserType())) {
                nonAcademicSectionMap.put(t.getDisplayUserType(), new ArrayList<>());
            }
            nonAcademicSectionMap.get(t.getDisplayUserType()).add(t);
        }

        academicSectionList = new ArrayList<>();

        // Each section becomes a header row (title, no teacher), one row per teacher with an empty
        // title, and a closing row flagged true. For example, two sections with 3 and 1 teachers
        // give 5 + 3 = 8 rows.
        for (String key : academicSectionMap.keySet()) {
            academicSectionList.add(new StaffAdapter.SectionItem(key, null, false));
            for (GetSchoolProfileResponse.Teacher t : academicSectionMap.get(key)) {
                academicSectionList.add(new StaffAdapter.SectionItem("", t, false));
            }
            academicSectionList.add(new StaffAdapter.SectionItem("", null, true));
        }

        nonAcademiSectionList = new ArrayList<>();

        for (String key : nonAcademicSectionMap.keySet()) {
            nonAcademiSectionList.add(new StaffAdapter.SectionItem(key, null, false));
            for (GetSchoolProfileResponse.Teacher t : nonAcademicSectionMap.get(key)) {
                nonAcademiSectionList.add(new StaffAdapter.SectionItem("", t, false));
            }
            nonAcademiSectionList.add(new StaffAdapter.SectionItem("", null, true));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.out_staff_fragment, container, false);
        recyclerView = root.findViewById(R.id.recycler);
        academicTab = root.findViewById(R.id.academic_tab);
        nonAcademicTab = root.findViewById(R.id.non_academic_tab);

        academicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restyles only when coming from the other tab: both tabs get the red-line
                // drawable, then the non-academic one is overwritten with a transparent colour. A
                // tap on the tab that is already selected still refills the adapter.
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
                    // Clears the academic tab's underline and puts it under the non-academic tab.
                    academicTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                    nonAcademicTab.setBackgroundResource(R.drawable.bg_red_line);
                }
                setAdapterInfo();
            }
        });


        LayoutAnimationController slideAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(slideAnimation);
        // Two columns in a vertical staggered grid, so rows of different heights can sit side by
        // side.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A null item animator turns off the default item change animations.
        recyclerView.setItemAnimator(null);
        adapter = new StaffAdapter(R.layout.staff_info_item_parent);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        setAdapterInfo();
        return root;
    }

    /**
     * The section map and the flat list are always set together, so both come from the same tab.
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
