/*
 * Form for filing an absent note: the user picks a leave date, a resumption date and a reason,
 * then sends them to the server. The two date-picker listeners and the reason popups write into
 * shared fields (the two calendars, the formatted date strings and reason). Each of them then
 * calls updateLabel, which copies whatever is set into the labels. It reveals the send button once
 * all three are set. The send handler checks that the resumption date is after the leave date,
 * calls ServerApi.Common.addAbsentNote, and closes or keeps the screen depending on the response.
 */
package com.cyvaren.app.teacher.menu.item.note;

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
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AbsentNoteTeachFragment extends Fragment {
    /**
     * Stays null until the leave picker is first opened or a date is chosen; updateLabel and the
     * send check rely on that null meaning "not picked yet".
     */
    Calendar leaveDateCalendar = null;
    Calendar resumptionDateCalendar = null;
    /**
     * Built in onCreate, so it must exist before any listener or updateLabel runs; it formats both
     * the labels and the dates sent to the server.
     */
    SimpleDateFormat simpleDateFormat;
    /**
     * Written only by updateLabel, so it stays null until a leave date is picked; the send check
     * then skips the date comparison.
     */
    String leaveDateStr;
    String resumptionDateStr;
    private TextView sendBtn;
    private TextView leaveDate;
    private TextView reasonContainer;
    private TextView resumptionDate;
    private ImageView userIcon;
    private TextView userName;
    private TextView classField;
    private TextView divisionField;
    /**
     * Replaced on every showListMenu call; kept only so a second tap on the reason field can close
     * the open list.
     */
    private ListPopupWindow popupWindow;
    private View mainContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // One map per entry of values under key "Title", in the same order, so list position i
        // maps back to values[i]; values is a field initializer and is already set when onCreate
        // runs.
        data = new ArrayList<>();
        for (String value : values) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Title", value);
            data.add(map);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.note_teach_fragment, container, false);
        root.findViewById(R.id.back_btn).setOnClickListener((v) -> getActivity().onBackPressed());
        userIcon = root.findViewById(R.id.user_image);
        userName = root.findViewById(R.id.user_name_field);
        classField = root.findViewById(R.id.class_field);
        divisionField = root.findViewById(R.id.division_field);
        sendBtn = root.findViewById(R.id.send_btn);
        mainContainer = root.findViewById(R.id.main_container);
        leaveDate = root.findViewById(R.id.textView52);
        resumptionDate = root.findViewById(R.id.textView53);
        reasonContainer = root.findViewById(R.id.textView54);

        SharedPreferenceManager preferenceManager = new SharedPreferenceManager(getActivity());
        // Assumes the stored user info holds a LoginResponse; the header shows its name,
        // circular-cropped avatar, staff type and user type.
        LoginResponse users = (LoginResponse) preferenceManager.getUserInfo().getData();

        userName.setText(String.format("%s", users.getFullName()));
        Picasso.get()
                .load(users.getAvatar())
                .transform(new CircleTransform())
                .into(userIcon);

        classField.setText(users.getStaffType());
        divisionField.setText(users.getUserType());


        leaveDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On first open the picker starts at today; after a pick it reopens on the chosen
                // day, because leaveDateListener replaces this calendar.
                if (leaveDateCalendar == null)
                    leaveDateCalendar = Calendar.getInstance();
                // Adding zero days keeps this at the current moment, so setMinDate below blocks
                // earlier days and still allows today.
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.add(Calendar.DATE, 0);
                // Calendar and DatePickerDialog both count months from zero, so the fields pass
                // through unchanged.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), leaveDateListener,
                        leaveDateCalendar.get(Calendar.YEAR),
                        leaveDateCalendar.get(Calendar.MONTH),
                        leaveDateCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
                dialog.show();


            }
        });

        resumptionDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same as the leave picker: today on first open, the last chosen day afterwards,
                // with past days blocked.
                if (resumptionDateCalendar == null)
                    resumptionDateCalendar = Calendar.getInstance();
                Calendar myCalendar = Calendar.getInstance();
                myCalendar.add(Calendar.DATE, 0);
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), resumptionDateListener,
                        resumptionDateCalendar.get(Calendar.YEAR),
                        resumptionDateCalendar.get(Calendar.MONTH),
                        resumptionDateCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
                dialog.show();
            }
        });

        reasonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: a tap while the list is showing closes it, otherwise a fresh list is
                // built and shown.
                if (popupWindow != null) {
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                    else {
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
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                boolean validate;

                // If either date string is empty, validation passes without comparing. after() is
                // strict, so the same day for both dates fails and leads to the error dialog.
                if (!TextUtils.isEmpty(leaveDateStr) && !TextUtils.isEmpty(resumptionDateStr)) {
                    try {
                        // the resumption date must come after the leave date
                        validate = sdf.parse(resumptionDateStr).after(sdf.parse(leaveDateStr));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        // A date that cannot be parsed is treated as valid, so the note is still
                        // sent.
                        validate = true;
                    }
                } else {
                    validate = true;
                }

                if (validate) {
                    // The request dates are formatted from the calendars, not from the label
                    // strings. On no connection only a toast shows and the form stays. On success
                    // or a server error the activity finishes, and the message toast uses the
                    // application context. A logout response hands off to Tools.logout.
                    ServerApi.Common.addAbsentNote(getActivity(), reason, simpleDateFormat.format(leaveDateCalendar.getTime()),
                            simpleDateFormat.format(resumptionDateCalendar.getTime()), response -> {
                                if (response.isNoConnection())
                                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                                else if (response.isOk()) {
                                    getActivity().finish();
                                    Toast.makeText(getActivity().getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                                } else if (response.isLogout()) Tools.logout(getActivity());
                                else {
                                    Toast.makeText(getActivity().getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                                    getActivity().finish();
                                }
                            });

                }
                else {
                    showErrorDialog();
                }


            }
        });

        return root;
    }

    /**
     * A fresh instance keeps the current time of day and overwrites only year, month and day;
     * updateLabel then refreshes every label, not just this one.
     */
    DatePickerDialog.OnDateSetListener leaveDateListener = (view, year, month, dayOfMonth) -> {
        leaveDateCalendar = Calendar.getInstance();
        leaveDateCalendar.set(Calendar.YEAR, year);
        leaveDateCalendar.set(Calendar.MONTH, month);
        leaveDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateLabel();
    };


    DatePickerDialog.OnDateSetListener resumptionDateListener = (view, year, month, dayOfMonth) -> {
        resumptionDateCalendar = Calendar.getInstance();
        resumptionDateCalendar.set(Calendar.YEAR, year);
        resumptionDateCalendar.set(Calendar.MONTH, month);
        resumptionDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateLabel();
    };


    /**
     * Updates only the fields that are set, so it is safe to call after any single choice; the
     * send button is only ever made visible here, never hidden.
     */
    private void updateLabel() {
        if (leaveDateCalendar != null) {
            leaveDateStr = simpleDateFormat.format(leaveDateCalendar.getTime());
            leaveDate.setText(leaveDateStr);
        }
        if (resumptionDateCalendar != null) {
            resumptionDateStr = simpleDateFormat.format(resumptionDateCalendar.getTime());
            resumptionDate.setText(resumptionDateStr);
        }

        if (reason != null) {
            reasonContainer.setText(reason);
        }

        // The send button appears only after a reason and both dates exist; picking them in any
        // order works.
        if (reason != null && resumptionDateCalendar != null && leaveDateCalendar != null) {
            sendBtn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Null until chosen; afterwards either one of the fixed values or text typed into the edit
     * popup.
     */
    String reason = null;
    /**
     * The order must match data, because the list position indexes this array; the "Other Reasons"
     * text is also compared literally in showListMenu.
     */
    String[] values = {"Sick", "Travel", "Not Available", "Other Reasons"};
    List<HashMap<String, String>> data;

    private void showListMenu(View anchor) {
        // A new popup and adapter are built on every call, with the width matched to the tapped
        // field.
        popupWindow = new ListPopupWindow(getActivity());
        SimpleAdapter adapter = new SimpleAdapter(getActivity(), data,
                R.layout.drop_list,
                new String[]{"Title"},
                new int[]{R.id.textView});

        popupWindow.setAnchorView(anchor);
        popupWindow.setAdapter(adapter);
        popupWindow.setWidth(anchor.getWidth());


        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            // The popup closes after each choice whichever branch runs.
            reason = values[position];

            // For "Other Reasons", reason holds that label while the text popup is open, and the
            // label is only refreshed once valid text is submitted.
            if (reason.equals("Other Reasons")) {
                showEditDialog();
            } else {
                updateLabel();
            }
            popupWindow.dismiss();
        });
        popupWindow.show();
    }

    private void showEditDialog() {
        // Full-screen popup on a transparent background; focusable so the EditText can take
        // keyboard input; it can be closed by touching outside.
        PopupWindow popupInfo = new PopupWindow(getActivity());
        popupInfo.setAnimationStyle(R.style.MyAniam);
        View activity_view = LayoutInflater.from(getActivity()).inflate(R.layout.note_edit_popup_for_teacher, null, false);

        popupInfo.setContentView(activity_view);
        popupInfo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInfo.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInfo.setOutsideTouchable(true);
        popupInfo.setFocusable(true);
        popupInfo.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        final EditText textReason = activity_view.findViewById(R.id.editText);
        TextView submitBtn = activity_view.findViewById(R.id.textView10);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed first, so whitespace-only text counts as empty; empty input
                // shows a toast and closes the popup without changing reason.
                String reasons = textReason.getText().toString().trim();

                if (!reasons.matches("") && reasons.length() > 0) {
                    reason = reasons;
                    updateLabel();
                    popupInfo.dismiss();
                } else {
                    Toast.makeText(getContext(), "Leave reason field can't be empty.", Toast.LENGTH_SHORT).show();
                    popupInfo.dismiss();
                }

            }
        });

        // Shown over mainContainer at the top-left corner; a BadTokenException is caught and
        // logged, so the tap does not end the app.
        try {
            popupInfo.showAtLocation(mainContainer, Gravity.NO_GRAVITY, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when send validation fails, meaning the resumption date is not after the leave date;
     * OK only closes the dialog, and the form keeps its values.
     */
    final void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error !");
        builder.setMessage("Leave date can not exceed Resumption date.");
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }
}
