/*
 * Shows one weekday of the class timetable at a time. The fetch starts in onCreate and runs again
 * on swipe refresh, and its callback stores every day's entries in list. updateBasedOnPos then
 * filters list by the weekday index pos and hands only the matching rows to the adapter. Tapping
 * one of the six day labels changes pos, highlights that label and filters again. The callback and
 * updateBasedOnPos use the views and adapter set up in onCreateView, so those must exist before
 * either of them runs.
 */
package com.cyvaren.app.parent.menu.items.timetable;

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

public class ClassRoomFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private ClassRoomAdapter adapter;

    private TextView monday, tuesday, wednesday, thursday, friday, saturday;
    private TextView noInfoTextview;
    /**
     * Holds the whole week from the last successful response and is filtered again on every day
     * switch. It is null until the first ok response and may be null afterwards if the server
     * sends no data.
     */
    private List<GetClassTimetableResponse> list;

    /**
     * Index of the selected day, from 0 for Monday to 5 for Saturday. It starts at 0, so Monday is
     * filtered first. A value outside 0..5 matches no case in updateBasedOnPos, so the adapter
     * would keep its old rows.
     */
    int pos = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Only starts the request; the result arrives later through the callback.
        getclassTimetable();
    }

    private void getclassTimetable() {
        ServerApi.Student.getClassTimetable(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetClassTimetableResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetClassTimetableResponse>> response) {
                // Stops the refresh spinner before the response type is checked, so it stops even
                // on no connection or logout.
                swipeRefreshLayout.setRefreshing(false);

                // On no connection only a toast is shown, and the cached list and the rows on
                // screen stay as they were. A response that is not ok, not offline and not logout
                // only stops the spinner.
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {

                    // Replaces the whole cached week, so entries from an earlier fetch are not
                    // merged in.
                    list = response.getData();

                    // These visibilities describe the whole week, and updateBasedOnPos then
                    // overrides them for the selected day. For example, if only Tuesday entries
                    // arrive while pos is 0, the list is shown here and then hidden again by the
                    // Monday filter.
                    if (list == null || list.isEmpty()) {
                        //SHOW ALERT NO DATA

                        noInfoTextview.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        //ALL OK

                        recyclerView.setVisibility(View.VISIBLE);
                        noInfoTextview.setVisibility(View.GONE);
                    }

                    // Filters the new data for the day the user already has selected, so a refresh
                    // does not jump back to Monday.
                    updateBasedOnPos();

                } else if (response.isLogout()) {
                    // A logout response leaves the views as they are and hands control to
                    // Tools.logout.
                    Tools.logout(getActivity());
                }
            }
        });
    }


    /**
     * Builds a fresh list on each call and keeps the entries whose day equals the lowercase
     * English name for pos. The match is exact and case-sensitive, so "Monday" would not match.
     * When list is null or empty, visibility is left as the fetch callback set it and the adapter
     * gets an empty list.
     */
    private void updateBasedOnPos() {

        List<GetClassTimetableResponse> lists = new ArrayList<>();

        switch (pos) {

            case 0:
                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse timetableResponse : list) {
                        if (timetableResponse.day.equals("monday")) {
                            lists.add(timetableResponse);
                        }
                    }
                    // Shows the no-info text when the selected day has no entries even though
                    // other days do, for example a week with only Friday classes while Monday is
                    // selected.
                    noInfoTextview.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(lists.isEmpty() ? View.GONE : View.VISIBLE);
                }
                // Runs even when nothing matched, so the previous day's rows are cleared rather
                // than left on screen.
                adapter.setData(lists);
                break;


            // Same filtering as the Monday case, for Tuesday.
            case 1:
                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse timetableResponse : list) {
                        if (timetableResponse.day.equals("tuesday")) {
                            lists.add(timetableResponse);
                        }
                    }
                    noInfoTextview.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(lists.isEmpty() ? View.GONE : View.VISIBLE);
                }
                adapter.setData(lists);
                break;


            // Same filtering, for Wednesday.
            case 2:
                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse timetableResponse : list) {
                        if (timetableResponse.day.equals("wednesday")) {
                            lists.add(timetableResponse);
                        }
                    }
                    noInfoTextview.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(lists.isEmpty() ? View.GONE : View.VISIBLE);
                }
                adapter.setData(lists);
                break;


            // Same filtering, for Thursday.
            case 3:
                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse timetableResponse : list) {
                        if (timetableResponse.day.equals("thursday")) {
                            lists.add(timetableResponse);
                        }
                    }
                    noInfoTextview.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(lists.isEmpty() ? View.GONE : View.VISIBLE);
                }
                adapter.setData(lists);
                break;


            // Same filtering, for Friday.
            case 4:

                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse timetableResponse : list) {
                        if (timetableResponse.day.equals("friday")) {
                            lists.add(timetableResponse);
                        }
                    }
                    noInfoTextview.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(lists.isEmpty() ? View.GONE : View.VISIBLE);
                }
                adapter.setData(lists);
                break;


            // Same filtering, for Saturday.
            case 5:
                if (list != null && !list.isEmpty()) {
                    for (GetClassTimetableResponse timetableResponse : list) {
                        if (timetableResponse.day.equals("saturday")) {
                            lists.add(timetableResponse);
                        }
                    }
                    noInfoTextview.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                    recyclerView.setVisibility(lists.isEmpty() ? View.GONE : View.VISIBLE);
                }
                adapter.setData(lists);
                break;


        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.class_room_fragment, container, false);

        recyclerView = v.findViewById(R.id.recycler);
        swipeRefreshLayout = v.findViewById(R.id.refreshLayout);

        // The view ids are not in weekday order; these assignments alone decide which label stands
        // for which day and therefore which pos it sets.
        monday = v.findViewById(R.id.textView126);
        tuesday = v.findViewById(R.id.textView125);
        wednesday = v.findViewById(R.id.textView124);
        thursday = v.findViewById(R.id.textView123);
        friday = v.findViewById(R.id.textView120);
        saturday = v.findViewById(R.id.textView122);
        noInfoTextview = v.findViewById(R.id.noinfotext);

        // Gives rows a fall-down entry animation when the adapter content is laid out.
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // Starts empty; rows appear once updateBasedOnPos runs, from the fetch or from the cached list below.
        adapter = new ClassRoomAdapter(getActivity(), new ArrayList<GetClassTimetableResponse>());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // When the view is recreated after list was already fetched, the selected day's rows
        // appear at once. On the first creation list is null, so only the adapter is cleared and
        // visibility keeps the layout defaults.
        updateBasedOnPos();
        swipeRefreshLayout.setOnRefreshListener(this);


        // Each day label follows the same pattern: it sets its own pos, turns its text white and
        // turns the other five black. Colours change only when the day actually changes; the
        // starting colours come from the layout, since no code sets them before the first tap.
        monday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (pos != 0) {
                    pos = 0;

                    monday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));


                    tuesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    wednesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    thursday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    friday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    saturday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                }

                // Filters again even when Monday was already selected, so tapping the current day
                // refreshes its rows from list.
                updateBasedOnPos();

            }
        });


        // Tuesday selects pos 1 and highlights itself in the same way.
        tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos != 1) {
                    pos = 1;


                    monday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    tuesday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    wednesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    thursday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    friday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    saturday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));

                }

                updateBasedOnPos();

            }
        });

        // Wednesday selects pos 2 and highlights itself in the same way.
        wednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos != 2) {
                    pos = 2;


                    monday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    tuesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    wednesday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    thursday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    friday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    saturday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));

                }
                updateBasedOnPos();

            }

        });


        // Thursday selects pos 3 and highlights itself in the same way.
        thursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos != 3) {
                    pos = 3;


                    monday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    tuesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    wednesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    thursday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    friday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    saturday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));

                }
                updateBasedOnPos();

            }
        });


        // Friday selects pos 4 and highlights itself in the same way.
        friday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos != 4) {
                    pos = 4;


                    monday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    tuesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    wednesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    thursday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    friday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    saturday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                }

                updateBasedOnPos();

            }
        });


        // Saturday selects pos 5 and highlights itself in the same way.
        saturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pos != 5) {
                    pos = 5;


                    monday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    tuesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    wednesday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    thursday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    friday.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));
                    saturday.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));


                }
                updateBasedOnPos();

            }
        });


        return v;
    }

    /**
     * Fetches again while keeping pos, so the same day is shown once the new data arrives.
     */
    @Override
    public void onRefresh() {
        getclassTimetable();
    }
}
