/*
 * Lists a class's students in a RecyclerView, sorted and numbered, each with an expandable panel
 * of term and CA choices for entering that student's results. Each row's ViewHolder rebuilds
 * nested term and CA lists from the class response passed through setData and listens to them.
 * Picking a CA or the exam score opens EnterStudentResultActivity, and the comment button opens
 * CommentRatingActivity. The comment screen needs the class and section ids in selectedClassData,
 * which only setData supplies.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetStudentReportResultResponse;
import com.cyvaren.app.server.model.response.GetStudentsResponse;
import com.cyvaren.app.server.model.response.teacher.GetClassDataResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherBasicData;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class StudentEnterReportAdapter extends RecyclerView.Adapter<StudentEnterReportAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "ImageRecyclerAdapter";
    private List<GetStudentsResponse> mData;
    private Context context;
    private int lastType = 1;
    private int position;
    private GetClassDataResponse result;
    private GetTeacherBasicData selectedClassData;
    /**
     * Sent as max_score for every row; read when a row opens the entry screen, so setMaxScore
     * affects later taps without a rebind.
     */
    public Integer maxScore = 10;

    public StudentEnterReportAdapter(Context context, List<GetStudentsResponse> mData, GetClassDataResponse result) {
        this.context = context;
        this.mData = mData == null ? new ArrayList<>() : mData;
        this.result = result;
    }

    public List<GetStudentsResponse> getData() {
        return mData;
    }

    /**
     * If either the list or the response is null the call changes nothing and the previous data
     * stays. Otherwise the list is sorted in place, so the caller's list is reordered too, and
     * every row is redrawn.
     */
    public void setData(List<GetStudentsResponse> mData, GetClassDataResponse result, GetTeacherBasicData selectedClassData) {
        if (result == null || mData == null)
            return;
        this.result = result;
        this.selectedClassData = selectedClassData;
        this.mData = mData == null ? new ArrayList<GetStudentsResponse>() : mData;
        Collections.sort(this.mData);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.student_pick_report_item, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        GetStudentsResponse item = mData.get(position);
        // position + 1 is added as ints before the dot is appended, so position 0 shows "1.", not
        // "01.".
        viewHolder.counterText.setText(String.valueOf(position + 1 + "."));
        viewHolder.todo(item,result);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setMaxScore(Integer maxScore) {
        this.maxScore = maxScore;
    }

    @Override
    public long getItemId(int position) {
        return position;
        //if the ID of the item is same as position, we can just return the position
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Keeps one student row's term and CA indexes, -1 meaning none; both nested lists come from
     * the class response, so every student sees the same terms and CA entries.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,CaAdapter.OnCaReportSelectListener, TermsAdapter.OnTermsClickedListener {
        private final View view;
        TextView routeName;
        private TextView counterText;
        ImageView goNextProfile;
        ImageView userAva;
        LinearLayout pickUpContainer;
        Context context;
        private CaAdapter adapter;
        private TextView comment_text;
        private TextView sessionReport;
        private TextView examScore;
        private RecyclerView caListView;
        private RecyclerView termsListView;
        private TermsAdapter termsAdapter;
        private boolean opened = false;
        private GetStudentsResponse busRoutesResponse;
        TextView classSectionDepartment;
        private int positionTerm = 0;
        private int positionCa = 0;
        private GetClassDataResponse result;


        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            context = itemView.getContext();
            routeName = itemView.findViewById(R.id.route_name);
            goNextProfile = itemView.findViewById(R.id.go_next_profile);
            userAva = itemView.findViewById(R.id.document_icon);
            pickUpContainer = itemView.findViewById(R.id.pick_up_container);
            counterText = itemView.findViewById(R.id.count_text);
            comment_text = itemView.findViewById(R.id.comments_ratings_text);
            sessionReport = itemView.findViewById(R.id.session_report);
            examScore = itemView.findViewById(R.id.exam_score);
            examScore.setVisibility(View.VISIBLE);
            caListView = itemView.findViewById(R.id.caListView);
            caListView.setLayoutManager(new LinearLayoutManager(context));

            termsListView = itemView.findViewById(R.id.termsListView);
            termsListView.setLayoutManager(new LinearLayoutManager(context));
            classSectionDepartment = itemView.findViewById(R.id.classSectionDepartment);

        }

        /**
         * The student and response are stored first because the reset methods read result.terms
         * and result.caList. The class label is set only when selectedClassData exists.
         */
        public void todo(GetStudentsResponse busRoutesResponse, GetClassDataResponse result) {
            this.busRoutesResponse = busRoutesResponse;
            this.result = result;
            sessionReport.setOnClickListener(this);
            examScore.setOnClickListener(this);
            routeName.setText(busRoutesResponse.name);
            if (selectedClassData != null) {
                classSectionDepartment.setText(selectedClassData.getClassdepartmentsectiondata());
            }
            resetTermsAdapter(0);
            resetCaAdapter(0, true);
            Picasso.get().load(busRoutesResponse.avatar)
                    .transform(new CircleTransform()).into(userAva);
            goNextProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opened) {
                        opened = false;
                        pickUpContainer.setVisibility(View.GONE);
                    } else {
                        opened = true;
                        pickUpContainer.setVisibility(View.VISIBLE);
                    }

                }
            });
            // After the session report button positionTerm is -1 and only a toast shows. Otherwise
            // the comment button is highlighted, the CA list is cleared, and the student, session,
            // term, response and the class and section ids are sent.
            comment_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positionTerm == -1) {
                        Toast.makeText(context, "Choose Terms or Session Report", Toast.LENGTH_SHORT).show();
                    } else {
                        comment_text.setSelected(true);
                        examScore.setSelected(false);
                        sessionReport.setSelected(false);
                        resetCaAdapter(-1, true);
                        Intent intent = new Intent(context, CommentRatingActivity.class);
                        intent.putExtra("student", busRoutesResponse);
                        intent.putExtra("session", TeacherSelectReportFragment.currentSession);
                        intent.putExtra("termPos", positionTerm);
                        intent.putExtra("result", result);
                        intent.putExtra("class_id", selectedClassData.classId);
                        intent.putExtra("section_id", selectedClassData.sectionId);
                        context.startActivity(intent);
                    }
                }
            });
        }

        /**
         * Here the term is the only guard; caPos is -1 when reached from the exam score button and
         * the chosen index when reached from onReportSelected.
         */
        private void onCaSelected() {
            TeacherSelectReportFragment.currentSession.id.intValue();
            if (positionTerm == -1)
                Toast.makeText(context, "Choose Terms or Session Report", Toast.LENGTH_SHORT).show();
            else {
                Intent intent = new Intent(context, EnterStudentResultActivity.class);
                intent.putExtra("student", busRoutesResponse);
                intent.putExtra("session", TeacherSelectReportFragment.currentSession);
                intent.putExtra("termPos", positionTerm);
                intent.putExtra("caPos", positionCa);
                intent.putExtra("result", result);
                intent.putExtra("max_score", maxScore);
                context.startActivity(intent);
            }
        }


        private void showDialog(BaseResponse<GetStudentReportResultResponse> response) {

            PopupWindow popUp = new PopupWindow(context);
            popUp.setAnimationStyle(R.style.MyAniam);
            View layout = LayoutInflater.from(context).inflate(R.layout.report_popup, null, false);
            popUp.setContentView(layout);
            popUp.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popUp.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popUp.setOutsideTouchable(true);
            Drawable background = new ColorDrawable(context.getResources().getColor(android.R.color.transparent));
            popUp.setBackgroundDrawable(background);


            ReportView reportView = layout.findViewById(R.id.report_view);
            GetStudentReportResultResponse data = response.getData();
            reportView.setData(data);
            layout.setOnClickListener(v -> popUp.dismiss());
            try {
                popUp.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.session_report:
                    // Session report clears term and CA and leaves the new CA adapter without this
                    // holder as listener, so a term must be picked before CA, exam or comment
                    // entries open.
                    sessionReport.setSelected(true);
                    resetTermsAdapter(-1);
                    resetCaAdapter(-1, false);
                    examScore.setSelected(false);
                    comment_text.setSelected(false);
                    break;
                case R.id.exam_score:
                    sessionReport.setSelected(false);
                    comment_text.setSelected(false);
                    // With -1, resetCaAdapter leaves examScore alone, so the highlight set next
                    // stays.
                    resetCaAdapter(-1, true);
                    examScore.setSelected(true);
                    onCaSelected();
                    break;


            }
        }

        private void resetTermsAdapter(int positionTerm) {
            termsAdapter = new TermsAdapter(context, result.terms);
            termsAdapter.setSelectedPosition(positionTerm);
            termsAdapter.setListener(this);
            termsListView.setAdapter(termsAdapter);
            this.positionTerm = positionTerm;
        }

        /**
         * A real CA index also clears the exam score highlight; -1 leaves it as it is.
         */
        private void resetCaAdapter(int positionCa, boolean addListener) {
            adapter = new CaAdapter(context, result.caList);
            if (addListener)
                adapter.setListener(this);
            adapter.setSelectedPosition(positionCa);
            caListView.setAdapter(adapter);
            this.positionCa = positionCa;
            if (positionCa != -1) {
                examScore.setSelected(false);
            }
        }

        @Override
        public void onReportSelected(GetClassDataResponse.Ca selected, int positionCa) {
            this.positionCa = positionCa;
            examScore.setSelected(false);
            comment_text.setSelected(false);
            onCaSelected();
        }


        @Override
        public void onTermClicked(GetClassDataResponse.Term item, int position) {

            sessionReport.setSelected(false);
            resetTermsAdapter(position);
            this.positionTerm = position;
            resetCaAdapter(0, true);
            examScore.setSelected(false);
            comment_text.setSelected(false);
        }


    }


}
