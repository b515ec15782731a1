/*
 * Walks both self-registration wizards the way a user would, from the login screen's registration
 * button to the record the server keeps as pending. Each wizard step is a fragment added on top of
 * the last. The helpers find views in the top fragment, open drop-down popups and tap their rows,
 * answer date and choice dialogs, and use reflection to wait for a step's server data in a named
 * field. The tests check validation toasts and field errors, the dependent country/state/LGA
 * choices, the review screen's texts, the stored JSON fields, and the closing dialog that opens
 * login in a fresh task.
 */
package com.cyvaren.app.auth;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.ServerBackedTest;
import com.cyvaren.app.auth.student.BioDataFragment;
import com.cyvaren.app.auth.student.ParentInfoRegFragment;
import com.cyvaren.app.auth.student.RegistrationStudentActivity;
import com.cyvaren.app.auth.student.SchoolProfileRegFragment;
import com.cyvaren.app.auth.student.ShowDetailsFragment;
import com.cyvaren.app.auth.teacher.RegistrationTeacherActivity;
import com.cyvaren.app.auth.teacher.ShowTeacherDetailsFragment;
import com.cyvaren.app.auth.teacher.TeacherBioDataRegFragment;
import com.cyvaren.app.auth.teacher.TeacherNextOfKinRegFragment;
import com.cyvaren.app.auth.teacher.TeacherPhotoRegFragment;
import com.cyvaren.app.auth.teacher.TeacherSchoolProfileRegFragment;
import com.cyvaren.app.tools.MultiClassDivisionView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Student and staff self-registration, from the login screen to the pending registration the server keeps. */
public class RegistrationTest extends ServerBackedTest {

    // ---- helpers: the steps are fragments added on top of each other, so views are read from the top one

