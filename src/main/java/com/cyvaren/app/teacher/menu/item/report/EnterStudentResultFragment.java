/*
 * Lets a teacher enter one student's scores for every subject, either for one continuous
 * assessment or, when caPos is -1, for the term exam. onCreate reads the class data, session,
 * student and positions from the host Activity's intent and asks the server for the student's
 * subjects. The list reaches the adapter through setData if the view already exists, or through
 * the adapter constructor if the answer comes first. The upload button runs verifyEntries, which
 * checks enabled rows and restores stored scores on switched-off rows; uploadResult then builds an
 * AddReportRequest and addReport posts it. The success and failure dialogs both close the Activity
 * on OK.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.request.AddReportRequest;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.GetStudentsResponse;
import com.cyvaren.app.server.model.response.GetSubjectDataResponse;
import com.cyvaren.app.server.model.response.teacher.GetClassDataResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EnterStudentResultFragment extends Fragment {

    /**
     * Kept as a string, but onCreate converts it with Integer.valueOf, so it must hold an integer.
     */
    private String studentId;
    /**
     * termPos indexes response.terms; caPos indexes response.caList, with -1 selecting the term
     * exam; maxScore is passed unchanged to the adapter.
     */
    private Integer termPos, caPos, maxScore;
    private GetReportDataResponse.Session session;
    /**
     * Class data whose terms and caList lists the positions above index into.
     */
    private GetClassDataResponse response;


    private ImageView userIcon;
    private TextView userName, classField, department, termSesion, sessiom, caTitle;
    private RecyclerView recyclerView;
    private EnterStudentAdapter adapter;
    private List<GetSubjectDataResponse> subjects;
    /**
     * The selected student; also the source of the header name, picture, class and department.
     */
    GetStudentsResponse studentsResponse;
    private TextView uploadBtn;
    /**
     * Set in onAttach; showResponseDialog builds its dialog and finishes through this reference
     * rather than through getActivity().
     */
    private Activity activity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the fragment to be hosted by an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry "result", "session" and "student"; each is dereferenced below
        // without a null check.
        response = (GetClassDataResponse) getActivity().getIntent().getSerializableExtra("result");
        session = (GetReportDataResponse.Session) getActivity().getIntent().getSerializableExtra("session");
        studentsResponse = (GetStudentsResponse) getActivity().getIntent().getSerializableExtra("student");
        studentId = studentsResponse.studentId;
        // A missing "termPos", "caPos" or "max_score" extra reads as 0, so a missing caPos selects
        // the first CA rather than exam mode.
        termPos = getActivity().getIntent().getIntExtra("termPos", 0);
        caPos = getActivity().getIntent().getIntExtra("caPos", 0);
        maxScore = getActivity().getIntent().getIntExtra("max_score", 0);

        // Integer.valueOf throws NumberFormatException if studentId is not an integer string; the
        // term id comes from the term at termPos.
        ServerApi.Teacher.getSubjectsByStudent(getActivity(), Integer.valueOf(studentId), session.id
                , response.terms.get(termPos).id, new ServerApi.OnFinishedListener<BaseResponse<List<GetSubjectDataResponse>>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<List<GetSubjectDataResponse>> returnedObject) {

                        subjects = returnedObject.getData();
                        // adapter is still null when the answer arrives before onCreateView; the
                        // field is then handed to the constructor there. A null or empty result
                        // leaves the adapter as it is.
                        if (adapter!=null && subjects != null && !subjects.isEmpty()) {
                            adapter.setData(subjects);
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enter_student_result_fragment, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener((v) -> getActivity().onBackPressed());

        userIcon = view.findViewById(R.id.user_image);
        userName = view.findViewById(R.id.user_name_field);
        classField = view.findViewById(R.id.class_field);
        department = view.findViewById(R.id.department);
        termSesion = view.findViewById(R.id.term_sesion);
        sessiom = view.findViewById(R.id.textView645);
        caTitle = view.findViewById(R.id.textView643);
        uploadBtn = view.findViewById(R.id.upload_btn);
        view.findViewById(R.id.search_container).setVisibility(View.GONE);
        termSesion.setText(response.terms.get(termPos).term);
        if (caPos != -1) {
            GetClassDataResponse.Ca ca = response.caList.get(caPos);
            // For a CA named "first test" the title reads "FIRST TEST Score"; in exam mode a term
            // called "Second Term" gives "Second Term Exam Score".
            caTitle.setText(ca.ca.toUpperCase() + " Score");
        } else {
            caTitle.setText(response.terms.get(termPos).term + " Exam Score");
        }

        // The session label comes from a static field on TeacherSelectReportFragment, not from the
        // intent's session, so that field must be set before this view is created.
        sessiom.setText(TeacherSelectReportFragment.currentSession.session);

        userName.setText(String.format("%s", studentsResponse.name));
        // R.drawable.man shows while the avatar loads and stays if loading fails.
        Picasso.get().load(studentsResponse.avatar).placeholder(R.drawable.man).error(R.drawable.man).transform(new CircleTransform()).into(userIcon);
        classField.setText(String.format("%s - %s", studentsResponse.className, studentsResponse.section));
        department.setText(studentsResponse.department);

        recyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);


        // The adapter gets the selected CA's id in CA mode and 0 in exam mode; subjects may still
        // be null here if the server has not answered.
        if (caPos != -1) {
            adapter = new EnterStudentAdapter(getActivity(), subjects, session.id, response.caList.get(caPos).id, response.terms.get(termPos).id, studentId, maxScore);
        } else {
            adapter = new EnterStudentAdapter(getActivity(), subjects, session.id, 0, response.terms.get(termPos).id, studentId, maxScore);
        }
        // Stable ids have to be switched on before setAdapter registers an observer, or
        // RecyclerView throws.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyEntries();
            }
        });

        return view;
    }

    /**
     * Walks the adapter rows in order and stops at the first enabled row whose score is null,
     * non-numeric or negative, showing the error dialog without uploading. A switched-off row
     * always passes. Upload starts only if at least one row was processed, so a null or empty list
     * does nothing at all.
     */
    private void verifyEntries() {

        boolean isFormCompleted = false;

        if (adapter.getData() != null && !adapter.getData().isEmpty()) {

            for (int i = 0; i < adapter.getData().size(); i++) {

                try {
                    GetSubjectDataResponse entered = adapter.getData().get(i);

                    if (adapter.isReportEnabled(i)) {

                        // Records the switch state on the item for uploadResult; in this branch it
                        // is always false.
                        entered.is_disabled = !adapter.isReportEnabled(i);

                        // A missing score is an incomplete entry. Empty or non-numeric text throws
                        // NumberFormatException and is caught below as an incomplete entry.
                        if (entered.score == null) {

                            showEntryErrorDialog();
                            return;
                        }
                        double score = Double.parseDouble(entered.score);

                        // Only the lower bound is checked here: "-1" is rejected, while any
                        // non-negative number passes.
                        if (score < 0) {

                            showEntryErrorDialog();
                            return;
                        }
                    } else {

                        // A switched-off row gets its stored score back, so edited text is not
                        // uploaded: in CA mode the score of the caScores entry for the selected CA
                        // (the last match wins), otherwise examScore. If no entry matches, the
                        // score stays as it was.
                        if (caPos != -1) {
                            Integer caId = response.caList.get(caPos).id;
                            for (GetReportDataResponse.CaScore s : entered.caScores) {
                                if (caId.equals(s.caId)) {
                                    entered.score = s.score;
                                }
                            }
                        } else {
                            entered.score = entered.examScore;
                        }

                        // Always true in this branch, so the server is told the subject was
                        // switched off.
                        entered.is_disabled = !adapter.isReportEnabled(i);
                    }

                    isFormCompleted = true;

                } catch (NumberFormatException nfe) {

                    showEntryErrorDialog();
                    return;
                }
            }
        }


        if (isFormCompleted) {

            uploadResult();
        }
    }


    /**
     * The OK button is what turns on the adapter's error flag; until the user dismisses the dialog
     * the rows are not marked.
     */
    private void showEntryErrorDialog() {

        SpannableString errorMessage = new SpannableString("Complete score entry of the subjects highlighted in RED or switch off their score entry as not taking subject");

        // The span offsets are found in text but applied to errorMessage, so both literals must
        // stay identical.
        final String text = "Complete score entry of the subjects highlighted in RED or switch off their score entry as not taking subject"; // to colorize the word RED in this string
        // The message must contain "RED": otherwise indexOf returns -1 and setSpan throws.
        int i = text.indexOf("RED");
        errorMessage.setSpan(new ForegroundColorSpan(Color.RED), i, i + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setTitle("Error!").setMessage(errorMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                adapter.setHaseError(true);
            }
        });

        dialog.create().show();
    }


    /**
     * Builds one AddReportRequest entry per adapter row, switched-off rows included, carrying the
     * is_disabled flag set by verifyEntries. Scores are parsed to doubles, and a null or
     * non-numeric score becomes 0.0: "7.5" sends 7.5, null sends 0.0. In exam mode request.caId is
     * never assigned.
     */
    private void uploadResult() {

        AddReportRequest request = new AddReportRequest();


        if (caPos != -1) {
            request.type = "ca";
        } else {
            request.type = "term";
        }

        request.studentId = studentId;
        request.termId = response.terms.get(termPos).id;
        request.sessionId = session.id;

        // This local list shadows the subjects field.
        List<AddReportRequest.Subject> subjects = new ArrayList<>();

        for (GetSubjectDataResponse getSubjectDataResponse : adapter.getData()) {

            AddReportRequest.Subject subject = new AddReportRequest.Subject();
            subject.subjectId = getSubjectDataResponse.subjectId;

            subject.is_disabled = getSubjectDataResponse.is_disabled;

            if (caPos != -1) {

                // caId and score are set for the selected CA whether or not the subject already
                // has an entry for it.
                if(getSubjectDataResponse.caScores != null && !getSubjectDataResponse.caScores.isEmpty()) {
                    // The score always comes from the row's score text; the score of the matched
                    // caScores entry is not read.
                    Integer caId = response.caList.get(caPos).id;
                    boolean matched = false;
                    for (GetReportDataResponse.CaScore s : getSubjectDataResponse.caScores) {
                        if (caId.equals(s.caId)) {
                            matched = true;
                            request.caId = caId;
                            try {
                                subject.score = Double.parseDouble(getSubjectDataResponse.score);
                            } catch (NumberFormatException | NullPointerException nfe) {
                                subject.score = 0.0;
                            }
                        }
                    }
                    if (!matched) {
                        request.caId = caId;
                        try {
                            subject.score = Double.parseDouble(getSubjectDataResponse.score);
                        } catch (NumberFormatException | NullPointerException nfe) {
                            subject.score = 0.0;
                        }
                    }
                } else {

                    request.caId = response.caList.get(caPos).id;
                    try {
                        subject.score = Double.parseDouble(getSubjectDataResponse.score);
                    } catch (NumberFormatException | NullPointerException nfe) {
                        subject.score = 0.0;
                    }
                }
            } else {
                // Exam mode: only the score is sent per subject.
                try {
                    subject.score = Double.parseDouble(getSubjectDataResponse.score);
                } catch (NumberFormatException | NullPointerException nfe) {
                    subject.score = 0.0;
                }
            }

            subjects.add(subject);
        }

        request.subjects = subjects;
        addReport(request);
    }

    /**
     * Handles the answer in a fixed order: no connection shows a toast and keeps the screen open,
     * success shows the server's message, a logout answer calls Tools.logout, and anything else
     * shows a generic failure dialog.
     */
    private void addReport(AddReportRequest request) {

        ServerApi.Teacher.addReport(getActivity(), request, true, new ServerApi.OnFinishedListener<BaseResponse>() {
            @Override
            public void onFinishedListener(BaseResponse returnedObject) {

                if (returnedObject.isNoConnection()) {

                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (returnedObject.isOk()) {

                    showResponseDialog("Success !", returnedObject.getMessage());

                } else if (returnedObject.isLogout()) {

                    Tools.logout(getActivity());

                } else {

                    showResponseDialog("Failure !", "Unable to add Report");
                }
            }

        });
    }

    /**
     * OK dismisses the dialog and finishes the Activity saved in onAttach, for success and failure
     * alike.
     */
    private void showResponseDialog(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                activity.finish();
            }
        });

        builder.create();
        builder.show();
    }
}
