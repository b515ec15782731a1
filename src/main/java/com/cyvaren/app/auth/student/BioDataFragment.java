/*
 * Collects a student's personal details for registration and passes them to the next screen by
 * writing them into the shared static RegistrationStudentActivity.registrationStudentModel.
 * Country data is requested from the server when the fragment is created. Picking a country
 * fetches that country's states, and picking a state supplies the LGA list shown in the LGA popup.
 * Gender, religion, country, state and LGA are each chosen from a popup list that writes straight
 * into the shared model. Text fields are copied in only when Next passes every check, after which
 * SchoolProfileRegFragment is opened. When the view is rebuilt, setDataIfExists refills it from
 * the same model, so values survive going back and forth.
 */
package com.cyvaren.app.auth.student;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.StateData;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.RegisterData;
import com.cyvaren.app.tools.TextValidator;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Must be hosted by RegistrationStudentActivity, because the Next handler casts getActivity() to
 * that class to open the following fragment.
 */
public class BioDataFragment extends Fragment {

    /**
     * Registration data from the server, including the country list. It stays null until the
     * response arrives, and showCountry checks for that.
     */
    private RegisterData list;
    /**
     * Sequence number of the latest getState request. Each callback keeps its own number and
     * stores states only if that number is still current.
     */
    private int stateRequest;
    private TextView nextBtn;
    private EditText firstName, midleName, lastName, emailAddress, homeAddress, phoneAddress;
    private RelativeLayout maritalstatusContainer, ninContainer, dofCont;
    private RelativeLayout genderContainer, countryContainer, stateContainer, lgaContainer, religionContainer;
    private TextView genderText, countryText, stateText, lgaText, religionText, dofText, ninText;