    static Fragment top(Activity activity) {
        // The last fragment in the manager's list is the step added most recently. An empty list
        // would throw here, so this is called only after the first step is showing.
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Activity activity, int id) {
        // The cast is unchecked, so the caller's variable type chooses V. A wrong type fails with
        // a ClassCastException where the result is assigned.
        return (V) top(activity).getView().findViewById(id);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    static void click(Activity activity, int id) {
        view(activity, id).performClick();
        // Idling the main looper runs the work the click posted, such as opening a popup or adding
        // the next fragment, before the test reads any views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps a row of the drop-down list that is showing. */
    static void pickRow(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        // Measuring and laying out the popup's list at 600 by 3000 pixels makes the layout manager
        // create row views. findViewByPosition returns null for rows that are not laid out, and
        // the tall height leaves room for the later rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 3000);
        fingerTap(list, list.getLayoutManager().findViewByPosition(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void pick(Activity activity, int container, int position) {
        click(activity, container);
        pickRow(position);
    }

    /** The rows of the drop-down list that is showing. */
    static int rows() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // This counts the adapter's items, not the laid-out children, so it gives the full option
        // count without any layout.
        return ((RecyclerView) popup.getContentView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class, so the field must be declared on
            // that exact fragment class and not on a superclass. Failures are rethrown unchecked
            // so lambdas can call this.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for a step's server data (held in the named field of the top fragment). */
    static void waitForData(Activity activity, String name) {
        Fragment fragment = top(activity);
        // The fragment is captured before the wait, so the same object is polled even if the steps
        // change meanwhile. A null field means the step's data has not arrived.
        waitUntil(() -> field(fragment, name) != null);
    }

    static void toast(String expected) {
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // Resetting after the check means a later toast with the same text is seen as new, and a
        // later wait for any toast does not pass at once.
        ShadowToast.reset();
    }

    /** The photo step: "Take a Photo", and the camera hands back a picture. */
    static void takePhoto(Activity activity) {
        click(activity, R.id.reg_photo_btn);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first chooser item leads to the camera. The result request is then answered with
        // RESULT_OK and a 40 by 30 bitmap under "data", the extra in which an image-capture result
        // carries its thumbnail.
        chooser.getListView().performItemClick(chooser.getListView().getChildAt(0), 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Activity registrationFromLogin(boolean parent) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((RadioButton) login.findViewById(parent ? R.id.parent_btn : R.id.teacher_btn)).setChecked(true);
        login.findViewById(R.id.registration_btn).performClick();
        // Permission-request intents are discarded first, so next returns the registration screen.
        LogoutTest.nextName(login);
        return next(login);
    }

    // ---- student

    @Test
    public void studentRegistrationReachesTheServerAsPending() {
        Activity reg = registrationFromLogin(true);
        assertEquals(RegistrationStudentActivity.class, reg.getClass());
        assertTrue(top(reg) instanceof BioDataFragment);
        // The bio-data drop-downs are used only after the fragment's list field holds the server
        // data.
        waitForData(reg, "list");

        click(reg, R.id.next_btn);
        // Tapping Next with nothing filled shows this toast and does not advance.
        toast("Fill all necessary!");

        // Nigeria, Lagos, Ikeja; then Ghana: the old state and LGA go, and Ghana's states are offered.
        pick(reg, R.id.country_container, 0);
        // Picking a country loads that country's states, so the state picks wait for stateData to
        // be non-null.
        waitForData(reg, "stateData");
        pick(reg, R.id.state_container, 0);
        pick(reg, R.id.lga_container, 0);
        assertEquals("Ikeja", ((TextView) view(reg, R.id.lga_edit)).getText().toString());
        pick(reg, R.id.country_container, 1);
        assertEquals("Ghana", ((TextView) view(reg, R.id.contry_text)).getText().toString());
        assertNull(RegistrationStudentActivity.registrationStudentModel.stateId);
        assertNull(RegistrationStudentActivity.registrationStudentModel.lgaId);
        assertEquals("State", ((TextView) view(reg, R.id.state_edit)).getText().toString());
        // With no state chosen, the LGA picker shows "Pick State" instead of opening a list.
        click(reg, R.id.lga_container);
        toast("Pick State");
        waitForData(reg, "stateData");
        click(reg, R.id.state_container);
        // In the server's data a count of 2 is what marks the list as Ghana's states.
        assertEquals(2, rows());
        pickRow(0);
        pick(reg, R.id.lga_container, 1);
        assertEquals("Greater Accra", ((TextView) view(reg, R.id.state_edit)).getText().toString());
        assertEquals("Tema", ((TextView) view(reg, R.id.lga_edit)).getText().toString());

        pick(reg, R.id.gender_container, 1);
        pick(reg, R.id.religion_container, 0);
        click(reg, R.id.dof_cont);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March. The field shows month/day/year,
        // which gives 03/05/2012.
        date.updateDate(2012, 2, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("03/05/2012", ((TextView) view(reg, R.id.date_of_bith)).getText().toString());

        // The digit in "Ad4" fails the name check, "ada@" fails the email check, and the 10-digit
        // phone fails the phone check. Each Next reveals only the first failing check, in that
        // order: name, then email, then phone. The 11-digit number is accepted.
        type(reg, R.id.first_name, "Ad4");
        type(reg, R.id.last_name, "Okafor");
        type(reg, R.id.home_address, "4 Ring Road, Accra");
        type(reg, R.id.email_address, "ada@");
        type(reg, R.id.phone_address, "0801234567");
        click(reg, R.id.next_btn);
        toast("Fill all necessary!");
        // The name check reports both by a toast and by setError on the field.
        assertEquals("Please enter a valid name", ((EditText) view(reg, R.id.first_name)).getError().toString());
        type(reg, R.id.first_name, "Ada");
        click(reg, R.id.next_btn);
        assertEquals("Please enter a valid Email", ((EditText) view(reg, R.id.email_address)).getError().toString());
        type(reg, R.id.email_address, "ada@example.com");
        click(reg, R.id.next_btn);
        toast("Enter correct phone number!");
        type(reg, R.id.phone_address, "08012345678");
        click(reg, R.id.next_btn);

        assertTrue(top(reg) instanceof SchoolProfileRegFragment);
        waitForData(reg, "schoolData");
        click(reg, R.id.next_btn);
        toast("Fill all necessary!");
        pick(reg, R.id.reg_class_container, 0);
        pick(reg, R.id.reg_division_container, 0);
        // Positions index the server's option lists. The review below expects class 0 to read "JSS
        // 1", division 0 "A", club 2 "Debate Society" and school type 1 "Boarding".
        pick(reg, R.id.reg_session_container, 1);
        pick(reg, R.id.reg_club_container, 2);
        pick(reg, R.id.reg_school_type_container, 1);
        click(reg, R.id.next_btn);

        assertTrue(top(reg) instanceof ParentInfoRegFragment);
        ((RadioButton) view(reg, R.id.reg_stay_both)).setChecked(true);
        type(reg, R.id.reg_parent_first_name, "Ngozi");
        type(reg, R.id.reg_parent_last_name, "Okafor");
        type(reg, R.id.reg_parent_phone, "08030000001");
        click(reg, R.id.next_btn);
        toast("Fill all necessary!");
        type(reg, R.id.reg_parent_two_first_name, "Emeka");
        type(reg, R.id.reg_parent_two_last_name, "Okafor");
        type(reg, R.id.reg_parent_two_phone, "08030000002");
        takePhoto(reg);
        click(reg, R.id.next_btn);

        assertTrue(top(reg) instanceof ShowDetailsFragment);
        List<String> review = texts(top(reg).getView());
        // texts collects the review's strings, and List.contains compares with equals, so each
        // expected value must match a whole shown text exactly. Gender 1 is "female" and religion
        // 0 is "Christianity".
        for (String shown : new String[]{"Ada", "Okafor", "female", "03/05/2012", "Ghana", "Greater Accra", "Tema", "Christianity",
                "JSS 1", "A", "Debate Society", "Boarding", "Ngozi", "Emeka"}) {
            assertTrue(shown + " in " + review, review.contains(shown));
        }
        click(reg, R.id.next_btn);
        // Submission is asynchronous, so the test polls until the server holds a registration,
        // then reads the last one as this run's record.
        waitUntil(() -> server.getSchool().list("registrations").size() > 0);
        JsonObject kept = server.getSchool().list("registrations").get(server.getSchool().list("registrations").size() - 1).getAsJsonObject();
        assertEquals("Ada", kept.get("first_name").getAsString());
        assertEquals("pending", kept.get("status").getAsString());
        // In the server's data Ghana is country 2 and Greater Accra is state 5. With "both", the
        // second parent entered (Emeka) is stored as the father and the first (Ngozi) as the
        // mother.
        assertEquals(2, kept.get("country_id").getAsInt());
        assertEquals(5, kept.get("state_id").getAsInt());
        assertEquals("both", kept.get("stay_with").getAsString());
        assertEquals("Emeka", kept.get("father_first_name").getAsString());
        assertEquals("Ngozi", kept.get("mother_first_name").getAsString());
        assertEquals(1, kept.get("class_id").getAsInt());
        // The camera picture is uploaded, and the record keeps the path the server gave the file.
        assertTrue(kept.get("avatar").getAsString().startsWith("/files/upload-"));

        // The closing dialog appears only after the server answers, so the test polls for it
        // before tapping its positive button.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        android.app.AlertDialog done = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("your registration is being processed and the information provided is subject to approval",
                ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button leaves the wizard for login.
        assertEquals(LoginActivity.class.getName(), LogoutTest.nextName(reg));
        // in a fresh task: back cannot return to the submitted review
        assertTrue((shadowOf(reg).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The review shows the one block of the parent the student stays with (the guardian's with the relation). */
    @Test
    public void reviewShowsOnlyTheChosenParent() {
        // The wizard is opened only so the parent step can be shown directly, without running the
        // earlier steps.
        Activity reg = registrationFromLogin(true);
        // What the earlier steps leave in the model (the school step sets every selection).
        com.cyvaren.app.auth.RegistrationStudentModel model = RegistrationStudentActivity.registrationStudentModel;
        // One empty EntClass object fills every school selection, so the review can be built
        // without the school step.
        model.selectedClass = model.selectedDivision = model.selectedDepartment = model.selectedSession = model.selectedTeam
                = model.selectedClub = new com.cyvaren.app.server.model.response.SchoolRelatedResponse.EntClass();
        // Each pair is the stay-with choice and the heading its block must show on the review.
        String[][] cases = {{"mother", "Mother's Information"}, {"guardian", "Guardian's Information"}, {"father", "Fathers' Information"}};
        for (String[] c : cases) {
            ((RegistrationStudentActivity) reg).getFragment(new ParentInfoRegFragment());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            int button = c[0].equals("mother") ? R.id.reg_stay_mother : c[0].equals("guardian") ? R.id.reg_stay_guardian : R.id.reg_stay_father;
            ((RadioButton) view(reg, button)).setChecked(true);
            type(reg, R.id.reg_parent_first_name, "Funke");
            type(reg, R.id.reg_parent_last_name, "Adeyemi");
            type(reg, R.id.reg_parent_phone, "08030000003");
            // The relation is typed in every case, so its presence on the review depends only on
            // which parent was chosen.
            type(reg, R.id.reg_parent_relation, "Aunt");
            click(reg, R.id.next_btn);
            List<String> review = texts(top(reg).getView());
            assertTrue(c[0] + ": " + review, review.contains(c[1]) && review.contains("Funke"));
            // The second parent's block (the father's, shown with "both") stays hidden.
            assertFalse(c[0] + ": " + review, review.contains("Father's Information"));
            // "Aunt" must appear exactly when the guardian was chosen, and be absent for mother
            // and father.
            assertEquals(c[0].equals("guardian"), review.contains("Aunt"));
        }
    }

    // ---- staff

    /** Picks a date in the date dialog that is showing. */
    static void pickDate(int year, int month, int day) {
        // updateDate takes a zero-based month, and the positive button applies the date before the
        // looper runs the listener.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Ticks items of the multi-choice dialog that is showing, then "ok". */
    static void tick(int... positions) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int position : positions) {
            // The row view comes from the adapter, so the tick works even though the dialog list
            // is not laid out. Each click toggles a row, so repeating a position would untick it.
            dialog.getListView().performItemClick(dialog.getListView().getAdapter().getView(position, null, dialog.getListView()), position, position);
        }
        // The choices take effect only when the positive button is tapped.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void staffRegistrationReachesTheServerAsPending() throws ReflectiveOperationException {
        // leaving while the server checks the credentials: its answer then finds no screen
        org.robolectric.android.controller.ActivityController<RegistrationTeacherActivity> left =
                org.robolectric.Robolectric.buildActivity(RegistrationTeacherActivity.class).setup();
        // Only the credentials are filled; this screen is destroyed before its check completes.
        type(left.get(), R.id.username_edit, "mrsbello");
        type(left.get(), R.id.password_edit, "secret123");
        // The click and the destroy both happen inside a block synchronized on the server's school
        // object. If the server takes the same lock to answer, its reply arrives only after the
        // screen is gone.
        synchronized (server.getSchool()) {
            view(left.get(), R.id.next_btn).performClick();
            left.pause().stop().destroy();
        }
        // The abandoned call is allowed to finish before a new registration screen starts, so its
        // reply cannot mix with the following steps.
        waitForCalls();

        Activity reg = registrationFromLogin(false);
        assertEquals(RegistrationTeacherActivity.class, reg.getClass());

        // Credentials: empty, then a name already in use (the server's message), then a free one.
        click(reg, R.id.next_btn);
        // Unlike the later steps, this credential step's toast has no exclamation mark.
        toast("Fill all necessary");
        type(reg, R.id.username_edit, "teacher");
        type(reg, R.id.password_edit, "secret123");
        click(reg, R.id.next_btn);
        // The server checks whether the username is free, so the test waits for its toast.
        // "teacher" is a seeded account and is refused with the server's message.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        toast("The username teacher is already taken");
        type(reg, R.id.username_edit, "mrsbello");
        click(reg, R.id.next_btn);
        // A free name advances only after the server answers, so the test waits on the top
        // fragment's type.
        waitUntil(() -> top(reg) instanceof TeacherBioDataRegFragment);

        // Bio data.
        waitForData(reg, "registerData");
        click(reg, R.id.next_btn);
        toast("Fill all necessary!");
        pick(reg, R.id.reg_t_country_container, 0);
        waitForData(reg, "stateData");
        // Under country 0, state row 2 and LGA row 1 give the "Enugu" and "Nsukka" the review
        // expects. Marital row 1 gives "Married", religion row 1 "Islam" and employment row 0
        // "Permanent Staff".
        pick(reg, R.id.reg_t_state_container, 2);
        pick(reg, R.id.reg_t_lga_container, 1);
        pick(reg, R.id.reg_t_gender_container, 1);
        pick(reg, R.id.reg_t_marital_container, 1);
        pick(reg, R.id.reg_t_religion_container, 1);
        pick(reg, R.id.reg_t_employment_container, 0);
        click(reg, R.id.reg_t_dob_container);
        // Zero-based months: 6 is July and 8 is September.
        pickDate(1985, 6, 14);
        click(reg, R.id.reg_t_joining_container);
        pickDate(2015, 8, 1);
        type(reg, R.id.reg_t_first_name, "Aisha");
        type(reg, R.id.reg_t_last_name, "Bello");
        type(reg, R.id.reg_t_address, "12 Ogui Road, Enugu");
        type(reg, R.id.reg_t_phone, "0803");
        click(reg, R.id.next_btn);
        // A 4-digit phone is refused, and the 11-digit number entered next is accepted.
        toast("Enter correct phone number!");
        type(reg, R.id.reg_t_phone, "08031234567");
        click(reg, R.id.next_btn);

        // School profile: a teacher of JSS 1 A and B (the one class row shown), Mathematics and English.
        assertTrue(top(reg) instanceof TeacherSchoolProfileRegFragment);
        waitForData(reg, "schoolData");
        type(reg, R.id.reg_t_staff_id, "STF-042");
        type(reg, R.id.reg_t_designation, "Teacher II");
        click(reg, R.id.next_btn);
        toast("Fill all necessary!");
        pick(reg, R.id.reg_t_academic_type_container, 0);
        // Staff type row 0 is stored as "teacher", and department tick 1 shows as "Science".
        pick(reg, R.id.reg_t_staff_type_container, 0);
        click(reg, R.id.reg_t_department_container);
        tick(1);
        MultiClassDivisionView classes = view(reg, R.id.reg_t_class_division);
        // The class-division row's first child opens a single-choice class list, where item 0 is
        // "JSS 1". Its second child opens a multi-choice division list, where ticks 0 and 1 give
        // "A, B".
        ViewGroup row = classes.findViewById(R.id.defalutClassDivisionView);
        row.getChildAt(0).performClick();
        AlertDialog classDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In the single-choice class list, tapping an item selects it with no positive button.
        classDialog.getListView().performItemClick(classDialog.getListView().getAdapter().getView(0, null, classDialog.getListView()), 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row.getChildAt(1).performClick();
        tick(0, 1);
        click(reg, R.id.reg_t_subject_container);
        PopupWindow subjects = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = subjects.getContentView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 3000);
        // These rows are tapped with performClick. Rows 0 and 1 become "Mathematics, English
        // Language".
        list.getLayoutManager().findViewByPosition(0).performClick();
        list.getLayoutManager().findViewByPosition(1).performClick();
        // The subject list takes several taps without closing, so the popup is dismissed by hand.
        subjects.dismiss();
        click(reg, R.id.next_btn);

        // Next of kin, photo.
        assertTrue(top(reg) instanceof TeacherNextOfKinRegFragment);
        click(reg, R.id.next_btn);
        toast("Fill all necessary!");
        type(reg, R.id.reg_kin_relation, "Husband");
        type(reg, R.id.reg_kin_first_name, "Musa");
        type(reg, R.id.reg_kin_last_name, "Bello");
        type(reg, R.id.reg_kin_phone, "08039990000");
        click(reg, R.id.next_btn);
        assertTrue(top(reg) instanceof TeacherPhotoRegFragment);
        click(reg, R.id.next_btn);
        // The photo step refuses Next until a picture is returned.
        toast("Add your photo");
        takePhoto(reg);
        click(reg, R.id.next_btn);

        // Review and submit.
        assertTrue(top(reg) instanceof ShowTeacherDetailsFragment);
        List<String> review = texts(top(reg).getView());
        for (String shown : new String[]{"Aisha", "Bello", "Nigeria", "Enugu", "Nsukka", "Married", "Islam", "Permanent Staff",
                "STF-042", "Science", "JSS 1", "A, B", "Mathematics, English Language", "Husband", "Musa"}) {
            assertTrue(shown + " in " + review, review.contains(shown));
        }
        click(reg, R.id.next_btn);
        waitUntil(() -> server.getSchool().list("staff_registrations").size() > 0);
        // get(0) reads the first stored staff registration. The abandoned attempt stopped at the
        // credential check, so it left no staff registration ahead of this one.
        JsonObject kept = server.getSchool().list("staff_registrations").get(0).getAsJsonObject();
        assertEquals("mrsbello", kept.get("user_name").getAsString());
        assertEquals("pending", kept.get("status").getAsString());
        assertEquals("teacher", kept.get("staff_type").getAsString());
        // Multiple choices are stored as comma-separated strings, in the same form as the review
        // shows.
        assertEquals("JSS 1", kept.get("selected_classes").getAsString());
        assertEquals("A, B", kept.get("divisions_list").getAsString());
        assertEquals("Mathematics, English Language", kept.get("subjects_list").getAsString());
        assertEquals("Musa", kept.get("kin_first_name").getAsString());
        assertTrue(kept.get("avatar").getAsString().startsWith("/files/upload-"));
        // As in the student flow, the closing dialog appears only after the server answers.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button leaves the wizard for login.
        assertEquals(LoginActivity.class.getName(), LogoutTest.nextName(reg));
        // in a fresh task: back cannot return to the submitted review
        assertTrue((shadowOf(reg).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
