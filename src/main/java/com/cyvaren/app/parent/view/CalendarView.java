/*
 * Shows a month as a Monday-first grid of day cells, marks each day with up to four dots for
 * server events that span it, and reports clicked days with their events. Construction with
 * attributes inflates the layout, reads the title pattern, wires the buttons and builds the grid
 * through updateCalendar. The previous, next and today buttons move currentDate, request that
 * month's events and rebuild the grid. A successful response goes through setDate into the inner
 * adapter and also to the list adapter passed to updateMainList. The list field is shared by the
 * grid click handler, which filters it for the clicked day, and by the adapter, which counts it
 * per cell.
 */
package com.cyvaren.app.parent.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.Constants;
import com.cyvaren.app.R;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetCalendarEventsResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarView extends LinearLayout {

    public static final String DATE_FORMAT_YEAR = "yyyy";
    public static final String DATE_FORMAT = "MMMM";
    public static final String dateFormat1 = "dd E MMMM   yyyy";
    public static final String dateFormat2 = "yyyy-MM-dd";

    public int showNamesDays = 0;
    // seasons' rainbow
    int[] rainbow = new int[]{
            R.color.colorPrimary,
            R.color.colorPrimary,
            R.color.colorPrimary,
            R.color.colorPrimary
    };
    // season index for each month
    int[] monthSeason = new int[]{
            2, 2, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2};

    // internal components
    private LinearLayout header;
    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView txtDate;
    private TextView txtDateYear;
    private ImageView goTOCurrentDay;
    private GridView grid;
    private View dot1, dot2, dot3, dot4;
    List<GetCalendarEventsResponse> list;

    private CalendarAdapter adapter;// adapter instance
    private Calendar currentDate = Calendar.getInstance();

    private OnDateClicklistener dateClicklistener;
    private List<String> items; // day numbers already placed in the grid
    private ArrayList<Date> cells;
    private String dateFormat;

    public CalendarView(Context context) {
        super(context);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl(context, attrs);
    }
    /**
     * Load control xml layout
     */
    private void initControl(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.calendar_view, this);
        LinearLayout header = findViewById(R.id.calendar_header);
        // showNamesDays is 0, which equals View.VISIBLE, so the header is shown. Field
        // initializers have already run when the constructor calls this, so the field's initial
        // value is what is read.
        header.setVisibility(this.showNamesDays);
        loadDateFormat(attrs);
        assignUiElements();
        assignClickHandlers();
        // updateCalendar has to come after assignUiElements because it writes to grid, txtDate and
        // txtDateYear.
        updateCalendar();
    }

    /**
     * set date click listener
     *
     * @param dateClicklistener
     */
    public void setonDateClickListener(final OnDateClicklistener dateClicklistener) {
        this.dateClicklistener = dateClicklistener;
    }

    private void loadDateFormat(AttributeSet attrs) {
        // Index 0 of the CalendarView styleable supplies the month title pattern; when the
        // attribute is absent the title falls back to DATE_FORMAT, the full month name.
        TypedArray ta = getContext().obtainStyledAttributes(attrs,
                R.styleable.CalendarView);
        try {
            dateFormat = ta.getString(0);
            if (dateFormat == null)
                dateFormat = CalendarView.DATE_FORMAT;
        } finally {
            ta.recycle();
        }
    }

    private void assignUiElements() {
        // header
        header = findViewById(R.id.calendar_header);
        btnPrev = findViewById(R.id.calendar_prev_button);
        btnNext = findViewById(R.id.calendar_next_button);
        txtDate = findViewById(R.id.calendar_date_display);
        txtDateYear = findViewById(R.id.calendar_date_display2);
        // grid
        grid = findViewById(R.id.calendar_grid);
        goTOCurrentDay = findViewById(R.id.go_to_current_day);
    }

    private void assignClickHandlers() {
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // increment month by 1
                currentDate.add(Calendar.MONTH, 1);

                // load events for the new month
                int year = currentDate.get(Calendar.YEAR);
                // Calendar counts months from 0, so one is added; the month goes into the request
                // unpadded, with the day fixed at 01.
                int month = currentDate.get(Calendar.MONTH) + 1;
                ServerApi.Common.getCalendarEvents(v.getContext(), year + "-" + month + "-01", new ServerApi.OnFinishedListener<BaseResponse<List<GetCalendarEventsResponse>>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<List<GetCalendarEventsResponse>> response) {

                        if (response.isNoConnection()) {
                            Toast.makeText(v.getContext(), "No Internet", Toast.LENGTH_SHORT).show();
                        } else if (response.isOk()) {


                            // Only a successful response replaces list. setDate pushes it into the
                            // grid adapter, and it is also handed to the list adapter registered
                            // through updateMainList.
                            list = response.getData();
                            setDate(list);
                            calendarListAdapter.setData(list);

                        } else if (response.isLogout()) {
                            // A logout response hands control to Tools.logout instead of updating
                            // any data.
                            Tools.logout(v.getContext());
                        }
                    }
                });

                // refresh the grid
                updateCalendar();
            }
        });

        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.add rolls the year, so stepping back from January lands on December of
                // the previous year.
                currentDate.add(Calendar.MONTH, -1);


                int year = currentDate.get(Calendar.YEAR);
                int month = currentDate.get(Calendar.MONTH) + 1;
                ServerApi.Common.getCalendarEvents(v.getContext(), year + "-" + month + "-01", new ServerApi.OnFinishedListener<BaseResponse<List<GetCalendarEventsResponse>>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<List<GetCalendarEventsResponse>> response) {

                        if (response.isNoConnection()) {
                            Toast.makeText(v.getContext(), "No Internet", Toast.LENGTH_SHORT).show();
                        } else if (response.isOk()) {
                            list = response.getData();
                            setDate(list);
                            calendarListAdapter.setData(list);
                        } else if (response.isLogout()) {
                            Tools.logout(v.getContext());
                        }
                    }
                });

                // As with the next button, the grid is rebuilt for the new month here whatever the
                // request's outcome; event dots appear only once setDate receives a list.
                updateCalendar();
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Each grid cell is a RelativeLayout inflated from control_calendar_day, holding
                // the day text under id title3.
                RelativeLayout table_row = (RelativeLayout) view;
                final TextView date_ = table_row.findViewById(R.id.title3);
                ImageView imageView = table_row.findViewById(R.id.image_view);
                if (date_.getText() != "") {
                    // create calendar instance to set to selected day
                    Calendar clickedDay = Calendar.getInstance();

                    // position indexes cells directly because the adapter was built from that same
                    // list; padding positions hold null there.
                    clickedDay.setTime(cells.get(position));

                    List<GetCalendarEventsResponse> eventsListOnDate = new ArrayList<>();

                    // Without a loaded, non-empty list the click is ignored, and the listener is
                    // not called at all.
                    if (list != null && !list.isEmpty()) {

                        for (GetCalendarEventsResponse event : list) {

                            Calendar cal1 = Calendar.getInstance();
                            Calendar cal2 = Calendar.getInstance();

                            try {
                                // If a date fails to parse, the stack trace is printed and that
                                // Calendar keeps the current time from getInstance, so that bound
                                // falls on today.
                                cal1.setTime(com.cyvaren.app.Constants.yearMonthDateFormat.parse(event.getStartDate()));
                                cal2.setTime(com.cyvaren.app.Constants.yearMonthDateFormat.parse(event.getEndDate()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // An event matches when the day lies between its start and end days,
                            // inclusive, also across a year boundary.
                            int day = dayKey(clickedDay);
                            if (day >= dayKey(cal1) && day <= dayKey(cal2)) {
                                eventsListOnDate.add(event);
                            }
                        }

                        // if a listener is set, fire onDateClicked() method
                        if (dateClicklistener != null) {
                            // The listener receives an empty list when no event covers the clicked
                            // day.
                            dateClicklistener.onDateClicked(clickedDay.getTime(), eventsListOnDate);
                        }
                    }
                }
            }
        });

        goTOCurrentDay.setOnClickListener(v -> {

            // A fresh instance returns to the current month; unlike the arrow buttons, this path
            // rebuilds the grid only when the response is OK.
            currentDate = Calendar.getInstance();
            int year = currentDate.get(Calendar.YEAR);
            int month = currentDate.get(Calendar.MONTH) + 1;
            ServerApi.Common.getCalendarEvents(v.getContext(), year + "-" + month + "-01", new ServerApi.OnFinishedListener<BaseResponse<List<GetCalendarEventsResponse>>>() {
                @Override
                public void onFinishedListener(BaseResponse<List<GetCalendarEventsResponse>> response) {

                    if (response.isNoConnection()) {
                        Toast.makeText(v.getContext(), "No Internet", Toast.LENGTH_SHORT).show();
                    } else if (response.isOk()) {


                        list = response.getData();
                        // updateCalendar replaces the adapter, so it runs before setDate; that way
                        // the events reach the new adapter and not the discarded one.
                        updateCalendar();
                        calendarListAdapter.setData(list);
                        setDate(list);
                    } else if (response.isLogout()) {
                        Tools.logout(v.getContext());
                    }
                }
            });


        });
    }

    /**
     * Display dates correctly in grid
     */
    public void updateCalendar() {
        // items and cells are rebuilt from scratch on every call; cells is what both the adapter
        // and the click handler index by position.
        items = new ArrayList<String>();
        cells = new ArrayList<>();
        ArrayList<Date> events = new ArrayList<>();

        // Working on a clone leaves currentDate unchanged while the loop below advances day by
        // day.
        Calendar calendar = (Calendar) currentDate.clone();

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. Subtracting 2 makes Monday column 0,
        // and Sunday's -1 becomes 6. A month that starts on a Wednesday (4) gets 2 leading blank
        // cells.
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        if (monthBeginningCell < 0) {
            monthBeginningCell = 6;
        }

        // fill cells
        SimpleDateFormat format1 = new SimpleDateFormat(dateFormat1, Locale.getDefault());
        for (int i = 0; i < monthBeginningCell; i++) {
            cells.add(null);
        }
        // The loop stops after one cell for each day of the month plus the leading blanks. A
        // 30-day month that starts on a Wednesday yields 32 cells, with no trailing padding.
        while (cells.size() < calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + monthBeginningCell) {
            // add dates to the list
            if (!items.contains(String.valueOf(calendar.getTime().getDate()))) {
                // A day number already present in items produces a blank cell instead of a
                // repeated day.
                items.add(String.valueOf(calendar.getTime().getDate()));
                cells.add(calendar.getTime());
                calendar.add(Calendar.DATE, 1);
            } else {
                cells.add(null);
                calendar.add(Calendar.DATE, 1);
            }
        }

        // update grid
        adapter = new CalendarAdapter(getContext(), cells);

        grid.setAdapter(adapter);

        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
        // The title uses the pattern from loadDateFormat, and the line below it uses
        // DATE_FORMAT_YEAR.
        txtDate.setText(format.format(currentDate.getTime()));
        // update title
        SimpleDateFormat format2 = new SimpleDateFormat(DATE_FORMAT_YEAR, Locale.getDefault());
        txtDateYear.setText(format2.format(currentDate.getTime()));
        int month = currentDate.get(Calendar.MONTH);



        int season = monthSeason[month];
        int color = rainbow[season];
    }

    /**
     * The events are stored for click lookups, and the same list goes to the current grid adapter,
     * which redraws. The click handler and the dots therefore work from one list.
     */
    public void setDate(List<GetCalendarEventsResponse> list) {
        this.list = list;
        adapter.setData(this.list);
    }

    com.cyvaren.app.parent.calendar.CalendarAdapter calendarListAdapter;

    /**
     * Registers the list adapter that each successful month response also updates.
     */
    public void updateMainList(com.cyvaren.app.parent.calendar.CalendarAdapter calendarListAdapter) {
        this.calendarListAdapter = calendarListAdapter;
    }

    public interface OnDateClicklistener {
        void onDateClicked(Date date, List<GetCalendarEventsResponse> event);
    }

    /**
     * The day as one number that grows day by day, also across a year boundary.
     */
    private static int dayKey(Calendar day) {
        // The last day of a leap year Y gives Y*1000+366 and the next day gives (Y+1)*1000+1, so
        // the order holds because a day of year never exceeds 366.
        return day.get(Calendar.YEAR) * 1000 + day.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Inner class for custom adapter to show styles in calendar cells
     */
    private class CalendarAdapter extends ArrayAdapter<Date> {
        private final SimpleDateFormat simopleDateFormat;
        LinearLayout dotContainer;
        // for view inflation
        private LayoutInflater inflater;
        private TextView text;
        private ImageView status;
        private Calendar calendar = Calendar.getInstance();
        /**
         * This Calendar is reused for every cell, so it holds only the date of the cell being
         * drawn.
         */
        private Calendar currentDay = Calendar.getInstance();
        private Context context;
        // events shown as dots
        List<GetCalendarEventsResponse> data;

        CalendarAdapter(Context context, ArrayList<Date> days) {
            super(context, R.layout.control_calendar_day, days);
            this.context = context;

            inflater = LayoutInflater.from(context);
            // Event start and end strings are parsed with this yyyy-MM-dd pattern in the default
            // locale.
            simopleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }

        @Override
        @NonNull
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            View cell_view = view;

            if (cell_view == null) {
                cell_view = inflater.inflate(R.layout.control_calendar_day, parent, false);
            }

            this.text = cell_view.findViewById(R.id.title3);
            this.status = cell_view.findViewById(R.id.image_view);
            this.dotContainer = cell_view.findViewById(R.id.dot_container);
            // The dot fields belong to the outer view and are reassigned on each call, so they
            // refer to the current cell's dots only while that cell is being bound.
            dot1 = cell_view.findViewById(R.id.dot);
            dot2 = cell_view.findViewById(R.id.dot1);
            dot3 = cell_view.findViewById(R.id.dot2);
            dot4 = cell_view.findViewById(R.id.dot3);


            // day in question
            Date date = getItem(position);

            if (date != null) {
                currentDay.setTimeInMillis(date.getTime());
                this.text.setTypeface(null, Typeface.NORMAL);
                this.text.setText(String.valueOf(date.getDate()));
                // The dots are hidden first because a recycled view may still show dots from
                // another day.
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                dot3.setVisibility(View.GONE);
                dot4.setVisibility(View.GONE);
                if (data != null)
                    for (GetCalendarEventsResponse time : data) {

                        Calendar cal1 = Calendar.getInstance();
                        Calendar cal2 = Calendar.getInstance();
                        try {
                            cal1.setTime(simopleDateFormat.parse(time.getStartDate()));
                            cal2.setTime(simopleDateFormat.parse(time.getEndDate()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Events whose year range excludes the cell's year are skipped before the
                        // exact day comparison.
                        if (currentDay.get(Calendar.YEAR) >= cal1.get(Calendar.YEAR) && currentDay.get(Calendar.YEAR) <= cal2.get(Calendar.YEAR)) {

                            int day = dayKey(currentDay);
                            if (day >= dayKey(cal1) && day <= dayKey(cal2)) {
                                // The count comes from the outer list, which setDate sets to the
                                // same list as data, so every covering event applies the same
                                // visibility for that day. A count above four hits default and
                                // leaves the dots as they already are.
                                switch (calculateCount(currentDay, list)) {
                                    case 0:
                                        dot1.setVisibility(View.GONE);
                                        dot2.setVisibility(View.GONE);
                                        dot3.setVisibility(View.GONE);
                                        dot4.setVisibility(View.GONE);
                                        break;

                                    case 1:
                                        dot1.setVisibility(View.VISIBLE);
                                        dot2.setVisibility(View.GONE);
                                        dot3.setVisibility(View.GONE);
                                        dot4.setVisibility(View.GONE);
                                        break;

                                    case 2:
                                        dot1.setVisibility(View.VISIBLE);
                                        dot2.setVisibility(View.VISIBLE);
                                        dot3.setVisibility(View.GONE);
                                        dot4.setVisibility(View.GONE);
                                        break;

                                    case 3:
                                        dot1.setVisibility(View.VISIBLE);
                                        dot2.setVisibility(View.VISIBLE);
                                        dot3.setVisibility(View.VISIBLE);
                                        dot4.setVisibility(View.GONE);
                                        break;
                                    case 4:
                                        dot1.setVisibility(View.VISIBLE);
                                        dot2.setVisibility(View.VISIBLE);
                                        dot3.setVisibility(View.VISIBLE);
                                        dot4.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                // Today's number is red and every other number black; both branches set a color
                // because views are recycled.
                if (currentDay.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) && currentDay.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                    this.text.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    this.text.setTextColor(ContextCompat.getColor(context, android.R.color.black));
                }
            } else {
                // Padding cells show no text, hide the status image and all dots, and are made
                // non-clickable.
                this.text.setText("");
                this.status.setVisibility(View.GONE);
                cell_view.setClickable(false);
                dot1.setVisibility(View.GONE);
                dot2.setVisibility(View.GONE);
                dot3.setVisibility(View.GONE);
                dot4.setVisibility(View.GONE);
            }

            return cell_view;
        }

        /**
         * Called only through setDate; notifyDataSetChanged makes the grid rebind every cell with
         * the new dots.
         */
        public void setData(List<GetCalendarEventsResponse> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        /**
         * Counts events whose inclusive range of days, also across a year boundary, contains the
         * given day. With events spanning days 40–42 and 41–45, day 41 gives 2 and day 44
         * gives 1.
         */
        private int calculateCount(Calendar calendar, List<GetCalendarEventsResponse> list) {
            int count = 0;
            for (GetCalendarEventsResponse time : list) {

                Calendar cal1 = Calendar.getInstance();
                Calendar cal2 = Calendar.getInstance();
                try {
                    // A failed parse leaves that bound at the current time, as in getView.
                    cal1.setTime(simopleDateFormat.parse(time.getStartDate()));
                    cal2.setTime(simopleDateFormat.parse(time.getEndDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (calendar.get(Calendar.YEAR) >= cal1.get(Calendar.YEAR) && calendar.get(Calendar.YEAR) <= cal2.get(Calendar.YEAR)) {
                    int cur = dayKey(calendar);
                    int start = dayKey(cal1);
                    int end = dayKey(cal2);
                    if (cur >= start && cur <= end) {
                        count++;
                    }
                }

            }
            return count;
        }
    }

}
