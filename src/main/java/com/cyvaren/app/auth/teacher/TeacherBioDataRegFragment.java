/*
 * Collects a staff member's personal details through text fields, fixed-choice popups, date
 * pickers and a country, state and LGA chain, and copies them into the activity's static staff
 * model. Two asynchronous loads feed the chain: onCreate fetches the registration data that holds
 * the countries, and picking a country fetches its states, each carrying its own LGAs. Popup and
 * date picks are written to the model at once. Typed fields are copied only after onNext has
 * checked them all. Choosing the country named "Non Nigerian" hides the state and LGA pickers and
 * drops the LGA requirement.
 */
package com.cyvaren.app.auth.teacher;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.auth.RegistrationPopup;
import com.cyvaren.app.auth.RegistrationStaffModel;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.StateData;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.RegisterData;
import com.cyvaren.app.tools.TextValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Second staff registration step (after the credentials): bio data, the same fields and rules as
 * the student's BioDataFragment plus marital status, date of joining and employment status.
 * Writes into RegistrationTeacherActivity.registrationStaffModel and opens
 * TeacherSchoolProfileRegFragment.
 */
public class TeacherBioDataRegFragment extends Fragment {

    /**
     * Null until the registration-data request succeeds; showCountry retries the request while it
     * is null.
     */
    private RegisterData registerData;
    /**
     * Holds the states of the selected country. It is reset to null whenever the country changes,
     * so the previous country's list is not offered.
     */
    private List<StateData> stateData;
    private EditText firstName, middleName, lastName, nin, email, address, phone;
    private TextView genderText, dobText, maritalText, countryText, stateText, lgaText, religionText, joiningText, employmentText;
    private View stateContainer, lgaContainer;
    /**
     * Counts state requests; loadStates keeps only the reply to the most recent one.
     */
    private int stateRequest;

    /**
     * Lets pickDate hand the formatted date to whichever model field the caller chose.
     */
    private interface OnDatePicked {
        void onDatePicked(String date);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance; the countries are not needed until the country popup
        // opens.
        loadRegistrationData();
    }

