/*
 * Lists a class's students, and each row lets a teacher pick a term, a single CA, all CAs together
 * or the whole session, then fetches that student's report and shows it in a full-screen popup.
 * The adapter holds only the student list, the class data with its terms and CA list, and the
 * selected class text, and hands all three to each ViewHolder on bind. Each ViewHolder keeps its
 * own choice in positionTerm and positionCa, and the choice is rebuilt on every bind with the
 * first term and first CA selected. Button clicks and the inner term and CA adapters change that
 * choice, and onReportSelected turns it into one of four server requests whose result opens the
 * popup. The session id is read from TeacherSelectReportFragment.currentSession, which must be set
 * before any request is made.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.view.ReportView;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetStudentReportResponse;
import com.cyvaren.app.server.model.response.GetStudentReportResultResponse;
import com.cyvaren.app.server.model.response.GetStudentsResponse;
import com.cyvaren.app.server.model.response.teacher.GetClassDataResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherBasicData;
import com.cyvaren.app.tools.CircleTransform;
import com.cyvaren.app.tools.NetworkConnectionsUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class StudentPickReportAdapter extends RecyclerView.Adapter<StudentPickReportAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "ImageRecyclerAdapter";

    private List<GetStudentsResponse> mData;
    private Context context;
    private GetClassDataResponse result;
    private GetTeacherBasicData selectedClassData;

    private int lastType = 1;
    private int position;



    public StudentPickReportAdapter(Context context, List<GetStudentsResponse> list, GetClassDataResponse reportDataResponse) {
        this.context = context;
        this.mData = list == null ? new ArrayList<>() : list;
        this.result = reportDataResponse;
    }

    public List<GetStudentsResponse> getData() {
        return this.mData;
    }

    /**
     * If either the list or the class data is null, the call does nothing and the previous rows
     * stay. Otherwise the given list is sorted in place by GetStudentsResponse's natural order, so
     * the caller's list is reordered too, and every row is redrawn. selectedClassData may be null,
     * and then rows leave their class text unchanged.
     */
    public void setData(List<GetStudentsResponse> list, GetClassDataResponse reportDataResponse,GetTeacherBasicData selectedClassData) {
        if(reportDataResponse == null || list==null) {
            return;
        }
        this.selectedClassData=selectedClassData;
        this.mData = list == null ? new ArrayList<>() : list;
        Collections.sort(mData);
        this.result = reportDataResponse;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.student_pick_report_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Numbering starts at 1: position+1 is added as an int before the dot is appended, so position
     * 0 shows "1.".
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.countText.setText((String.valueOf(position+1+".")));
        holder.todo(mData.get(position),result,selectedClassData);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The holder is the click listener for its own report buttons and for both inner adapters, so
     * every selection change goes through the methods below.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CaViewAdapter.OnCaReportSelectListener, TermsViewAdapter.OnTermsClickedListener {
    TextView routeName;
    ImageView goNextProfile;
    ImageView userAva;
    LinearLayout pickUpContainer;
    private TextView selectReportText;
    Context context;
    private TextView countText;
    private View caDivider;
    private View termDivider;
    private View view;
    private RecyclerView caListView;
    private RecyclerView termsListView;
    private TextView midTermReport;
    private TextView casAggregate;
    private TextView termReport;
    private TextView sessionReport;
    private CaViewAdapter adapter;
    private TermsViewAdapter termsAdapter;
    private GetClassDataResponse result;
    /**
     * Chosen term index, -1 for none, or terms.size() to mean the session report; with 3 terms,
     * the value 3 selects the session.
     */
    private int positionTerm = 0;
    /**
     * Chosen CA index, -1 for none (a plain term report), or caList.size() to mean all CAs
     * together; with 2 CAs, the value 2 selects the aggregate.
     */
    private int positionCa = 0;
    private TextView classSectionDepartment;
    private GetStudentsResponse student;

        /**
         * Of the report buttons, only the CA aggregate, term and session buttons are shown; the
         * mid-term button, both dividers and the comments text are hidden. Each inner list gets
         * its LinearLayoutManager once here, while its adapter is replaced on every selection
         * change.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            context = itemView.getContext();
            routeName = itemView.findViewById(R.id.route_name);
            goNextProfile = itemView.findViewById(R.id.go_next_profile);
            userAva = itemView.findViewById(R.id.document_icon);
            selectReportText = itemView.findViewById(R.id.select_report_text2);
            pickUpContainer = itemView.findViewById(R.id.pick_up_container);
            countText = itemView.findViewById(R.id.count_text);
            caDivider = itemView.findViewById(R.id.ca_divider);
            caDivider.setVisibility(View.GONE);
            termDivider = itemView.findViewById(R.id.term_divider);
            termDivider.setVisibility(View.GONE);
            midTermReport = itemView.findViewById(R.id.session_reportca);
            midTermReport.setVisibility(View.GONE);
            casAggregate = itemView.findViewById(R.id.ca_aggregate);

            casAggregate.setVisibility(View.VISIBLE);
            termReport = itemView.findViewById(R.id.term_report);
            termReport.setVisibility(View.VISIBLE);
            sessionReport = itemView.findViewById(R.id.session_report);
            sessionReport.setVisibility(View.VISIBLE);
            caListView = itemView.findViewById(R.id.caListView);
            caListView.setLayoutManager(new LinearLayoutManager(context));
            termsListView = itemView.findViewById(R.id.termsListView);
            termsListView.setLayoutManager(new LinearLayoutManager(context));
            TextView commentAndRatingsText = itemView.findViewById(R.id.comments_ratings_text);
            commentAndRatingsText.setVisibility(View.GONE);
            classSectionDepartment = itemView.findViewById(R.id.classSectionDepartment);
        }

        /**
         * Binding resets the row: the term list selects index 0 and the CA list selects index 0
         * with its listener attached. With no further taps, a request would therefore be for the
         * first CA of the first term. result must be non-null because its terms and CA list are
         * read. If terms is empty, the term label keeps its previous text.
         */
        public void todo(GetStudentsResponse item,GetClassDataResponse result,GetTeacherBasicData selectedClassData) {
            this.student=item;
            this.result=result;
            sessionReport.setOnClickListener(this);
            midTermReport.setOnClickListener(this);
            // The selection is reset to the first term below, so the label shows that term.
            if(result.terms.size()>0){
                termReport.setText(result.terms.get(0).term + " Report");
            }
            termReport.setOnClickListener(this);
            casAggregate.setOnClickListener(this);
            routeName.setText(item.name);
            if(selectedClassData!=null){
                classSectionDepartment.setText(selectedClassData.getClassdepartmentsectiondata());
            }
            resetTermsAdapter(0);
            resetCaAdapter(0,true);

            Picasso.get().load(item.avatar).transform(new CircleTransform()).into(userAva);
            // The arrow toggles the pick-up container through the holder's opened flag. Neither
            // the flag nor the container visibility is reset on bind, so a recycled holder keeps
            // the open or closed state it had for the previous student.
            goNextProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (opened) {
                        opened = false;
                        pickUpContainer.setVisibility(View.GONE);
                    } else {
                        opened = true;
                        pickUpContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
            selectReportText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }
            );
        }

    /**
     * Turns the current selection into a request, checking connectivity first and only showing a
     * toast when offline. positionTerm -1 asks the user to choose, and terms.size() requests the
     * session report. Any other value is a term index, and positionCa then picks a term report
     * (-1), all CAs (caList.size()) or one CA by index. With 2 terms and 3 CAs, positionTerm 0 and
     * positionCa 3 sends every CA id for the first term.
     */
    private void onReportSelected() {
        int session = TeacherSelectReportFragment.currentSession.id;
        if(!NetworkConnectionsUtil.isConnected(context)) {
            Toast.makeText(context,"No Internet Connection",Toast.LENGTH_SHORT).show();

        }else {

            if(positionTerm == -1) {
                Toast.makeText(context,"Choose Terms Or Session Report",Toast.LENGTH_SHORT).show();
            } else if(positionTerm == result.terms.size()) {
                // make session call
                makeSessionCall(session);
            } else {
                // not the last, so it is a term
                if (positionCa == -1) {
                    makeTermCall(session, result.terms.get(positionTerm).id);
                } else if (positionCa == result.caList.size()) {
                    if (positionTerm == -1) {
                        Toast.makeText(context,"Choose Term",Toast.LENGTH_SHORT).show();
                    } else {
                        // make call for all ca
                        makeAllCaCall(session, result.terms.get(positionTerm).id, result.caList);
                    }
                } else {
                    makeCaCall(session, result.terms.get(positionTerm).id, result.caList.get(positionCa).id);
                }
            }
        }
    }

    /**
     * Copies only the id of each CA, in list order, into the request objects this endpoint takes.
     * As with the other three calls, an OK response with a non-empty result opens the popup; an
     * error or an empty result shows "Report not Ready".
     */
    private void makeAllCaCall(int sessionId, Integer termId, List<GetClassDataResponse.Ca> caList) {
        ArrayList<GetStudentReportResponse.Session.Ca> cas = new ArrayList<>();
        for(GetClassDataResponse.Ca item : caList) {
            GetStudentReportResponse.Session.Ca ca = new GetStudentReportResponse.Session.Ca();
            ca.id = item.id;
            cas.add(ca);
        }
        // get result for all cas
        ServerApi.Teacher.getResultForAllCa(context, String.valueOf(student.studentId), cas, String.valueOf(sessionId),
                String.valueOf(termId), new ServerApi.OnFinishedListener<BaseResponse<GetStudentReportResultResponse>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<GetStudentReportResultResponse> response) {
                        if(response.isOk()) {
                            if(response.getData().result != null && response.getData().result.size() > 0) {
                                showDialog(response);
                            } else {
                                Toast.makeText(context.getApplicationContext(),"Report not Ready",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context.getApplicationContext(),"Report not Ready",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Requests one CA's result within the given term and session; the response is handled like the
     * other report calls.
     */
    private void makeCaCall(int sessionId, Integer termId, Integer caId) {
        ServerApi.Teacher.getCaResult(context, String.valueOf(student.studentId), String.valueOf(sessionId),
                String.valueOf(termId), String.valueOf(caId), new ServerApi.OnFinishedListener<BaseResponse<GetStudentReportResultResponse>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<GetStudentReportResultResponse> response) {
                        if(response.isOk()) {
                            if(response.getData().result != null && response.getData().result.size() > 0) {
                                showDialog(response);
                            } else {
                                Toast.makeText(context.getApplicationContext(),"Report not Ready",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context.getApplicationContext(),"Report not Ready",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds a full-screen popup with a transparent background around a ReportView filled from the
     * response. Tapping the close text or anywhere on the popup's own view dismisses it. The popup
     * is anchored to this row's view, so if that view's window is gone when the response arrives,
     * showAtLocation throws BadTokenException, which is caught and only printed.
     */
    private void showDialog(BaseResponse<GetStudentReportResultResponse> response)
    {
        PopupWindow popupInfo = new PopupWindow(context);
        popupInfo.setAnimationStyle(R.style.MyAniam);
        LayoutInflater inflate = LayoutInflater.from(context);
        View popupView = inflate.inflate(R.layout.report_popup, null, false);
        TextView textClose = popupView.findViewById(R.id.textClose);
        popupInfo.setContentView(popupView);
        popupInfo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInfo.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupInfo.setOutsideTouchable(true);
        ColorDrawable cd = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
        popupInfo.setBackgroundDrawable(cd);
        ReportView reportView = popupView.findViewById(R.id.report_view);
        reportView.setData(response.getData());
        textClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupInfo.dismiss();
            }
        });
        popupView.setOnClickListener(v -> popupInfo.dismiss());
        try
        {
            popupInfo.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
        catch (WindowManager.BadTokenException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests the whole term's result; no CA id is sent.
     */
    private void makeTermCall(int sessionId, Integer termId) {
        ServerApi.Teacher.getTermResult(context, String.valueOf(student.studentId), String.valueOf(sessionId),
                String.valueOf(termId), new ServerApi.OnFinishedListener<BaseResponse<GetStudentReportResultResponse>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<GetStudentReportResultResponse> response) {
                        if(response.isOk()) {
                            if(response.getData().result != null && response.getData().result.size() > 0) {
                                showDialog(response);
                            } else {
                                Toast.makeText(context.getApplicationContext(),"Report not Ready",Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context.getApplicationContext(),"Report not Ready",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Requests the whole session's result, using only the student and session ids.
     */
    private void makeSessionCall(int sessionId) {
        ServerApi.Teacher.getSessionResult(context, String.valueOf(student.studentId), String.valueOf(sessionId), new ServerApi.OnFinishedListener<BaseResponse<GetStudentReportResultResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetStudentReportResultResponse> response) {
                if(response.isOk()) {
                    if(response.getData().result != null && response.getData().result.size() > 0) {
                        showDialog(response);
                    } else {
                        Toast.makeText(context.getApplicationContext(),"Report not Ready",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context.getApplicationContext(),"Report not Ready",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    boolean opened = false;

    /**
     * Dispatches on the clicked view's id. The term button clears only the CA selection, so its
     * request uses the term already held in positionTerm. The term and aggregate buttons are
     * disabled while the session is chosen, so they cannot be tapped until a term is picked again.
     */
    @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.session_report:
                    this.sessionReport.setSelected(true);
                    this.midTermReport.setSelected(false);
                    this.casAggregate.setSelected(false);
                    this.termReport.setSelected(false);
                    this.casAggregate.setEnabled(false);
                    this.termReport.setEnabled(false);
                    // The label goes back to a generic text because no term is selected any more.
                    termReport.setText("Term Report");
                    resetTermsAdapter(-1);
                    resetCaAdapter(-1,false);
                    // Must come after resetTermsAdapter(-1), which sets positionTerm to -1;
                    // assigning terms.size() here marks the session report.
                    positionTerm = result.terms.size();
                    // The session report is requested straight away, and the CA list is left
                    // without a listener.
                    makeSessionCall(TeacherSelectReportFragment.currentSession.id);
                    break;
                case R.id.session_reportca:
                    this.resetTermsAdapter(-1);
                    this.sessionReport.setSelected(false);
                    this.midTermReport.setSelected(true);
                    positionCa = result.caList.size();
                    resetCaAdapter(-1, false);
                    onReportSelected();
                    break;
                case R.id.term_report:
                    this.termReport.setSelected(true);
                    this.casAggregate.setSelected(false);
                    this.sessionReport.setSelected(false);
                    this.midTermReport.setSelected(false);
                    resetCaAdapter(-1, true);
                    onReportSelected();
                    break;
                case R.id.ca_aggregate:
                    this.casAggregate.setSelected(true);
                    this.termReport.setSelected(false);
                    this.sessionReport.setSelected(false);
                    this.midTermReport.setSelected(false);
                    resetCaAdapter(-1, true);
                    // Must follow resetCaAdapter, which sets positionCa to -1; caList.size() marks
                    // the all-CA aggregate.
                    positionCa = result.caList.size();
                    onReportSelected();
                    break;
            }

        }

        /**
         * Stores the term selection. For a real term, it also deselects the session button and
         * re-enables the term and aggregate buttons. A new TermsViewAdapter is built on each call,
         * given the position to highlight and this holder as its listener.
         */
        private void resetTermsAdapter(int position) {
            positionTerm = position;
            if (position != -1) {
                this.sessionReport.setSelected(false);
                this.termReport.setEnabled(true);
                this.casAggregate.setEnabled(true);
            }
            termsAdapter = new TermsViewAdapter(context, result.terms);
            termsAdapter.setSelectedPosition(position);
            termsAdapter.setListener(this);
            termsListView.setAdapter(termsAdapter);

        }
        // Replaces the CA adapter with a new one selecting the given position;
        // the click listener is attached only when withListener is set
        private void resetCaAdapter(int position, boolean withListener) {
            adapter = new CaViewAdapter(context, result.caList);
            if(withListener) adapter.setListener(this);
            adapter.setSelectedPosition(position);
            caListView.setAdapter(adapter);
            positionCa = position;
            // Picking a single CA deselects the term and aggregate buttons; with -1 their state is
            // left to the caller.
            if(position != -1) {
                this.termReport.setSelected(false);
                this.casAggregate.setSelected(false);
            }
        }

        // from a ca adapter
        @Override
        public void onReportSelected(GetClassDataResponse.Ca ca, int position) {
            // Stores the tapped CA's index and at once requests that CA's result for the term in
            // positionTerm.
            positionCa = position;
            this.casAggregate.setSelected(false);
            this.termReport.setSelected(false);
            onReportSelected();
        }

        // from a term adapter
        @Override
        public void onTermClicked(GetClassDataResponse.Term term, int position) {
            // Tapping a term clears all four buttons, re-enables the term and aggregate buttons,
            // selects the term and resets the CA list to its first CA. No request is sent until a
            // CA or a button is tapped, and the label then names the new term.
            this.sessionReport.setSelected(false);
            this.midTermReport.setSelected(false);
            this.casAggregate.setSelected(false);
            this.termReport.setSelected(false);
            this.casAggregate.setEnabled(true);
            this.termReport.setEnabled(true);
            resetTermsAdapter(position);
            resetCaAdapter(0, true);
            termReport.setText(term.term + " Report");
        }
    }
}
