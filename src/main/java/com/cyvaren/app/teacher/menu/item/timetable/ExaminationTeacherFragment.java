/*
 * Shows the exam timetable in a list that is requested when the fragment is created and again on
 * each swipe-to-refresh. A successful, non-empty result replaces all of the adapter's rows, while
 * an empty or null one hides the list and shows the no-info text. A missing connection shows a
 * toast, and an expired session logs the user out through Tools. Nothing is cached in the fragment
 * itself, so the rows live only in the adapter.
 */
package com.cyvaren.app.teacher.menu.item.timetable;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetExamTimetableResponse;

import java.util.ArrayList;
import java.util.List;

public class ExaminationTeacherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private ExaminationTeacherAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView noInfoText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExamTimetable();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same layout as the class timetable; the day bar is left as the layout defines it, since
        // exams are not filtered by day.
        View view = inflater.inflate(R.layout.c_a_test__teacher_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        noInfoText = view.findViewById(R.id.noinfotext);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);


        // Starts empty and is filled by the first successful non-empty fetch.
        adapter = new ExaminationTeacherAdapter(getActivity(), new ArrayList<GetExamTimetableResponse>());
        // Pairs with the adapter's getItemId, which returns the row position.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        return view;
    }


    @Override
    public void onRefresh() {
        // swipe is refreshed and we need to get a fresh exam timetable
        getExamTimetable();
    }

    /**
     * Requests the exam timetable; the callback runs once per request, clears the refresh spinner
     * in every outcome, then handles no connection, success or logout in that order.
     */
    private void getExamTimetable() {
        ServerApi.Student.getExamTimetable(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetExamTimetableResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetExamTimetableResponse>> response) {
                refreshLayout.setRefreshing(false);
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    // On an empty or null result the adapter keeps its earlier rows, but they stay
                    // hidden while the no-info text shows.
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(response.getData());
                        noInfoText.setVisibility(View.GONE);
                    } else {
                        noInfoText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else if (response.isLogout()) {
                    // the session is expired, we need to logout user
                    Tools.logout(getActivity());
                }
            }
        });
    }

}