    /**
     * Set by the date listener or by restoring a saved dob. The Next check requires it, because
     * the date text view itself is never read.
     */
    private boolean datePicked = false;
    /**
     * True exactly when the country label equals "Non Nigerian". In that case the state and LGA
     * rows are hidden and validatelgastate does not require an LGA.
     */
    private boolean nigerianSelected = false;
    /**
     * State whose lga list feeds the LGA popup. A state pick sets it, setDataIfExists restores it,
     * and a country change clears it.
     */
    private StateData pickedState;
    private TextView backBtn;
    /**
     * Supplies the date the picker opens on. It starts at the current date and is replaced on each
     * pick, so reopening the picker shows the last chosen day.
     */
    private Calendar myCalendar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myCalendar = Calendar.getInstance();
        loadRegistrationData();
    }

    /**
     * Asynchronous. The method returns at once and list is filled only when the listener fires, so
     * callers cannot rely on it right after this call.
     */
    private void loadRegistrationData() {
        ServerApi.Auth.registrationData(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<RegisterData>>() {
            @Override
            public void onFinishedListener(BaseResponse<RegisterData> response) {
                list = response.getData();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.bio_data_reg_fragment, container, false);

        firstName = view.findViewById(R.id.first_name);
        midleName = view.findViewById(R.id.midle_name);
        lastName = view.findViewById(R.id.last_name);
        emailAddress = view.findViewById(R.id.email_address);
        homeAddress = view.findViewById(R.id.home_address);
        phoneAddress = view.findViewById(R.id.phone_address);
        maritalstatusContainer = view.findViewById(R.id.maritalstatus_container);
        ninText = view.findViewById(R.id.nin);
        ninContainer = view.findViewById(R.id.nin_cont);
        dofCont = view.findViewById(R.id.dof_cont);
        genderContainer = view.findViewById(R.id.gender_container);
        countryContainer = view.findViewById(R.id.country_container);
        stateContainer = view.findViewById(R.id.state_container);
        lgaContainer = view.findViewById(R.id.lga_container);
        religionContainer = view.findViewById(R.id.religion_container);
        dofText = view.findViewById(R.id.date_of_bith);
        genderText = view.findViewById(R.id.gendet_edit);
        countryText = view.findViewById(R.id.contry_text);
        stateText = view.findViewById(R.id.state_edit);
        lgaText = view.findViewById(R.id.lga_edit);
        religionText = view.findViewById(R.id.religion_edit);
        // The marital status row is always hidden on this form and nothing here reads it.
        maritalstatusContainer.setVisibility(View.GONE);


        // Must run after every findViewById above, because it writes into these views and
        // showHideState toggles the state and LGA containers.
        setDataIfExists();

        nextBtn = view.findViewById(R.id.next_btn);
        backBtn = view.findViewById(R.id.back_buttn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's own back handling instead of managing the back stack
                // here.
                getActivity().onBackPressed();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First gate, for presence only. It requires a location (a country plus an LGA,
                // unless nigerianSelected), a picked date, first and last names, a home address
                // and a religion. Gender, NIN, middle name and phone are not required by this
                // gate.
                if (!validatelgastate() || !datePicked || firstName.getText().toString().length() <= 0 || lastName.getText().toString().length() <= 0 || homeAddress.getText().toString().length() <= 0 || TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.religion)) {
                    Toast.makeText(getActivity().getApplicationContext(), "Fill all necessary!", Toast.LENGTH_SHORT).show();
                } else {
                    // Second gate, for format. Middle name is checked only when non-empty. Each
                    // failing validator sets an error on its own field, while the toast stays
                    // generic.
                    if (!validateFirstName() || !validateLastName() || !validateMiddlename() || !validateEmail()) {
                        Toast.makeText(getActivity().getApplicationContext(), "Fill all necessary!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty phone passes. Any other value must be exactly 11 characters long,
                    // so a 10-character entry fails and shows the phone toast instead of moving
                    // on.
                    if (validatePhonenumber()) {
                        // Text fields are written to the shared model only once every check
                        // passes. Gender, date, religion, country, state and LGA were already
                        // stored by their pickers.
                        RegistrationStudentActivity.registrationStudentModel.firstName = firstName.getText().toString();
                        // Optional fields fall back to an empty string, so the model never
                        // receives null for them.
                        RegistrationStudentActivity.registrationStudentModel.middleName = midleName.getText() == null ? "" : midleName.getText().toString();
                        RegistrationStudentActivity.registrationStudentModel.lastName = lastName.getText().toString();
                        RegistrationStudentActivity.registrationStudentModel.email = emailAddress.getText() == null ? "" : emailAddress.getText().toString();
                        RegistrationStudentActivity.registrationStudentModel.phoneNo = phoneAddress.getText().toString();
                        RegistrationStudentActivity.registrationStudentModel.address = homeAddress.getText().toString();
                        RegistrationStudentActivity.registrationStudentModel.nin = ninText.getText() == null ? "" : ninText.getText().toString();
                        ((RegistrationStudentActivity) getActivity()).getFragment(new SchoolProfileRegFragment());
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), "Enter correct phone number!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dofCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the upper limit as the current moment minus one day, so today and any
                // later day cannot be picked.
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, -1);
                // The picker opens on myCalendar's date, and picks are delivered to the date
                // listener declared below.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
                datePickerDialog.show();
            }
        });
        genderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGender();
            }
        });
        religionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReligion();
            }
        });
        countryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountry();
            }
        });
        stateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showState();
            }
        });

        lgaContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An LGA can only be listed once a state is chosen, because the popup reads its
                // items from pickedState.
                if (RegistrationStudentActivity.registrationStudentModel.stateId == null) {
                    Toast.makeText(getActivity().getApplicationContext(), "Pick State", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hides the soft keyboard first so it does not cover the popup opened below the
                // field.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                LayoutInflater layoutInflater
                        = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.custom_popup, null);
                // Uses WRAP_CONTENT for the popup size, and the focusable flag lets the list take
                // input. The setFocusable call repeats the constructor's last argument.
                final PopupWindow pw = new PopupWindow(
                        popupView,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                pw.setFocusable(true);
                RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setHasFixedSize(true);
                // The LGA list comes from the state chosen in the state popup or restored from the
                // model.
                final LgaCustomAdapter mAdapter = new LgaCustomAdapter(getActivity(), pickedState.lga);
                recyclerView.setAdapter(mAdapter);
                // A tap stores both the id and the whole LGA object. setDataIfExists uses the
                // object to restore the label later.
                recyclerView.addOnItemTouchListener(
                        new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                RegistrationStudentActivity.registrationStudentModel.lgaId = mAdapter.getData().get(position).id;
                                RegistrationStudentActivity.registrationStudentModel.selectedLga = mAdapter.getData().get(position);
                                lgaText.setText(mAdapter.getData().get(position).lgaName);
                                pw.dismiss();
                            }

                            @Override
                            public void onLongItemClick(View view, int position) {
                            }
                        })
                );
                // Anchors the popup directly below the LGA row.
                pw.showAsDropDown(lgaContainer);
            }
        });
        return view;
    }

    /**
     * Requires a country, because the state list is fetched per country. It lists whatever
     * stateData holds when opened. A pick sets pickedState for the LGA popup and stores the id and
     * object in the shared model.
     */
    private void showState() {
        if (RegistrationStudentActivity.registrationStudentModel.countryId == null) {
            Toast.makeText(getActivity().getApplicationContext(), "Pick Country", Toast.LENGTH_SHORT).show();
            return;
        }
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_popup, null);
        final PopupWindow pw = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        pw.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // stateData is read at open time, so a popup opened before getState answers keeps showing
        // that earlier content.
        final StateCustomAdapter mAdapter = new StateCustomAdapter(getActivity(), stateData);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // pickedState is set before the model fields so the LGA popup can
                        // immediately use this state's lga list.
                        pickedState = mAdapter.getData().get(position);
                        RegistrationStudentActivity.registrationStudentModel.stateId = mAdapter.getData().get(position).id;
                        RegistrationStudentActivity.registrationStudentModel.selectedState = mAdapter.getData().get(position);
                        stateText.setText(mAdapter.getData().get(position).stateName);
                        pw.dismiss();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                })
        );
        pw.showAsDropDown(stateContainer);
    }

    /**
     * If the country data has not arrived yet, this starts another load and asks the user to tap
     * again. It does not wait for the response.
     */
    private void showCountry() {
        if (list == null) {
            loadRegistrationData();
            Toast.makeText(getActivity().getApplicationContext(), "Loading, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_popup, null);
        final PopupWindow pw = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        pw.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // Captured as final so the click handler indexes the same list the adapter displays.
        final List<RegisterData.Country> countries = list.countries;
        CountryCustomAdapter mAdapter = new CountryCustomAdapter(getActivity(), countries);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        RegistrationStudentActivity.registrationStudentModel.countryId = countries.get(position).id;
                        RegistrationStudentActivity.registrationStudentModel.selectedCountry = countries.get(position);
                        countryText.setText(countries.get(position).countryName);
                        // A new country drops the state and LGA picked for the previous one.
                        RegistrationStudentActivity.registrationStudentModel.stateId = null;
                        RegistrationStudentActivity.registrationStudentModel.lgaId = null;
                        RegistrationStudentActivity.registrationStudentModel.selectedState = null;
                        RegistrationStudentActivity.registrationStudentModel.selectedLga = null;
                        pickedState = null;
                        stateData = null;
                        // This is the same label test showHideState uses, applied to the name just
                        // written into countryText.
                        if (countryText.getText().toString().equals("Non Nigerian")) {
                            nigerianSelected = true;
                            stateContainer.setVisibility(View.GONE);
                            lgaContainer.setVisibility(View.GONE);
                        } else {
                            stateContainer.setVisibility(View.VISIBLE);
                            lgaContainer.setVisibility(View.VISIBLE);
                            // The labels go back to their placeholders because the previous state
                            // and LGA picks were cleared above.
                            stateText.setText("State");
                            lgaText.setText("LGA");
                            nigerianSelected = false;
                            // Loads the states for the new country. Until the response arrives
                            // showState lists none.
                            final int request = ++stateRequest;
                            ServerApi.Auth.getState(getActivity(), countries.get(position).id, new ServerApi.OnFinishedListener<BaseResponse<List<StateData>>>() {
                                @Override
                                public void onFinishedListener(BaseResponse<List<StateData>> response) {
                                    // Only the newest request may store its result. For example,
                                    // if a country is picked (request 1) and then another (request
                                    // 2), a late reply to request 1 sees 1 != 2 and is dropped.
                                    if (request == stateRequest)
                                        stateData = response.getData();
                                }
                            });
                        }
                        // Dismissed only after the model, labels, visibility and state request are
                        // all updated.
                        pw.dismiss();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                })
        );
        pw.showAsDropDown(countryContainer);
    }

    /**
     * Offers a fixed list of three religions and stores the chosen string verbatim. The Next check
     * rejects an empty religion, so a pick here is required.
     */
    private void showReligion() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_popup, null);
        final PopupWindow pw = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        pw.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // The displayed strings are exactly what is saved in the model and later restored into
        // religionText.
        final List<String> religions = Arrays.asList("Christianity", "Islam", "Other");
        StringCustomAdapter mAdapter = new StringCustomAdapter(getActivity(), religions);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        RegistrationStudentActivity.registrationStudentModel.religion = religions.get(position);
                        religionText.setText(religions.get(position));
                        pw.dismiss();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                })
        );
        pw.showAsDropDown(religionContainer);
    }

    /**
     * Offers two lower-case gender strings and stores the chosen one verbatim. The Next handler
     * does not require a gender.
     */
    private void showGender() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_popup, null);
        final PopupWindow pw = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                true);
        pw.setFocusable(true);
        RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        final List<String> genders = Arrays.asList("male", "female");
        StringCustomAdapter mAdapter = new StringCustomAdapter(getActivity(), genders);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        RegistrationStudentActivity.registrationStudentModel.gender = genders.get(position);
                        genderText.setText(genders.get(position));
                        pw.dismiss();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {
                    }
                })
        );
        pw.showAsDropDown(genderContainer);
    }

    /**
     * States for the currently chosen country. Only the latest getState response writes it, and a
     * country change sets it back to null.
     */
    private List<StateData> stateData;

    /**
     * Fires when the user confirms a date in the picker.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            datePicked = true;
            // Starts from a fresh calendar for the current moment, then overrides only the year,
            // month and day, leaving the time of day as the current time.
            myCalendar = Calendar.getInstance();
            myCalendar.set(Calendar.YEAR, year);
            // monthOfYear is zero-based, matching Calendar.MONTH, so it is passed through
            // unchanged. The MM pattern then prints month 0 as "01".
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "MM/dd/yyyy";
            // Locale.US keeps the digits and separators in this fixed form whatever the device
            // locale.
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            // The same formatted string goes to the model and to the label. setDataIfExists
            // restores it and marks datePicked.
            RegistrationStudentActivity.registrationStudentModel.dob = sdf.format(myCalendar.getTime());
            dofText.setText(sdf.format(myCalendar.getTime()));
        }
    };

    /**
     * Middle name is optional. An empty field passes, and only a non-empty one must satisfy
     * TextValidator.validateName.
     */
    private boolean validateMiddlename() {
        if (!TextUtils.isEmpty(midleName.getText().toString())) {
            if (TextValidator.validateName(midleName.getText().toString())) {
                return true;
            } else {
                midleName.setError("Please enter a valid name");
                return false;
            }
        }
        return true;
    }

    /**
     * Sets no field error. The caller shows the phone toast when this returns false.
     */
    private boolean validatePhonenumber() {
        if (!TextUtils.isEmpty(phoneAddress.getText().toString())) {
            if (phoneAddress.getText().toString().length() == 11)
                return true;
            else return false;
        }
        return true;
    }

    /**
     * First name is required. A failing name gets an inline error on the field as well as the
     * caller's toast.
     */
    private boolean validateFirstName() {
        if (TextValidator.validateName(firstName.getText().toString())) {
            return true;
        } else {
            firstName.setError("Please enter a valid name");
            return false;
        }
    }

    /**
     * Same rule as the first name, applied to the last name field.
     */
    private boolean validateLastName() {
        if (TextValidator.validateName(lastName.getText().toString())) {
            return true;
        } else {
            lastName.setError("Please enter a valid name");
            return false;
        }
    }

    /**
     * Unlike the middle name, an empty field is not skipped here, so whether an empty email passes
     * depends on TextValidator.validateEmail.
     */
    private boolean validateEmail() {
        if (TextValidator.validateEmail(emailAddress.getText().toString())) {
            return true;
        } else {
            emailAddress.setError("Please enter a valid Email");
            return false;
        }
    }

    /**
     * There are three cases. An empty country label fails. With nigerianSelected any country label
     * passes. Otherwise an LGA must have been picked, because lgaId stays null until one is
     * chosen.
     */
    private boolean validatelgastate() {
        if (!TextUtils.isEmpty(countryText.getText().toString()) && !nigerianSelected) {
            return RegistrationStudentActivity.registrationStudentModel.lgaId != null;
        } else if (!TextUtils.isEmpty(countryText.getText().toString()) && nigerianSelected) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Refills the views from the shared model when the view is recreated. Empty values are skipped
     * so the layout's own text stays in place.
     */
    private void setDataIfExists() {
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.firstName)) {
            firstName.setText(RegistrationStudentActivity.registrationStudentModel.firstName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.middleName)) {
            midleName.setText(RegistrationStudentActivity.registrationStudentModel.middleName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.lastName)) {
            lastName.setText(RegistrationStudentActivity.registrationStudentModel.lastName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.gender)) {
            genderText.setText(RegistrationStudentActivity.registrationStudentModel.gender);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.nin)) {
            ninText.setText(RegistrationStudentActivity.registrationStudentModel.nin);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.dob)) {
            dofText.setText(RegistrationStudentActivity.registrationStudentModel.dob);
            datePicked=true;
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.email)) {
            emailAddress.setText(RegistrationStudentActivity.registrationStudentModel.email);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.address)) {
            homeAddress.setText(RegistrationStudentActivity.registrationStudentModel.address);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.phoneNo)) {
            phoneAddress.setText(RegistrationStudentActivity.registrationStudentModel.phoneNo);
        }
        if (RegistrationStudentActivity.registrationStudentModel.selectedCountry != null) {
            countryText.setText(RegistrationStudentActivity.registrationStudentModel.selectedCountry.countryName);
            // Must follow the countryText update, because showHideState decides visibility from
            // that label.
            showHideState();
            // States are fetched again because stateData lives only in this fragment instance and
            // is not kept in the shared model.
            final int request = ++stateRequest;
            ServerApi.Auth.getState(getActivity(), RegistrationStudentActivity.registrationStudentModel.selectedCountry.id, new ServerApi.OnFinishedListener<BaseResponse<List<StateData>>>() {
                @Override
                public void onFinishedListener(BaseResponse<List<StateData>> response) {
                    if (request == stateRequest)
                        stateData = response.getData();
                }
            });
        }
        // Restoring pickedState lets the LGA popup work again without the user choosing the state
        // a second time.
        if (RegistrationStudentActivity.registrationStudentModel.selectedState != null){
            pickedState=RegistrationStudentActivity.registrationStudentModel.selectedState;
            stateText.setText(RegistrationStudentActivity.registrationStudentModel.selectedState.stateName);
        }
        if (RegistrationStudentActivity.registrationStudentModel.selectedLga != null){
            lgaText.setText(RegistrationStudentActivity.registrationStudentModel.selectedLga.lgaName);
        }
        if (!TextUtils.isEmpty(RegistrationStudentActivity.registrationStudentModel.religion)){
            religionText.setText(RegistrationStudentActivity.registrationStudentModel.religion);
        }
    }

    /**
     * Applies the same visibility rule as a country pick, but leaves the stored state and LGA
     * selections untouched.
     */
    private void showHideState() {
        if (countryText.getText().toString().equals("Non Nigerian")) {
            nigerianSelected = true;
            stateContainer.setVisibility(View.GONE);
            lgaContainer.setVisibility(View.GONE);
        } else {
            nigerianSelected = false;
            stateContainer.setVisibility(View.VISIBLE);
            lgaContainer.setVisibility(View.VISIBLE);
        }
    }

}
