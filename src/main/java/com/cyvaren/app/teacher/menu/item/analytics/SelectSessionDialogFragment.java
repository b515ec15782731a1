/*
 * Shows a full-screen popup where the user picks a session, a term and optionally a date, then
 * hands the picks to a listener on submit. Callers configure it with setTitle, setSelectDate and
 * setSessionSelectListener before calling show, because onViewCreated reads those fields while
 * building the view. Tapping the session row loads sessions and terms from the server and opens a
 * dropdown under the row. The term dropdown is only offered once a session is chosen, and it
 * reuses the term list from that same reply. The picks stay in fields until submit passes them on.
 */
package com.cyvaren.app.teacher.menu.item.analytics;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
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
import com.cyvaren.app.server.model.response.GetReportDataResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A plain object rather than a Fragment: it creates and dismisses its own PopupWindow.
 */
public class SelectSessionDialogFragment {
    private Activity context;
    private GetReportDataResponse.Session session;
    private GetReportDataResponse.Term term;
    private String buttonTitleText;
    private String historyTitleText;
    private OnDateSessionSelectListener sessionSelectListener;
    private TextView dateTextview;
    private TextView sessionTxt;
    private TextView termTxt;
    private View sessionContainer;
    private List<GetReportDataResponse.Session> sessionList;
    private List<GetReportDataResponse.Term> termList;
    /**
     * Defaults to true. It is read only while the view is built, so setSelectDate must come before
     * show.
     */
    private boolean selectDate = true;

    /**
     * Set by show and cleared by dismiss, so a repeated show closes the earlier popup first.
     */
    PopupWindow popupWindow;