    private void loadRegistrationData() {
        ServerApi.Auth.registrationData(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<RegisterData>>() {
            @Override
            public void onFinishedListener(BaseResponse<RegisterData> response) {
                if (response.isOk()) {
                    registerData = response.getData();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_bio_data_reg_fragment, container, false);
        // The model must already be set when this view is built, because it is used without a null
        // check.
        final RegistrationStaffModel model = RegistrationTeacherActivity.registrationStaffModel;
        firstName = view.findViewById(R.id.reg_t_first_name);
        middleName = view.findViewById(R.id.reg_t_middle_name);
        lastName = view.findViewById(R.id.reg_t_last_name);
        nin = view.findViewById(R.id.reg_t_nin);
        email = view.findViewById(R.id.reg_t_email);
        address = view.findViewById(R.id.reg_t_address);
        phone = view.findViewById(R.id.reg_t_phone);
        genderText = view.findViewById(R.id.reg_t_gender_text);
        dobText = view.findViewById(R.id.reg_t_dob_text);
        maritalText = view.findViewById(R.id.reg_t_marital_text);
        countryText = view.findViewById(R.id.reg_t_country_text);
        stateText = view.findViewById(R.id.reg_t_state_text);
        lgaText = view.findViewById(R.id.reg_t_lga_text);
        religionText = view.findViewById(R.id.reg_t_religion_text);
        joiningText = view.findViewById(R.id.reg_t_joining_text);
        employmentText = view.findViewById(R.id.reg_t_employment_text);
        stateContainer = view.findViewById(R.id.reg_t_state_container);
        lgaContainer = view.findViewById(R.id.reg_t_lga_container);
        // Restoring also restarts the state load for a restored country, because stateData starts
        // as null in each new fragment instance.
        setDataIfExists(model);

        // Each choice popup writes the chosen string to the model and to its label at once, so
        // these picks persist without a Next press.
        view.findViewById(R.id.reg_t_gender_container).setOnClickListener(v ->
                showChoice(v, Arrays.asList("male", "female"), genderText, value -> model.gender = value));
        view.findViewById(R.id.reg_t_marital_container).setOnClickListener(v ->
                showChoice(v, Arrays.asList("Single", "Married", "Divorced", "Widowed"), maritalText, value -> model.maritalStatus = value));
        view.findViewById(R.id.reg_t_religion_container).setOnClickListener(v ->
                showChoice(v, Arrays.asList("Christianity", "Islam", "Other"), religionText, value -> model.religion = value));
        // Shown on the review screen as "<Capitalised> Staff".
        view.findViewById(R.id.reg_t_employment_container).setOnClickListener(v ->
                showChoice(v, Arrays.asList("permanent", "contract"), employmentText, value -> model.employmentStatus = value));
        // Both dates go through pickDate, so they share its format and its upper limit.
        view.findViewById(R.id.reg_t_dob_container).setOnClickListener(v ->
                pickDate(dobText, date -> model.dob = date));
        view.findViewById(R.id.reg_t_joining_container).setOnClickListener(v ->
                pickDate(joiningText, date -> model.dateOfjoing = date));
        view.findViewById(R.id.reg_t_country_container).setOnClickListener(v -> showCountry(v, model));
        // The state and LGA pickers keep their own order: no states without a country, and no LGAs
        // without a state.
        stateContainer.setOnClickListener(v -> showState(v, model));
        lgaContainer.setOnClickListener(v -> showLga(v, model));

        view.findViewById(R.id.back_buttn).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.next_btn).setOnClickListener(v -> onNext(model));
        return view;
    }

    /**
     * Checks run in order and stop at the first failure: required fields, then name format, then
     * email, then phone. The typed fields are written to the model only when all checks pass, so a
     * rejected attempt leaves the earlier saved values in place.
     */
    private void onNext(RegistrationStaffModel model) {
        // Read from the country label, which showCountry and setDataIfExists keep in step with the
        // selected country.
        boolean nonNigerian = isNonNigerian();
        // State is not checked on its own, because an LGA can only be picked after a state; middle
        // name, NIN, email and phone are optional at this point.
        if (model.selectedCountry == null || (!nonNigerian && model.selectedLga == null) || TextUtils.isEmpty(model.dob)
                || isEmpty(firstName) || isEmpty(lastName) || isEmpty(address) || TextUtils.isEmpty(model.religion)
                || TextUtils.isEmpty(model.gender) || TextUtils.isEmpty(model.dateOfjoing) || TextUtils.isEmpty(model.employmentStatus)) {
            Toast.makeText(getActivity().getApplicationContext(), "Fill all necessary!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Names are checked only after the presence check. An empty middle name passes, while a
        // non-empty one must be a valid name, and the failing field gets an inline error.
        if (!validName(firstName, false) || !validName(lastName, false) || !validName(middleName, true)) {
            Toast.makeText(getActivity().getApplicationContext(), "Fill all necessary!", Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty email is allowed; a non-empty invalid one gets an inline error instead of a
        // toast.
        if (!isEmpty(email) && !TextValidator.validateEmail(email.getText().toString().trim())) {
            email.setError("Please enter a valid Email");
            return;
        }
        // Phone is optional; when given it must have 11 characters.
        if (!isEmpty(phone) && phone.getText().toString().trim().length() != 11) {
            // For example, a trimmed value of ten characters is refused, while an empty field
            // skips the check.
            Toast.makeText(getActivity().getApplicationContext(), "Enter correct phone number!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Values are stored trimmed, so optional fields left blank are stored as empty strings.
        model.firstName = firstName.getText().toString().trim();
        model.middleName = middleName.getText().toString().trim();
        model.lastName = lastName.getText().toString().trim();
        model.nin = nin.getText().toString().trim();
        model.email = email.getText().toString().trim();
        model.address = address.getText().toString().trim();
        model.phoneNo = phone.getText().toString().trim();
        ((RegistrationTeacherActivity) getActivity()).getFragment(new TeacherSchoolProfileRegFragment());
    }

    /**
     * Returns true for a blank optional field without calling the validator. Otherwise the trimmed
     * text must pass validateName, and a failure also marks the field with an error.
     */
    private boolean validName(EditText field, boolean optional) {
        if (optional && isEmpty(field)) {
            return true;
        }
        if (TextValidator.validateName(field.getText().toString().trim())) {
            return true;
        }
        field.setError("Please enter a valid name");
        return false;
    }

    private void showCountry(View anchor, RegistrationStaffModel model) {
        // Only a missing response causes a reload; a response without countries only shows the
        // toast.
        if (registerData == null || registerData.countries == null) {
            if (registerData == null) {
                loadRegistrationData();
            }
            Toast.makeText(getActivity().getApplicationContext(), "Loading, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        final List<RegisterData.Country> countries = registerData.countries;
        List<String> names = new ArrayList<>();
        for (RegisterData.Country country : countries) {
            names.add(country.countryName);
        }
        // The popup position matches the index in countries because the names were built in the
        // same order.
        RegistrationPopup.show(getActivity(), anchor, names, position -> {
            RegisterData.Country country = countries.get(position);
            model.selectedCountry = country;
            countryText.setText(country.countryName);
            // A new country drops the state and LGA of the previous one.
            model.selectedState = null;
            model.selectedLga = null;
            // Clearing stateData before the new load means the state popup reloads instead of
            // offering the old country's states.
            stateData = null;
            stateText.setText("State");
            lgaText.setText("LGA");
            // Visibility is read from the label that was just updated, so it reflects the new
            // country.
            showHideState();
            // No states are fetched for the Non Nigerian choice, since its state and LGA pickers
            // are hidden.
            if (!isNonNigerian()) {
                loadStates(country.id);
            }
        });
    }

    private void loadStates(Integer countryId) {
        // The captured counter value is compared when the reply arrives. If country A is picked
        // (request 1) and then country B (request 2), a late reply for A sees 1 against 2 and is
        // dropped.
        final int request = ++stateRequest;
        ServerApi.Auth.getState(getActivity(), countryId, new ServerApi.OnFinishedListener<BaseResponse<List<StateData>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<StateData>> response) {
                // A failed or outdated reply leaves stateData unchanged; if it is still null, the
                // state popup reloads on tap.
                if (response.isOk() && request == stateRequest) {
                    stateData = response.getData();
                }
            }
        });
    }

    private void showState(View anchor, RegistrationStaffModel model) {
        if (model.selectedCountry == null) {
            Toast.makeText(getActivity().getApplicationContext(), "Pick Country", Toast.LENGTH_SHORT).show();
            return;
        }
        // A tap while the states are still loading starts another request, which replaces the
        // pending one through the counter.
        if (stateData == null) {
            loadStates(model.selectedCountry.id);
            Toast.makeText(getActivity().getApplicationContext(), "Loading, please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        final List<StateData> states = stateData;
        List<String> names = new ArrayList<>();
        for (StateData state : states) {
            names.add(state.stateName);
        }
        RegistrationPopup.show(getActivity(), anchor, names, position -> {
            model.selectedState = states.get(position);
            // A new state clears the LGA, because LGAs come from the chosen state's own list.
            model.selectedLga = null;
            stateText.setText(states.get(position).stateName);
            lgaText.setText("LGA");
        });
    }

    private void showLga(View anchor, RegistrationStaffModel model) {
        // LGAs are never fetched separately; they come from the selected state's lga list.
        if (model.selectedState == null || model.selectedState.lga == null) {
            Toast.makeText(getActivity().getApplicationContext(), "Pick State", Toast.LENGTH_SHORT).show();
            return;
        }
        final List<StateData.Lga> lgas = model.selectedState.lga;
        List<String> names = new ArrayList<>();
        for (StateData.Lga lga : lgas) {
            names.add(lga.lgaName);
        }
        RegistrationPopup.show(getActivity(), anchor, names, position -> {
            model.selectedLga = lgas.get(position);
            lgaText.setText(lgas.get(position).lgaName);
        });
    }

    private interface OnChoice {
        void onChoice(String value);
    }

    /**
     * Used only for fixed lists, so no loading check is needed; the picked string goes to both the
     * callback and the label.
     */
    private void showChoice(View anchor, final List<String> values, final TextView label, final OnChoice onChoice) {
        RegistrationPopup.show(getActivity(), anchor, values, position -> {
            onChoice.onChoice(values.get(position));
            label.setText(values.get(position));
        });
    }

    /**
     * Dates are stored and shown as "MM/dd/yyyy", like the student's date of birth; the latest
     * date that can be picked is yesterday.
     */
    private void pickDate(final TextView label, final OnDatePicked onDatePicked) {
        // The dialog opens on today's values, and the limit is set afterwards from the same
        // calendar moved back one day.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // set keeps the current time of day and takes a zero-based month, which the formatter
            // prints as a one-based two-digit month. Month index 2 on day 5 becomes 03/05 followed
            // by the four-digit year.
            picked.set(year, month, day);
            // Locale.US keeps the pattern and digits fixed whatever the device language is.
            String date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(picked.getTime());
            onDatePicked.onDatePicked(date);
            label.setText(date);
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // now is shifted only after the dialog has read today's values, so one calendar serves
        // both the initial date and the limit.
        now.add(Calendar.DATE, -1);
        dialog.getDatePicker().setMaxDate(now.getTimeInMillis());
        dialog.show();
    }

    private boolean isNonNigerian() {
        // This is an exact, case-sensitive comparison with the label text, so the country name
        // must match it character for character.
        return countryText.getText().toString().equals("Non Nigerian");
    }

    private void showHideState() {
        // State and LGA are hidden together, and shown together for any other country.
        int visibility = isNonNigerian() ? View.GONE : View.VISIBLE;
        stateContainer.setVisibility(visibility);
        lgaContainer.setVisibility(visibility);
    }

    /**
     * Only non-empty values replace the layout text, so unfilled fields keep their placeholders.
     */
    private void setDataIfExists(RegistrationStaffModel model) {
        setText(firstName, model.firstName);
        setText(middleName, model.middleName);
        setText(lastName, model.lastName);
        setText(nin, model.nin);
        setText(email, model.email);
        setText(address, model.address);
        setText(phone, model.phoneNo);
        setText(genderText, model.gender);
        setText(dobText, model.dob);
        setText(maritalText, model.maritalStatus);
        setText(religionText, model.religion);
        setText(joiningText, model.dateOfjoing);
        setText(employmentText, model.employmentStatus);
        // The country label is set before showHideState and isNonNigerian run, because both read
        // it.
        if (model.selectedCountry != null) {
            countryText.setText(model.selectedCountry.countryName);
            showHideState();
            if (!isNonNigerian()) {
                loadStates(model.selectedCountry.id);
            }
        }
        if (model.selectedState != null) {
            stateText.setText(model.selectedState.stateName);
        }
        if (model.selectedLga != null) {
            lgaText.setText(model.selectedLga.lgaName);
        }
    }

    /**
     * Skips null and empty strings so the layout's placeholder text stays.
     */
    private static void setText(TextView view, String value) {
        if (!TextUtils.isEmpty(value)) {
            view.setText(value);
        }
    }

    /**
     * Whitespace-only input counts as empty.
     */
    private static boolean isEmpty(EditText editText) {
        return TextUtils.isEmpty(editText.getText().toString().trim());
    }
}
