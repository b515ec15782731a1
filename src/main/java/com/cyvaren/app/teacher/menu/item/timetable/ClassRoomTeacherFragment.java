/*
 * Shows a class timetable one weekday at a time. The full list is fetched from the server when the
 * fragment is created and on each swipe-to-refresh, kept in list, and filtered by the selected day
 * index pos before it goes to the adapter. Tapping one of six day labels sets pos, paints that
 * label white and the others black, then refilters the kept list without a new request.
 * onCreateView builds an empty adapter and fills it at once if a fetch has already finished, so
 * the fetched list outlives a rebuilt view for as long as the fragment instance lives. A
 * session-expired response logs the user out.
 */
package com.cyvaren.app.teacher.menu.item.timetable;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.cyvaren.app.server.model.response.GetClassTimetableResponse;

import java.util.ArrayList;
import java.util.List;

public class ClassRoomTeacherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private ClassRoomTeacherAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView noinfoTextview;
    /**
     * Selected day index, 0 for Monday through 5 for Saturday, matching the cases in
     * updateBasedOnPos; it starts at 0, so Monday is the day filtered first.
     */
    private int pos = 0;
    private TextView monday, tuesday, wednesday, thursday, friday, saturday;
    /**
     * Last successful server result for all days; it stays null until a fetch succeeds and is
     * overwritten by each later success, even with null or an empty list.
     */
    private List<GetClassTimetableResponse> list;
    private View daysView;
    private RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting here rather than in onCreateView means one request per fragment instance, not
        // one per view rebuild.
        getStudentTimetable();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // This layout is shared with ExaminationTeacherFragment, which inflates the same resource.
        View view = inflater.inflate(R.layout.c_a_test__teacher_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        noinfoTextview = view.findViewById(R.id.noinfotext);
        refreshLayout.setOnRefreshListener(this);
        // onClick switches on these ids: textView126 is Monday, 125 Tuesday, 124 Wednesday, 123
        // Thursday, 120 Friday and 122 Saturday, so changing an id here means changing its case
        // there too.
        monday = view.findViewById(R.id.textView126);
        tuesday = view.findViewById(R.id.textView125);
        wednesday = view.findViewById(R.id.textView124);
        thursday = view.findViewById(R.id.textView123);
        friday = view.findViewById(R.id.textView120);
        saturday = view.findViewById(R.id.textView122);


        // The shared layout holds the day bar; this screen forces it visible because day filtering
        // depends on it.
        daysView = view.findViewById(R.id.day_cont);
        daysView.setVisibility(View.VISIBLE);


        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);


        // Starts empty; rows appear once updateBasedOnPos runs, after a fetch or from the cached list below.
        adapter = new ClassRoomTeacherAdapter(getActivity(), new ArrayList<GetClassTimetableResponse>());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // When the view is rebuilt after a fetch has already stored list, this refilters for the
        // current pos; without it the new empty adapter would stay blank until the next refresh.
        if (list != null) {
            updateBasedOnPos();
        }
        // All six labels route to the same onClick, which tells them apart by view id.
        monday.setOnClickListener(this);
        tuesday.setOnClickListener(this);
        wednesday.setOnClickListener(this);
        thursday.setOnClickListener(this);
        friday.setOnClickListener(this);
        saturday.setOnClickListener(this);
        return view;
    }

    @Override
    public void onRefresh() {
        // swipe is refreshed and we need to get a fresh timetable
        getStudentTimetable();
    }

    /**
     * Requests the class timetable and handles the single result in a callback: it stops the
     * refresh spinner, then shows a toast for no connection, stores and filters the data on
     * success, or logs out on an expired session.
     */
    private void getStudentTimetable() {
        ServerApi.Student.getClassTimetable(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetClassTimetableResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetClassTimetableResponse>> response) {
                // The callback can arrive after the fragment has left its activity; returning here
                // keeps it away from a missing context.
                if (getActivity() == null) {
                    return;
                }
                // The spinner is cleared in every outcome, whether the request came from a swipe
                // or from onCreate.
                refreshLayout.setRefreshing(false);
                // Checks run in this order; a response that is none of the three only stops the
                // spinner and leaves the current rows shown.
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    // The cache is replaced even by null or an empty list; the visibility set just
                    // below is recomputed by updateBasedOnPos anyway.
                    list = response.getData();
                    if (list == null || list.isEmpty()) {
                        noinfoTextview.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        noinfoTextview.setVisibility(View.GONE);
                    }
                    // Refilters for the day already selected, so a refresh keeps the user on the
                    // same day.
                    updateBasedOnPos();
                } else if (response.isLogout()) {
                    // the session is expired, we need to logout user
                    Tools.logout(getActivity());
                }
            }
        });
    }

    /**
     * Builds a new list of the cached entries whose day equals the lowercase English name for pos
     * and hands it to the adapter, keeping server order. Example: cached entries Monday math,
     * Monday art, Tuesday history with pos 1 give a single history row.
     */
    private void updateBasedOnPos() {
        // Despite its name, this collects entries for whichever day pos selects.
        List<GetClassTimetableResponse> monday = new ArrayList<>();
        switch (pos) {
            case 0:
                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse response : list) {
                        // The match is exact and case-sensitive, so "Monday" would not match;
                        // every entry's day must be non-null, since equals is called on it.
                        if (response.day.equals("monday")) {
                            monday.add(response);
                            // These per-entry toggles are overwritten by the two lines after the
                            // switch, which decide the final state.
                            noinfoTextview.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noinfoTextview.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
                // The adapter always gets a fresh list, empty if nothing matched, which clears the
                // rows of the previously shown day.
                adapter.setData(monday);
                break;

            case 1:
                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse response : list) {
                        if (response.day.equals("tuesday")) {
                            monday.add(response);
                            noinfoTextview.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noinfoTextview.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
                adapter.setData(monday);
                break;

            case 2:
                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse response : list) {
                        if (response.day.equals("wednesday")) {
                            monday.add(response);
                            noinfoTextview.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noinfoTextview.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
                adapter.setData(monday);
                break;

            case 3:
                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse response : list) {
                        if (response.day.equals("thursday")) {
                            monday.add(response);
                            noinfoTextview.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noinfoTextview.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
                adapter.setData(monday);
                break;

            case 4:
                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse response : list) {
                        if (response.day.equals("friday")) {
                            monday.add(response);
                            noinfoTextview.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noinfoTextview.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
                adapter.setData(monday);
                break;

            case 5:
                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse response : list) {
                        if (response.day.equals("saturday")) {
                            monday.add(response);
                            noinfoTextview.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            noinfoTextview.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                }
                adapter.setData(monday);
                break;

            // A pos outside 0 to 5 leaves the adapter's rows untouched, while the empty filtered
            // list makes the lines below show the no-info text.
            default:
                break;
        }
        // show the list only when the selected day has entries
        noinfoTextview.setVisibility(monday.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(monday.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Maps the tapped label's id to pos, recolours all six labels so only the chosen one is white,
     * then refilters the cached list with no network call; tapping before any fetch succeeds shows
     * the no-info text.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textView120:
                pos = 4;
                monday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                tuesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                wednesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                thursday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                friday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                saturday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                updateBasedOnPos();
                break;

            case R.id.textView122:
                pos = 5;
                monday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                tuesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                wednesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                thursday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                friday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                saturday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                updateBasedOnPos();
                break;

            case R.id.textView123:
                pos = 3;
                monday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                tuesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                wednesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                thursday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                friday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                saturday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                updateBasedOnPos();
                break;

            case R.id.textView124:
                pos = 2;
                monday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                tuesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                wednesday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                thursday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                friday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                saturday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                updateBasedOnPos();
                break;

            case R.id.textView125:
                pos = 1;
                monday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                tuesday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                wednesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                thursday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                friday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                saturday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                updateBasedOnPos();
                break;

            case R.id.textView126:
                pos = 0;
                monday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                tuesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                wednesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                thursday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                friday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                saturday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                updateBasedOnPos();
                break;

            default:
                break;
        }
    }

    /**
     * Resets all six labels to black, then whitens the one for pos; any pos other than 0 to 4
     * whitens Saturday.
     */
    private void changeBackground() {
        monday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        tuesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        wednesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        thursday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        friday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        saturday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
        if (pos == 0) {
            monday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else if (pos == 1) {
            tuesday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else if (pos == 2) {
            wednesday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else if (pos == 3) {
            thursday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else if (pos == 4) {
            friday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        } else {
            saturday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }
}
