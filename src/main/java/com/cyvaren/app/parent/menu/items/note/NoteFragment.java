/*
 * Collects an absence note, made of a reason, a leave date and a resumption date, and posts it
 * with ServerApi.Common.addAbsentNote. Both date pickers and the reason menu store into fields and
 * call updateLabel, which refreshes the labels and shows the send button once a reason and both
 * calendars are set. On send, the resumption date must come strictly after the leave date, or an
 * error dialog appears instead. Every server reply except no-connection and logout finishes the
 * activity. The header shows the logged-in user's name, avatar, class and division, read from
 * SharedPreferenceManager.
 */
package com.cyvaren.app.parent.menu.items.note;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class NoteFragment extends Fragment {

    private ImageView userIcon;
    private TextView userName;

    private TextView classField;
    private TextView divisionField;

    private TextView sendBtn;


    private View mainContainer;

    private TextView resumptionDate;
    private TextView leaveDate;

    /**
     * Zero-padded year-month-day pattern; the labels, the send comparison and the values sent to
     * the server all use it.
     */
    SimpleDateFormat simpleDateFormat;

    /**
     * Null until a picker is opened; opening it sets them to now even if the dialog is then
     * cancelled.
     */
    Calendar leaveDateCalendar = null;
    Calendar resumptionDateCalendar = null;
    /**
     * Written only by updateLabel; the send check treats an empty or null value as "skip the
     * comparison".
     */
    String leaveDateStr;
    String resumptionDateStr;

    private TextView reasonContainer;

    /**
     * Null until a menu item is picked; after picking "Other Reasons" it holds that literal until
     * the edit dialog supplies text.
     */
    String reason= null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Rows are built in the order of values, so a popup position maps straight back to
        // values[position].
        data = new ArrayList<>();
        for (String i : values) {
            HashMap<String, String> item = new HashMap<>();
            item.put("Title", i);
            data.add(item);
        }
    }

    String[] values = {"Sick","Travel","Not Available","Other Reasons"};

    List<HashMap<String,String>> data ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.note_fragment, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener((View v) -> {
            getActivity().onBackPressed();
        });

        userIcon = view.findViewById(R.id.user_image);
        userName = view.findViewById(R.id.user_name_field);

        classField = view.findViewById(R.id.class_field);
        divisionField = view.findViewById(R.id.division_field);

        sendBtn = view.findViewById(R.id.send_btn);
        mainContainer = view.findViewById(R.id.main_container);

        leaveDate = view.findViewById(R.id.textView52);
        resumptionDate = view.findViewById(R.id.textView53);
        reasonContainer = view.findViewById(R.id.textView54);

        SharedPreferenceManager spm = new SharedPreferenceManager(getActivity());
        LoginResponse response = (LoginResponse) spm.getUserInfo().getData();

        userName.setText(String.format("%s",response.getFullName()));
        Picasso.get().load(response.getAvatar()).transform(new CircleTransform()).into(userIcon);
        classField.setText(String.format("Class: %s",response.getClassField()));
        divisionField.setText(String.format("Division/Arm: %s",response.getDivisionArm()));



        leaveDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first opening starts on today; later openings start on the previously picked
                // day.
                if(leaveDateCalendar == null){
                    leaveDateCalendar = Calendar.getInstance();
                }
                Calendar calendar = Calendar.getInstance();
                // Adding zero days leaves the current moment, so today is the earliest day that
                // can be selected.
                calendar.add(Calendar.DATE,0);

                DatePickerDialog dpd = new DatePickerDialog(
                        getActivity(),
                        leaveDateListener,
                        leaveDateCalendar.get(Calendar.YEAR), leaveDateCalendar.get(Calendar.MONTH), leaveDateCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.getDatePicker().setMinDate(calendar.getTimeInMillis());
                dpd.show();
            }
        });

        resumptionDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resumptionDateCalendar==null){
                    resumptionDateCalendar = Calendar.getInstance();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE,0);
                DatePickerDialog dpd = new DatePickerDialog(
                        getActivity(),
                        resumptionDateListener,
                        resumptionDateCalendar.get(Calendar.YEAR), resumptionDateCalendar.get(Calendar.MONTH), resumptionDateCalendar.get(Calendar.DAY_OF_MONTH));
                dpd.getDatePicker().setMinDate(calendar.getTimeInMillis());
                dpd.show();
            }
        });

        reasonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the reason field while the menu is open closes it, and any other tap
                // opens a new menu.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showListMenu(v);
                    }
                } else {
                    showListMenu(v);
                }
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean check = false;
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
                try {
                    // Both dates present: the send is allowed only if resumption is strictly after
                    // leave, so equal days give false and the error dialog. If either date is
                    // missing or fails to parse, the check passes.
                    if(!TextUtils.isEmpty(leaveDateStr) && !TextUtils.isEmpty(resumptionDateStr) ) {
                        Date date1 = formatter.parse(resumptionDateStr);
                        Date date2 = formatter.parse(leaveDateStr);
                        check = date1.after(date2);
                    }else{
                        check=true;
                    }
                } catch (ParseException e) {
                    check=true;
                    e.printStackTrace();
                }

                if(check) {
                    // Sends the calendars, not the label strings, so both calendars must be
                    // non-null at this point.
                    ServerApi.Common.addAbsentNote(getActivity(),
                            reason,
                            simpleDateFormat.format(leaveDateCalendar.getTime()),
                            simpleDateFormat.format(resumptionDateCalendar.getTime()), (BaseResponse<String> response1) -> {
                                if (response1.isNoConnection()) {
                                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                                } else if (response1.isOk()) {
                                    // The toast uses the application context because the activity
                                    // is already finishing.
                                    getActivity().finish();
                                    Toast.makeText(getActivity().getApplicationContext(), response1.getMessage(), Toast.LENGTH_SHORT).show();
                                } else if(response1.isLogout()){
                                    Tools.logout(getActivity());
                                } else {
                                    Toast.makeText(getActivity().getApplicationContext(), response1.getMessage(), Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                            });
                }else{
                    showErrorDialog();
                }
            }
        });

        return view;
    }

    private ListPopupWindow popupWindow;

    private void showListMenu(View anchor) {
        // A new popup is made on each opening; the field keeps the latest one so the toggle above
        // can dismiss it.
        popupWindow = new ListPopupWindow(getActivity());
        SimpleAdapter adapter =
                new SimpleAdapter(getActivity(), data,R.layout.drop_list, new String[] { "Title" },
                        new int[] {R.id.textView });
        popupWindow.setAnchorView(anchor);
        popupWindow.setAdapter(adapter);
        popupWindow.setWidth(anchor.getWidth());
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
                    // The raw menu value is stored first; for "Other Reasons" the label is
                    // refreshed only after the edit dialog returns non-empty text.
                    reason = values[position];
                    if (reason.equals("Other Reasons")) {
                        showEditDialog();
                    }else{
                        updateLabel();
                    }
                    popupWindow.dismiss();
                }
        );
        popupWindow.show();
    }

    private void showEditDialog(){
        // This local popup shadows the list popup field, so the reason-menu toggle never sees it.
        PopupWindow popupWindow = new PopupWindow(getActivity());
        popupWindow.setAnimationStyle(R.style.MyAniam);
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View view = inflater.inflate(R.layout.note_edit_popup, null, false);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        EditText textReason = view.findViewById(R.id.editText);
        TextView textView = view.findViewById(R.id.textView10);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getReason = textReason.getText().toString();
                // On empty input the dialog closes with a toast, the label is not updated, and
                // reason stays "Other Reasons".
                if(getReason.matches("") || getReason.length() <= 0){
                    Toast.makeText(getContext(),"Leave reason field can't be empty.",Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                }else{
                    reason = getReason;
                    updateLabel();
                    popupWindow.dismiss();
                }
            }
        });

        try {
            // The popup covers the whole screen from the top-left corner; if the window is no
            // longer valid, the exception is only logged.
            popupWindow.showAtLocation(mainContainer, Gravity.NO_GRAVITY, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

    }

    /**
     * The picker month is zero-based and set as given, and the time of day stays the current time.
     * For example, choosing day 5 of the third month sets MONTH to 2 and DAY_OF_MONTH to 5.
     */
    DatePickerDialog.OnDateSetListener leaveDateListener = (view, year, month, dayOfMonth) -> {
        leaveDateCalendar = Calendar.getInstance();
        leaveDateCalendar.set(Calendar.YEAR, year);
        leaveDateCalendar.set(Calendar.MONTH, month);
        leaveDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabel();
    };

    /**
     * Same as the leave listener, but for the resumption calendar; both feed updateLabel.
     */
    DatePickerDialog.OnDateSetListener resumptionDateListener = (view, year, month, dayOfMonth) -> {
        resumptionDateCalendar = Calendar.getInstance();
        resumptionDateCalendar.set(Calendar.YEAR, year);
        resumptionDateCalendar.set(Calendar.MONTH, month);
        resumptionDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        updateLabel();
    };

    /**
     * leaveDateStr and resumptionDateStr, set here, are what the send check compares. Once shown,
     * the send button is never hidden again.
     */
    private void updateLabel() {
        if(leaveDateCalendar!=null) {
            leaveDateStr = simpleDateFormat.format(leaveDateCalendar.getTime());
            leaveDate.setText(leaveDateStr);
        }
        if(resumptionDateCalendar!=null) {
            resumptionDateStr = simpleDateFormat.format(resumptionDateCalendar.getTime());
            resumptionDate.setText(resumptionDateStr);
        }
        if(reason != null){
            reasonContainer.setText(reason);
        }

        // This needs a non-null reason and both calendars, which can be non-null just from an
        // opened and cancelled picker.
        if(reason != null && resumptionDateCalendar!=null && leaveDateCalendar!=null){
            sendBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown only when the send check finds the resumption date on or before the leave date.
     */
    final void showErrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error !");
        builder.setMessage("Leave date can not exceed Resumption date.");
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();
    }

}
