/*
 * Shows the students taking one subject for a chosen session, term and either one CA entry or the
 * term exam, lets a teacher type and search scores, then uploads them with one request per
 * student. The selection values arrive as extras on the host activity's intent. onCreate fetches
 * the student list from the server, while onCreateView fills the header and builds the adapter
 * that holds the editable rows. An upload runs verifyEntries, then uploadResult to build the
 * requests, then addReport, which sends each request through addReportAsync and offers to resend
 * the ones that fail. The field caPos picks the mode throughout: -1 means term exam scores, and
 * any other value indexes response.ca.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.Constants;
import com.cyvaren.app.ProgressHUD;
import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.request.AddReportRequest;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Headers;
import okhttp3.RequestBody;

public class EnterBySubjectResultFragment extends Fragment {
    /**
     * Setup data passed in by the host activity; its terms list is indexed by termPos and its ca
     * list by caPos.
     */
    GetReportDataResponse response;
    private Activity activity;
    private ImageView userIcon;
    private TextView userName, classField, sessiom, divisionField, termSesion, caTitle, uploadBtn;
    private ProgressHUD progressHUD;
    private SharedPreferenceManager sharedPreferenceManager;
    private EnterSubjectStudentAdapter adapter;
    /**
     * Full student list from the server fetch; searches filter from this list and an empty search
     * restores it, while the adapter may hold only a filtered subset.
     */
    private List<GetReportDataResponse.Student> students;
    private RecyclerView recyclerView;
    private EditText searchEt;
    /**
     * Indices into response.terms and response.ca; a caPos of -1 selects term-exam entry instead
     * of a CA entry, and a missing extra gives 0 for both.
     */
    private Integer termPos, caPos;
    private String subjectId;
    private GetReportDataResponse.Session session;
    /**
     * Created once and reused by showResponseDialog, so each call overwrites the previous title,
     * message and button.
     */
    private AlertDialog.Builder builder;
    private Integer maxScore;
    private int divisionId;
    /**
     * noOfStudents and n are used by the single-request addReport overload: n starts at 1 and
     * rises by one per callback, so its final dialog appears on the callback where n reaches
     * noOfStudents.
     */
    private int noOfStudents;
    private int n = 1;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs and keyboard handling; the cast requires the fragment to be attached to
        // an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All selection values are read from the host activity's intent, so that activity must be
        // started with these extras; missing int extras default to 0.
        response = (GetReportDataResponse) getActivity().getIntent().getSerializableExtra("result");
        subjectId = getActivity().getIntent().getStringExtra("subject");
        termPos = getActivity().getIntent().getIntExtra("termPos", 0);
        caPos = getActivity().getIntent().getIntExtra("caPos", 0);
        session = (GetReportDataResponse.Session) getActivity().getIntent().getSerializableExtra("session");
        maxScore = getActivity().getIntent().getIntExtra("max_score", 0);
        divisionId = getActivity().getIntent().getIntExtra("division_id", 0);

        // Fetches the students for the subject, session, selected term and division. On success
        // the list replaces the adapter's rows and becomes the base list for searching. A
        // no-connection reply shows a toast, a logout reply signs the user out, and other replies
        // change nothing.
        ServerApi.Teacher.getStudentsBySubject(getActivity(), subjectId, session.id,
                response.terms.get(termPos).id, divisionId,
                new ServerApi.OnFinishedListener<BaseResponse<List<GetReportDataResponse.Student>>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<List<GetReportDataResponse.Student>> response) {
                        if (response != null) {
                            if (response.isNoConnection()) {
                                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                            } else if (response.isOk()) {
                                adapter.setData(response.getData());
                                students = response.getData();
                            }
                            else if (response.isLogout()){
                                Tools.logout(getActivity());
                            }
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enter_student_result_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(view1 -> getActivity().onBackPressed());
        userIcon =  view.findViewById(R.id.user_image);
        userName =  view.findViewById(R.id.user_name_field);
        searchEt =  view.findViewById(R.id.search);
        ImageView searchBtn =  view.findViewById(R.id.searchBtn);
        classField =  view.findViewById(R.id.class_field);
        divisionField =  view.findViewById(R.id.department);
        termSesion =  view.findViewById(R.id.term_sesion);
        sessiom =  view.findViewById(R.id.textView645);
        caTitle =  view.findViewById(R.id.textView643);
        uploadBtn =  view.findViewById(R.id.upload_btn);
        view.findViewById(R.id.view_cint).setVisibility(View.INVISIBLE);

        // Header text: in CA mode a ca named "first test" becomes "FIRST TEST Score"; in term mode
        // the upper-cased term name is followed by " Exam Score".
        termSesion.setText(response.terms.get(termPos).term);
        if (caPos!=-1) {
            GetReportDataResponse.Ca ca=response.ca.get(caPos);
            caTitle.setText(ca.ca.toUpperCase() + " Score");
        } else {
            caTitle.setText(response.terms.get(termPos).term.toUpperCase()+" Exam Score");
        }
        sessiom.setText(session.session);

        sharedPreferenceManager = new SharedPreferenceManager(getActivity());
        // The header shows the signed-in staff member from the stored login data, not anything
        // from the student list.
        LoginResponse data = (LoginResponse) sharedPreferenceManager.getUserInfo().getData();
        userName.setText(String.format("%s", data.getFullName()));
        Picasso.get().load(data.getAvatar()).transform(new CircleTransform()).into(userIcon);
        classField.setText(data.getStaffType());
        divisionField.setText(data.getUserType());

        recyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter starts with the students bundled in response until the server fetch replaces
        // them; in term mode 0 is passed where a CA id would go.
        if (caPos != -1) {
            adapter = new EnterSubjectStudentAdapter(getActivity(), response.students, session.id,
                    response.ca.get(caPos).id, response.terms.get(termPos).id,
                    subjectId, maxScore);
        } else {
            adapter = new EnterSubjectStudentAdapter(getActivity(), response.students, session.id,
                    0, response.terms.get(termPos).id, subjectId, maxScore);
        }
        // Stable ids are requested so rows keep their identity when setData swaps lists; this
        // depends on the adapter's getItemId.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upload always goes through validation first; uploadResult is reached only when
                // verifyEntries accepts every enabled row.
                verifyEntries();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching with the button shows a dialog on empty input or on no match, unlike
                // typing, which filters silently.
                hideKeyboard();
                String s = searchEt.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    searchStudent(s, true);
                }
                else {
                    showErrorDialog("Please input something to search.");
                }
            }

        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    hideKeyboard();
                    String s = searchEt.getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                        searchStudent(s, true);
                    }
                    else {
                        showErrorDialog("Please input something to search.");
                    }
                }
                // Returning false lets the IME's default handling of the action go on after the
                // search.
                return false;
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke filters with no dialogs, and clearing the field restores the full
                // list.
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    searchStudent(charSequence.toString(), false);
                } else {
                    adapter.setData(students);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    private void showResponseDialog(String title, String message) {
        if (builder == null) {
            builder = new AlertDialog.Builder(activity);
            builder.create();
        }
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // OK on any response dialog closes the whole activity, after success and after
                // failure alike.
                activity.finish();
            }
        });
        builder.show();
    }

    /**
     * Checks and normalises scores in two passes over the adapter's current rows. In the first
     * pass, any row with entry enabled and an empty score fails the whole check, which shows the
     * error dialog and marks the adapter as in error. The second pass runs only if every enabled
     * row has a score. It copies each score into the field that the upload reads, gives disabled
     * rows a zero, then calls uploadResult.
     */
    private void verifyEntries() {
        boolean flag = true;
        for (int i = 0; i < adapter.getData().size(); i++) {
            GetReportDataResponse.Student student = adapter.getData().get(i);

            if (adapter.isReportEnabed(i)) {
                if (TextUtils.isEmpty(student.score)) {
                    flag = false;
                }
            }
        }
        if (!flag) {
            showEntryErrorDialog();
            // Passes the error state to the adapter, whose row display the dialog's RED wording
            // refers to.
            adapter.setHasError(true);
        } else {
            for (int i = 0; i < adapter.getData().size(); i++) {
                GetReportDataResponse.Student student = adapter.getData().get(i);
                if (adapter.isReportEnabed(i)) {
                // CA mode writes the typed score into every caScore whose caId matches any CA in
                // response.ca, not only the selected one; uploadResult later picks the selected
                // CA's entry.
                if (caPos != -1) {
                    if (student.caScores != null && !student.caScores.isEmpty()) {
                            for (GetReportDataResponse.CaScore caScore : student.caScores) {
                                for (GetReportDataResponse.Ca ca : response.ca) {
                                    if (ca.id.equals(caScore.caId)) {
                                        caScore.score=student.score;
                                    }
                            }
                        }
                        }
                    }
                else {
                    // A text that is not a number stops the upload with a message.
                    try {
                        // For example "12.5" gives 12.5, while "." throws; the return also skips
                        // uploadResult, and the rows already processed keep the values written to
                        // them.
                        student.termScore=Double.parseDouble(student.score);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "Invalid number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    }
                } else {
                    // Disabled rows with no score get zero so the upload still has a number for
                    // them: empty matching caScore values become "0" in CA mode, and a null
                    // termScore becomes 0.0 in term mode. Disabled rows that already hold a score
                    // keep it.
                    if (TextUtils.isEmpty(student.score)) {
                        if (caPos != -1) {
                            for (GetReportDataResponse.CaScore caScore : student.caScores) {
                                for (GetReportDataResponse.Ca ca : response.ca) {
                                    if (ca.id.equals(caScore.caId)) {
                                        if (TextUtils.isEmpty(caScore.score)) {
                                            caScore.score = "0";
                                        }
                                    }
                                }
                            }
                        } else {
                            if (student.termScore == null) {
                                student.termScore = 0.0;
                            }
                        }
                    }
                }

            }
            uploadResult();
        }
    }

    private void showEntryErrorDialog() {
        String message = "Complete score entry of the students highlighted in RED or switch off their score entry as not taking subject";
        SpannableString ss1 = new SpannableString(message);
        String str = "RED";
        // The span covers the first "RED" in the message, from its indexOf to indexOf plus 3, so
        // only that word is drawn red.
        int start = message.indexOf(str);
        int end = start + str.length();
        ss1.setSpan(new ForegroundColorSpan(Color.RED), start, end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error!").setMessage(ss1);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds one AddReportRequest per row currently in the adapter, so an active search limits the
     * upload to the filtered rows. Each request carries a single Subject with the score and
     * is_disabled taken from the row's entry switch, plus the term id, session id and student id.
     */
    private void uploadResult() {
        // The progress HUD shown here is hidden either in the empty-list branch below or by
        // addReport's completion and error handlers.
        progressHUD = ProgressHUD.show(getActivity(), "", false, null);
        if (adapter.getData() != null && !adapter.getData().isEmpty()) {
            noOfStudents = adapter.getData().size();
            List<AddReportRequest> addReportRequests = new ArrayList<>();
            for (int i = 0; i < adapter.getData().size(); i++) {
                AddReportRequest addReportRequest = new AddReportRequest();
                if (caPos != -1) {
                    addReportRequest.type = "ca";
                } else {
                    addReportRequest.type = "term";
                }
                AddReportRequest.Subject sub = new AddReportRequest.Subject();
                // subjectId arrives as a string extra and must parse as an integer here, or
                // Integer.valueOf throws.
                sub.subjectId = Integer.valueOf(subjectId);
                addReportRequest.termId = response.terms.get(termPos).id;
                addReportRequest.sessionId = session.id;
                GetReportDataResponse.Student student = adapter.getData().get(i);
                // CA mode takes the score from the caScore matching the selected CA id, or from
                // the typed score when the student has no caScores. A score of exactly "." shows a
                // toast and leaves sub.score unset, but the request is still added.
                if (caPos != -1) {
                    if (student.caScores != null && !student.caScores.isEmpty()) {
                        Integer caId = response.ca.get(caPos).id;
                        for (GetReportDataResponse.CaScore caScore : student.caScores) {
                            if (caScore.caId.equals(caId)) {
                                addReportRequest.caId = caId;
                                if (caScore.score.equals(".")) {
                                    Toast.makeText(getActivity(), "Invalid number", Toast.LENGTH_SHORT).show();
                                } else {
                                    sub.score = Double.valueOf(caScore.score);
                                }
                            }
                        }
                    } else {
                        addReportRequest.caId = response.ca.get(caPos).id;
                        sub.score = Double.valueOf(student.score);
                    }
                } else {
                    // Term mode uses termScore, which verifyEntries has already parsed or set to a
                    // default.
                    sub.score = student.termScore;
                }
                List<AddReportRequest.Subject> subjectList = new ArrayList<>();
                sub.is_disabled = !adapter.isReportEnabed(i);
                subjectList.add(sub);
                addReportRequest.subjects = subjectList;
                addReportRequest.studentId = String.valueOf(student.studentId);
                addReportRequests.add(addReportRequest);
            }
            addReport(addReportRequests);
        } else {
            progressHUD.hideDialog();
            Toast.makeText(getActivity(), "No Students found for update", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends every request and collects the ones that fail. Each batch gets its own pool of three
     * threads, shut down on completion or error. fromIterable emits all items on the one pool
     * thread that subscribed, and flatMap subscribes each fromCallable as its item arrives, so the
     * posts run one after another on that thread. Results are observed on the main thread.
     */
    private void addReport(List<AddReportRequest> addReportRequests) {
        progressHUD.show();
        try {
            // Failed requests gathered across onNext calls; this list goes to the retry dialog so
            // only those requests are resent.
            List<AddReportRequest> retryReqests = new ArrayList<>();
            ExecutorService uploadPool = Executors.newFixedThreadPool(3);
            Observable.fromIterable(addReportRequests)
                    .flatMap((Function<AddReportRequest, ObservableSource<BaseResponse<AddReportRequest>>>) this::addReportAsync)
                    .subscribeOn(Schedulers.from(uploadPool))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResponse<AddReportRequest>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseResponse<AddReportRequest> response) {
                            // Status code 1 marks a failure; for transport errors addReportAsync
                            // puts the original request in data, so that request is queued for
                            // retry.
                            if (response.getStatusCode() == 1 && getActivity() != null) {
                                Toast.makeText(getActivity(), "Error while uploading", Toast.LENGTH_SHORT).show();
                                retryReqests.add(response.getData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error ends the whole stream, so every request in the batch is
                            // counted as failed; the failure dialog then closes the activity on
                            // OK, and no retry is offered from this path.
                            retryReqests.clear();
                            retryReqests.addAll(addReportRequests);
                            e.printStackTrace();
                            uploadPool.shutdown();
                            progressHUD.hideDialog();
                            showResponseDialog("Failure !", "Unable to add Report");
                        }

                        @Override
                        public void onComplete() {
                            uploadPool.shutdown();
                            // With no failures the success dialog appears; otherwise the user can
                            // resend just the failed requests, which starts a new batch through
                            // this method.
                            if (retryReqests.isEmpty()) {
                                showResponseDialog("Success", "Report Added");
                            } else {
                                showRetryUploadDialog(retryReqests);
                            }
                            progressHUD.hideDialog();
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRetryUploadDialog(List<AddReportRequest> addReportRequests) {
        new AlertDialog.Builder(getActivity())
                .setTitle("Upload Fail")
                .setMessage("Unable to upload report . Please try again")
                .setPositiveButton("Upload", (dialog, which) -> {
                    dialog.dismiss();
                    // Resending calls addReport with only the failed list, which shows the HUD
                    // again and builds a new thread pool.
                    addReport(addReportRequests);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    /**
     * Wraps one blocking POST in an Observable so that it runs on whichever thread subscribes. The
     * request is serialised with Gson and posted to BASE_URL plus "api/report/entry", with a
     * bearer token taken from stored preferences. A reply equal to the string "error" becomes a
     * BaseResponse with status code 1 and the original request as its data, so the caller can
     * retry it. Any other reply is parsed as a BaseResponse.
     */
    private Observable<BaseResponse<AddReportRequest>> addReportAsync(AddReportRequest addReportRequest) {
        return Observable.fromCallable(() -> {
            String jsonBody = new Gson().toJson(addReportRequest);
            RequestBody body = RequestBody.create(Constants.JSON, jsonBody);
            SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
            Headers headers = new Headers.Builder()
                    .add("authorization", "Bearer " + sharedPreferenceManager.getAccessToken())
                    .add("content-type", "application/json")
                    .build();
            String response = new ServerApi().sendPostRequest(getActivity(), Constants.BASE_URL + "api/report/entry", headers, body);
            BaseResponse<AddReportRequest> mresponse;
            if (response.equals("error")) {
                mresponse = new BaseResponse<>();
                mresponse.setStatusCode(1);
                mresponse.setData(addReportRequest);
            } else {
                mresponse = new Gson().fromJson(response, new TypeToken<BaseResponse<AddReportRequest>>() {
                }.getType());
            }
            Log.i("Student Report", "For Student Id :" + addReportRequest.studentId + response);
            return mresponse;
        });
    }

    /**
     * Single-request variant that reports through a listener and shows one final dialog when the
     * callback count n reaches noOfStudents. For example, with 3 students the callbacks see n = 1,
     * 2, 3, and only the third shows success or failure, depending on that last reply. A logout
     * reply hides the HUD and signs out at once.
     */
    private void addReport(AddReportRequest addReportRequest) {

        ServerApi.Teacher.addReport(getActivity(), addReportRequest, false, new ServerApi.OnFinishedListener<BaseResponse>() {
            @Override
            public void onFinishedListener(BaseResponse response) {
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    if (n >= noOfStudents) {
                        if (getActivity() != null) {
                            progressHUD.hideDialog();
                            showResponseDialog("Success !", response.getMessage());
                        }
                    }
                    n++;
                } else {
                    if (response.isLogout()) {
                        progressHUD.hideDialog();
                        Tools.logout(getActivity());
                    } else if (n >= noOfStudents) {
                        progressHUD.hideDialog();
                        showResponseDialog("Failure !", "Unable to add Report");
                    }
                    n++;
                }

            }
        });
    }

    /**
     * Matches names case-insensitively by substring against the full list, so the key "ann"
     * matches "Joanne". A match replaces the adapter rows with the results, and no match empties
     * the adapter, with a dialog only when showDialog is true. When the full list is null or empty
     * the adapter is left as it is.
     */
    private void searchStudent(String key, boolean showDialog) {
        List<GetReportDataResponse.Student> results = new ArrayList<>();
        if (students != null && !students.isEmpty()) {
            for (int i = 0; i < students.size(); i++) {
                GetReportDataResponse.Student student = students.get(i);
                if (student.name.toLowerCase().contains(key.toLowerCase())) {
                    results.add(student);
                }
            }
            if (!results.isEmpty()) {
                adapter.setData(results);
            } else {
                if (showDialog) {
                    showErrorDialog("Sorry, no matches found for your query.");
                    adapter.setData(new ArrayList<>());
                } else {
                    adapter.setData(new ArrayList<>());
                }
            }
        } else {
            if (showDialog)
                showErrorDialog("Sorry, no matches found for your query.");
        }
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Warning!").setMessage(message)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Clearing the field fires onTextChanged with empty text, which restores
                        // the full student list.
                        searchEt.setText("");
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Hides the soft keyboard using the window token of the focused view; with nothing focused it
     * does nothing.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