    public void show(View anchorView, Activity context) {
        this.context = context;

        // Closes any popup still held from an earlier show, so only one is open at a time.
        dismiss();

        popupWindow = new PopupWindow(context);
        popupWindow.setAnimationStyle(R.style.MyAniam);
        View view = LayoutInflater.from(context).inflate(R.layout.analytics_attendance_dialog, null, false);

        // Views are wired before the popup receives its content, using the title and flag fields
        // already set.
        onViewCreated(view);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        // Together with focusable, this lets taps outside the popup close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // A transparent background lets the inflated layout draw its own backdrop across the
        // full-screen window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
        try {
            // Showing throws BadTokenException when the anchor's window token is no longer valid.
            // The exception is printed and the popup simply does not appear.
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }


    public void onViewCreated(@NonNull View view) {
        dateTextview = view.findViewById(R.id.date);
        if (!selectDate) {
            dateTextview.setVisibility(View.GONE);
        }
        sessionContainer = view.findViewById(R.id.session_container);
        sessionTxt = view.findViewById(R.id.session_name);
        termTxt = view.findViewById(R.id.term_name);
        TextView submitBtn = view.findViewById(R.id.attendance_btn);
        TextView historytitle = view.findViewById(R.id.historytitle);
        historytitle.setText(historyTitleText);
        submitBtn.setText(buttonTitleText);
        ImageView cancelBtn = view.findViewById(R.id.cancel);
        final View termContainer = view.findViewById(R.id.term_container);


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the popup first, then reports the picks. Session, term or dateString may
                // still be null if the user never chose them.
                dismiss();
                if (sessionSelectListener != null) {
                    sessionSelectListener.onDateSessionSelected(session, term, dateString);
                }
            }
        });
        dateTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the date held in myCalendar: the current date when the view
                // is built, then the last picked date.
                new DatePickerDialog(context, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        sessionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap fetches sessions and terms from the server again before showing the
                // list.
                getSessions();
            }
        });
        termContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Terms need a chosen session, and termList is filled by the same reply that
                // produced the sessions.
                if (session != null) {
                    chooseTerm(termContainer);
                } else {
                    Toast.makeText(context, "Choose Session", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelBtn.setOnClickListener(v -> {
            dismiss();
        });
        // Reset to the current time on each build. The date click listener above reads it only
        // when tapped, so assigning it last is enough.
        myCalendar = Calendar.getInstance();
    }

    /**
     * yyyy-MM-dd text of the picked date, or null until a date is picked. It is passed to the
     * listener on submit.
     */
    private String dateString;

    private Calendar myCalendar;
    /**
     * monthOfYear is zero-based, matching Calendar.MONTH, and the MM pattern prints it one-based,
     * so month index 0 becomes 01.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar = Calendar.getInstance();
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            String myFormat = "yyyy-MM-dd";
            // Locale.US keeps the digits ASCII whatever the device locale is.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat.toString(), Locale.US);
            dateTextview.setText(sdf.format(myCalendar.getTime()));
            dateString = sdf.format(myCalendar.getTime());
        }

    };

    public void setSessionSelectListener(OnDateSessionSelectListener sessionSelectListener) {

        this.sessionSelectListener = sessionSelectListener;
    }

    /**
     * Receives the final picks on submit. Any argument may be null if that choice was skipped.
     */
    public interface OnDateSessionSelectListener {
        void onDateSessionSelected(GetReportDataResponse.Session session, GetReportDataResponse.Term term, String currentDate);
    }

    /**
     * Read only in onViewCreated, so it takes effect only when called before show.
     */
    public void setTitle(String buttonTitleText, String historyTitleText) {
        this.buttonTitleText = buttonTitleText;
        this.historyTitleText = historyTitleText;
    }

    public void setSelectDate(boolean temp) {
        selectDate = temp;
    }

    /**
     * Fetches sessions and terms in one request, and both replace any lists from an earlier fetch.
     * The session dropdown opens only when at least one session exists; otherwise a toast is
     * shown.
     */
    private void getSessions() {
        ServerApi.Teacher.getDateReport(context, new ServerApi.OnFinishedListener<BaseResponse<GetReportDataResponse>>() {

            @Override
            public void onFinishedListener(BaseResponse<GetReportDataResponse> result) {
                if (result.isNoConnection()) {
                    Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();
                } else {
                    if (result.isOk()) {
                        sessionList = result.getData().sessions;
                        termList = result.getData().terms;
                        if (sessionList != null && !sessionList.isEmpty()) {
                            chooseSession();
                        } else {
                            Toast.makeText(context, "No Session Found", Toast.LENGTH_SHORT).show();
                        }
                    } else if (result.isLogout()) {
                        Tools.logout(context);
                    }
                }
            }
        });
    }

    /**
     * Lists session names in the same order as sessionList, one entry each, so a tapped position
     * indexes both lists.
     */
    private void chooseSession() {
        LayoutInflater layoutInflater
                = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.custom_popup, null);
        // The constructor's focusable flag lets this dropdown take input above the main popup,
        // which is also focusable.
        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        pw.setFocusable(true);

        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        final List<String> sessionNames = new ArrayList<>();
        if (sessionList != null && !sessionList.isEmpty()) {
            for (GetReportDataResponse.Session session : sessionList) {
                sessionNames.add(session.session);
            }
        }

        StringCustomAdapter stringCustomAdapter = new StringCustomAdapter(context, sessionNames);

        recyclerView.setAdapter(stringCustomAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context,
                recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                sessionTxt.setText(sessionNames.get(position));
                // Works because sessionNames was filled from sessionList in order with one name
                // per session.
                session = sessionList.get(position);
                pw.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }

        }));


        // location receives the container's x and y within the window.
        int[] location = new int[2];
        sessionContainer.getLocationInWindow(location);

        // Show the list right below the session container
        Point point = new Point();
        point.x = location[0];
        // Adding the row's height puts the list's top edge at the row's bottom; for example, a row
        // at y 400 that is 60 tall gives y 460.
        point.y = location[1] + sessionContainer.getHeight();


        // With NO_GRAVITY, x and y are offsets from the decor view's top-left corner.
        pw.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, point.x, point.y);

    }

    /**
     * Mirrors chooseTerm's session counterpart, but lists termList and places the dropdown under
     * the given anchor view.
     */
    private void chooseTerm(View anchor) {
        LayoutInflater layoutInflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(R.layout.custom_popup, null);
        final PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        final List<String> termNames = new ArrayList<>();
        if (termList != null && !termList.isEmpty()) {

            for (GetReportDataResponse.Term term : termList) {
                termNames.add(term.term);
            }
        }

        StringCustomAdapter stringCustomAdapter = new StringCustomAdapter(context, termNames);

        recyclerView.setAdapter(stringCustomAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context,
                recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                termTxt.setText(termNames.get(position));
                // Works because termNames was filled from termList in order with one name per
                // term.
                term = termList.get(position);
                pw.dismiss();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }

        }));


        int[] location = new int[2];
        // Uses the anchor's window position so the list appears directly under the term row.
        anchor.getLocationInWindow(location);

        // Show the list right below the anchor
        Point point = new Point();
        point.x = location[0];
        point.y = location[1] + anchor.getHeight();


        pw.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, point.x, point.y);


    }

    /**
     * Does nothing when no popup is held. Clearing the field lets the next show start a fresh
     * popup.
     */
    private void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
