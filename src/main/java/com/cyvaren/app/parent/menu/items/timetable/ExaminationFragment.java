/*
 * Loads the exam timetable when the fragment is created and again on each swipe refresh, then
 * shows the rows or a no-info text. Nothing is cached in the fragment itself; the adapter holds
 * the list from the last successful response. The callback uses the views set in onCreateView, so
 * those must exist by the time a response is handled.
 */
package com.cyvaren.app.parent.menu.items.timetable;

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

public class ExaminationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ExamAdapter adapter;
    private TextView noInfoText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getexamTimetable();
    }

    private void getexamTimetable() {
        ServerApi.Student.getExamTimetable(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetExamTimetableResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetExamTimetableResponse>> response) {
                // Ignores responses that arrive after the fragment has lost its activity, since
                // the toast and logout need one.
                if (getActivity() == null) {
                    return;
                }
                swipeRefreshLayout.setRefreshing(false);

                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {

                    // An empty result hides the list but does not clear the adapter, so rows from
                    // an earlier fetch stay in it while hidden.
                    if (response.getData() == null || response.getData().isEmpty()) {
                        //SHOW ALERT NO DATA
                        recyclerView.setVisibility(View.GONE);
                        noInfoText.setVisibility(View.VISIBLE);
                    } else {
                        //ALL OK
                        recyclerView.setVisibility(View.VISIBLE);
                        // The adapter keeps a reference to this response list rather than a copy
                        // made here.
                        adapter.setData(response.getData());
                        noInfoText.setVisibility(View.GONE);

                    }


                } else if (response.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.examination_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        noInfoText = view.findViewById(R.id.noinfotext);

        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Starts with an empty list, so nothing is shown until the first ok response.
        adapter = new ExamAdapter(getActivity(), new ArrayList<GetExamTimetableResponse>());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // A pull starts a new fetch, and the callback clears the spinner when it ends.
        swipeRefreshLayout.setOnRefreshListener(this);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onRefresh() {
        getexamTimetable();
    }
}
