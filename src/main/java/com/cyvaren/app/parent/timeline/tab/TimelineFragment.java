/*
 * Builds a list screen using the same layout, fall-down animation and vertical layout manager as
 * the notification tab, backed by an AssigmentAdapter. The adapter starts with an empty list, and
 * this class neither fetches data nor sets up refresh.
 */
package com.cyvaren.app.parent.timeline.tab;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.cyvaren.app.R;

import java.util.ArrayList;

public class TimelineFragment extends Fragment {

    private RecyclerView recyclerView;
    private AssigmentAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.timeline_fragment,container,false);
        recyclerView = view.findViewById(R.id.recycler);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(),R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Created with an empty list; nothing in this class fills it afterwards.
        adapter = new AssigmentAdapter(getActivity(),new ArrayList<>());
        // Set before setAdapter, since stable ids cannot be changed once the adapter is attached.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
