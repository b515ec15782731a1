/*
 * Loads every calendar event for the parent once, in onCreate, and feeds the same list to the
 * CalendarView and to the list below it. The callback uses cv, adapter and recyclerView, which are
 * only assigned in onCreateView, so it relies on the response arriving after the view exists.
 * Tapping a date in the calendar opens a dialog listing that day's events. The logout popup asks
 * the server to log out before clearing local state and restarting at login.
 */
package com.cyvaren.app.parent.calendar;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.auth.LoginActivity;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.parent.view.CalendarView;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetCalendarEventsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment for calendar list for parent
 */
public class CalendarFragment extends Fragment {
    private RecyclerView recyclerView;
    private CalendarAdapter adapter;
    private CalendarView cv;
    private ImageView expandImage;
    private TextView noInfoTextView;
    /**
     * The header of a day's events dialog: weekday, day of month, month and year, in the default locale.
     */
    private SimpleDateFormat diaplayFormat = new SimpleDateFormat("EEE dd MMM yyyy");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerApi.Common.getCalendarEvents(getActivity(), "", new ServerApi.OnFinishedListener<BaseResponse<List<GetCalendarEventsResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetCalendarEventsResponse>> response) {
                // There are four outcomes. With no connection, only a toast appears and the list
                // is left as it was. On success with events, the calendar and the list get the
                // data. On success with no events, the list is hidden but the no-info text is not
                // shown. On any other failure, the no-info text replaces the list, and the user is
                // logged out if the server asks for it.
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        cv.setDate(response.getData());

                        adapter.setData(response.getData());
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    noInfoTextView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    if (response.isLogout()) {
                        Tools.logout(getActivity());
                    }
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        cv = view.findViewById(R.id.calendar_view);
        expandImage = view.findViewById(R.id.expand_image);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        noInfoTextView = view.findViewById(R.id.noinfotext);
        recyclerView.setLayoutAnimation(controller);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts empty and uses the parent row layout, since isFromStaff is false. The
        // server response fills it later.
        adapter = new CalendarAdapter(getActivity(), new ArrayList<>(), false);
        // The calendar view gets a reference to the same adapter the list uses.
        cv.updateMainList(adapter);

        expandImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the calendar. The arrow points down while the calendar is collapsed and
                // up while it is shown.
                if (cv.getVisibility() == View.VISIBLE) {
                    cv.setVisibility(View.GONE);
                    expandImage.setImageDrawable(view.getResources().getDrawable(R.drawable.drawable_down));
                } else {
                    cv.setVisibility(View.VISIBLE);
                    expandImage.setImageDrawable(view.getResources().getDrawable(R.drawable.drawable_up));
                }
            }
        });

        // Must come before setAdapter: RecyclerView rejects a change to stable ids once the
        // adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.logout).setOnClickListener(logoutView -> showPopupLogout());
        // Date taps arrive as the tapped date plus that day's events.
        cv.setonDateClickListener(this::showEventsDialog);
        return view;
    }

    private void showPopupLogout() {
        PopupWindow popup;
        // A full-screen popup on a transparent background, which can be closed by touching outside
        // it or tapping the no field.
        popup = new PopupWindow(getActivity());
        popup.setAnimationStyle(R.style.MyAniam);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.logout_popup, null, false);
        popup.setContentView(layout);

        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        TextView yesField = layout.findViewById(R.id.yes_field);
        TextView noField = layout.findViewById(R.id.no_field);

        yesField.setOnClickListener(view1 -> {
            // The popup is dismissed before the request starts, so it is gone whatever the server
            // answers.
            popup.dismiss();
            ServerApi.Auth.logout(getActivity(), new ServerApi.OnFinishedListener<BaseResponse>() {
                @Override
                public void onFinishedListener(BaseResponse response) {
                    if (response.isNoConnection()) {
                        Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    } else if (response.isOk()) {
                        // Local session data is cleared only after the server confirms the logout.
                        // With no connection, the user stays logged in.
                        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
                        sharedPreferenceManager.logOut();
                        Intent intentMain = new Intent(getActivity(), LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login
                        // screen cannot return to the parent screens.
                        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentMain);
                    } else {
                        if (response.isLogout()) {
                            Tools.logout(getActivity());
                        }
                    }
                }
            });
        });
        noField.setOnClickListener(view12 -> popup.dismiss());

        // showAtLocation throws BadTokenException when the window token is no longer valid. In
        // that case the trace is printed and no popup appears.
        try {
            popup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void showEventsDialog(Date date, List<GetCalendarEventsResponse> events) {
        // A date with no events opens no dialog.
        if (events == null || events.isEmpty()) {
            return;
        }
        // The fragment's current width sets the dialog width: 90% of it, so a 1080-pixel view
        // gives a 972-pixel dialog.
        int viewWidth = getView().getWidth();
        View view = getLayoutInflater().inflate(R.layout.calendar_dialog, null);
        RecyclerView recyclerViewDialog = view.findViewById(R.id.events);
        TextView eventDate = view.findViewById(R.id.eventDate);
        recyclerViewDialog.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewDialog.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        EventsListAdapter eventsListAdapter = new EventsListAdapter(events);
        recyclerViewDialog.setAdapter(eventsListAdapter);
        eventDate.setText(diaplayFormat.format(date));
        Dialog builder = new Dialog(getActivity());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(builder.getWindow().getAttributes());
        layoutParams.width = (int) (viewWidth * 0.9F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Must be called before setContentView, or the platform throws.
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(view);
        builder.show();
        // The size is applied after show(), so the 90% width replaces the dialog's default window
        // size.
        builder.getWindow().setAttributes(layoutParams);
    }

    /**
     * Lists one row per event in the day dialog, showing only the event title.
     */
    private class EventsListAdapter extends RecyclerView.Adapter<EventsListAdapter.EventsItemHolder> {
        List<GetCalendarEventsResponse> events;


        public EventsListAdapter(List<GetCalendarEventsResponse> events) {
            this.events = events;
        }

        @NonNull
        @Override
        public EventsItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = getLayoutInflater().inflate(R.layout.dialog_events_item_layout, parent, false);
            return new EventsItemHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull EventsItemHolder holder, int position) {
            GetCalendarEventsResponse response = events.get(position);
            holder.eventName.setText(response.title);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, although showEventsDialog never passes one.
            return events != null ? events.size() : 0;
        }


        class EventsItemHolder extends RecyclerView.ViewHolder {
            TextView eventName;

            public EventsItemHolder(@NonNull View itemView) {
                super(itemView);
                eventName = itemView.findViewById(R.id.eventname);
            }
        }
    }

}
