/*
 * A form for sending either a complaint or a suggestion. Two toggle labels set position (0 for
 * complaint, 1 for suggestion) and swap the field hints to match. The send label posts the title,
 * the details and the matching type string through ServerApi.Student.addSuggestion. Both fields
 * must be non-empty, and on success a toast confirms the send and both fields are cleared. A touch
 * interceptor on the root TouchLayout hides the keyboard when a touch lands outside whichever of
 * the two edit fields has focus.
 */
package com.cyvaren.app.parent.menu.items.suggestion;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.TouchLayout;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.LoginResponse;

public class SuggestionTab1Fragment extends Fragment {

    private TouchLayout rootView;
    private EditText titleEdit, detailsEdit;
    /**
     * 0 means complaint and 1 means suggestion; it starts at 0 to match the complaint label being
     * selected by default below.
     */
    int position = 0;
    private TextView complaintText;
    private TextView suggestionText;
    private TextView sendText;
    private InputMethodManager inputMethodManager;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.suggestion_tab1_fragment, container, false);

        LoginResponse loginResponse = new SharedPreferenceManager(getActivity()).getUserInfo().getData();

        complaintText = view.findViewById(R.id.complain);
        suggestionText = view.findViewById(R.id.suggestion_txt);
        titleEdit = view.findViewById(R.id.textView66);
        detailsEdit = view.findViewById(R.id.textView67);
        sendText = view.findViewById(R.id.textView68);

        // The opening state is complaint mode, matching position 0.
        complaintText.setSelected(true);
        titleEdit.setHint("Title of complaint");
        detailsEdit.setHint("Type your complaint here");

        complaintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The guard makes a repeated tap on the label that is already active do nothing.
                if (position == 1) {
                    position = 0;
                    titleEdit.setHint("Title of complaint");
                    detailsEdit.setHint("Type your complaint here");
                    complaintText.setSelected(true);
                    suggestionText.setSelected(false);
                }

            }
        });


        suggestionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (position == 0) {
                    position = 1;
                    titleEdit.setHint("Title of suggestion");
                    detailsEdit.setHint("Type your suggestion here");
                    complaintText.setSelected(false);
                    suggestionText.setSelected(true);
                }


            }
        });


        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String sugType;

                // Maps position to the type string sent to the server: 0 gives "complaint" and
                // anything else gives "suggestion".
                if (position == 0) {
                    sugType = "complaint";
                } else {
                    sugType = "suggestion";
                }

                // Only the length is checked, so a field holding just a space counts as filled.
                if (titleEdit.getText().toString().length() > 0 && detailsEdit.getText().toString().length() > 0)

                {
                    ServerApi.Student.addSuggestion(getActivity(), titleEdit.getText().toString(), detailsEdit.getText().toString(), sugType, new ServerApi.OnFinishedListener<BaseResponse>() {
                        @Override
                        public void onFinishedListener(BaseResponse response) {

                            // The reply can arrive after the fragment has left its activity;
                            // getActivity is then null, and the callback returns before it makes a
                            // toast or touches a view.
                            if (getActivity() == null) {
                                return;
                            }
                            if (response.isNoConnection()) {
                                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();

                            } else if (response.isOk()) {

                                // sugType was fixed when send was tapped, so the toast matches the
                                // type actually sent even if the user has toggled since.
                                if (sugType.equals("complaint")){
                                    Toast.makeText(getActivity().getApplicationContext(), "Complain Sent!", Toast.LENGTH_SHORT).show();}
                                else{
                                    Toast.makeText(getActivity().getApplicationContext(), "Suggestion Sent!", Toast.LENGTH_SHORT).show();
                                }
                                    // The fields are cleared only on success, so a no-connection
                                    // result or any other failure keeps what the user typed.
                                    titleEdit.setText("");
                                detailsEdit.setText("");
                            } else if (response.isLogout()) {
                                Tools.logout(getActivity());
                            }
                        }
                    });
                }else Toast.makeText(getActivity().getApplicationContext(), "Fill necessary fields!", Toast.LENGTH_SHORT).show();
            }
        });






        rootView =  view.findViewById(R.id.root);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // TouchListener receives every touch the root layout intercepts.
        rootView.setOnInterceptTouchEventListener(new TouchListener());



        return view;
    }


    private class TouchListener implements TouchLayout.OnInterceptTouchEventListener{

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            onTouchDetected(ev);
            // Returning false lets the touch carry on to the child views, so taps still reach the
            // fields and labels.
            return false;
        }
    }

    // Hides the keyboard when a touch lands outside the focused input field
    private void onTouchDetected(MotionEvent ev) {
        // Only focus on titleEdit or detailsEdit is handled; any other focused view is ignored.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            final int[] location = new int[2];
            titleEdit.getLocationOnScreen(location);
            // The rectangle is in screen coordinates, as getRawX and getRawY are. For a field at
            // (40, 200) sized 600×120, the rectangle runs from 40 to 640 across and 200 to 320
            // down, so a touch at (300, 500) falls outside and hides the keyboard.
            final Rect rect = new Rect(location[0], location[1], location[0] + titleEdit.getWidth(), location[1] + titleEdit.getHeight());
            if (view.equals(titleEdit)) {
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
                }
            }else if (view.equals(detailsEdit)) {
                // The same location array and rectangle are reused, now measured for detailsEdit.
                detailsEdit.getLocationOnScreen(location);
                rect.set(location[0], location[1], location[0] + detailsEdit.getWidth(), location[1] + detailsEdit.getHeight());
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    inputMethodManager.hideSoftInputFromWindow(detailsEdit.getWindowToken(), 0);
                }
            }

        }
    }

}
