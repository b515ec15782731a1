/*
 * Lists a report's subjects in a RecyclerView, one expandable row per subject, and from a row
 * opens EnterBySubjectResultActivity for a chosen term, CA entry or exam score and a division.
 * Each row's ViewHolder builds two nested lists: terms from the shared response and CA entries
 * from its own subject. It recreates their adapters whenever the selection changes and gets
 * selection callbacks back from them. A division must be picked before any entry screen opens. The
 * division list is fetched from the server on first use and kept in the adapter, so every row
 * reuses it.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.auth.student.StringCustomAdapterDivision;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.parent.view.ReportView;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.GetSchoolDataResponse;
import com.cyvaren.app.server.model.response.GetStudentReportResultResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ReportBySubjectAdapter extends RecyclerView.Adapter<ReportBySubjectAdapter.ViewHolder> implements View.OnClickListener{
    private static final String TAG = "ImageRecyclerAdapter";
    private List<GetReportDataResponse.Subject> mData;
    private Context context;
    private int lastType = 1;
    private int position;
    private final GetReportDataResponse result;
    /**
     * Filled by a ViewHolder's getDivisions and read by every row; it stays null until the first
     * successful fetch, after which chooseDivision shows it without a new request.
     */
    private List<GetSchoolDataResponse.DivisionArm> divisionsList;

    public ReportBySubjectAdapter(Context context, List<GetReportDataResponse.Subject> mData, GetReportDataResponse result) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.mData = mData == null ? new ArrayList<>() : mData;
        this.result = result;
    }

    public List<GetReportDataResponse.Subject> getData() {
        return mData;
    }

    public void setData(List<GetReportDataResponse.Subject> mData) {
        // Replaces the whole list and redraws every row; rebinding resets each row's term, CA and
        // division choice.
        this.mData = mData == null ? new ArrayList<GetReportDataResponse.Subject>() : mData;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.student_pick_report_item_subj, viewGroup, false);
            return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.todo(mData.get(position), result);
    }

    @Override
    public int getItemCount() {
        return mData.size();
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
    public void onClick(View view) {}

    /**
     * Holds one subject row's selection: positionTerm and positionCa mirror the nested lists, with
     * -1 meaning nothing chosen, and selectedDivision must be set before an entry screen can open.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,CaSubjectAdapter.OnCaReportSelectListener, TermsSubjectAdapter.OnTermsClickedListener {
        private final View view;
        TextView routeName;
        ImageView goNextProfile;
        ImageView userAva;
        LinearLayout pickUpContainer;
        Context context;
        private CaSubjectAdapter adapter;
        private TextView examScore;
        private RecyclerView caListView;
        private RecyclerView termsListView;
        private TermsSubjectAdapter termsAdapter;
        private boolean opened = false;
        private GetReportDataResponse.Subject busRoutesResponse;
        TextView depClass;
        private TextView sessionReport;
        private int positionTerm = 0;
        private int positionCa = 0;
        private GetReportDataResponse result;
        private TextView divisionName;
        private GetSchoolDataResponse.DivisionArm selectedDivision;
        private CharSequence defaultDivisionText;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            context = itemView.getContext();
            routeName = itemView.findViewById(R.id.route_name);
            divisionName = itemView.findViewById(R.id.division_name);
            defaultDivisionText = divisionName.getText();
            goNextProfile = itemView.findViewById(R.id.go_next_profile);
            userAva = itemView.findViewById(R.id.document_icon);
            examScore = itemView.findViewById(R.id.exam_score);
            pickUpContainer = itemView.findViewById(R.id.pick_up_container);
            caListView = itemView.findViewById(R.id.caListView);
            caListView.setLayoutManager(new LinearLayoutManager(context));
            termsListView = itemView.findViewById(R.id.termsListView);
            termsListView.setLayoutManager(new LinearLayoutManager(context));
            sessionReport = itemView.findViewById(R.id.session_report);
            depClass = itemView.findViewById(R.id.textView144);

        }

        /**
         * The subject and response are stored before the resets because resetTermsAdapter reads
         * result.terms and resetCaAdapter reads busRoutesResponse.caList. The row then starts at
         * term 0, CA 0 with callbacks, and no division, so a recycled holder does not carry the
         * previous subject's division.
         */
        public void todo(GetReportDataResponse.Subject busRoutesResponse, GetReportDataResponse result) {
            this.busRoutesResponse = busRoutesResponse;
            this.result = result;
            sessionReport.setOnClickListener(this);
            examScore.setOnClickListener(this);
            divisionName.setOnClickListener(this);
            selectedDivision = null;
            divisionName.setText(defaultDivisionText);
            routeName.setText(busRoutesResponse.subject);
            resetTermsAdapter(0);
            resetCaAdapter(0, true);
            // For example department Science and class JSS1 show as "Science - JSS1".
            depClass.setText(String.format("%s - %s", busRoutesResponse.department, busRoutesResponse.classF));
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
        }

        /**
         * The division check comes first, so with neither division nor term the user is asked for
         * the division. The extras carry the subject id as a string, the session, both positions,
         * the subject's total as max_score, the division id and the whole response.
         */
        private void onCaSelected() {
            TeacherSelectReportFragment.currentSession.id.intValue();
            if (selectedDivision != null) {
                // positionTerm is -1 only after the session report button cleared the term list;
                // picking a term restores a real index.
                if (positionTerm == -1)
                    Toast.makeText(context, "Choose Term", Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(context, EnterBySubjectResultActivity.class);
                    intent.putExtra("subject", String.valueOf(busRoutesResponse.id));
                    intent.putExtra("session", TeacherSelectReportFragment.currentSession);
                    intent.putExtra("termPos", positionTerm);
                    // caPos is -1 when reached from the exam score button, which resets the CA
                    // list to -1 first, and the chosen index when reached from onReportSelected.
                    intent.putExtra("caPos", positionCa);
                    intent.putExtra("max_score", busRoutesResponse.total);
                    intent.putExtra("division_id", selectedDivision.id);
                    intent.putExtra("result", result);
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, "Please select a division", Toast.LENGTH_SHORT).show();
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
                    // Session report selects no term and no CA and gives the new CA adapter no
                    // listener from this holder, so a term must be picked again before an entry
                    // screen can open.
                    sessionReport.setSelected(true);
                    resetTermsAdapter(-1);
                    resetCaAdapter(-1, false);
                    examScore.setSelected(false);
                    break;
                case R.id.exam_score:
                    sessionReport.setSelected(false);
                    // The CA list is rebuilt with nothing selected, so onCaSelected sends caPos
                    // -1; with a division chosen but the term cleared by session report, "Choose
                    // Term" shows instead.
                    resetCaAdapter(-1, true);
                    examScore.setSelected(true);
                    onCaSelected();
                    break;
                case R.id.division_name:
                    chooseDivision();
                    break;

            }
        }

        private void resetTermsAdapter(int positionTerm) {
            termsAdapter = new TermsSubjectAdapter(context, result.terms);
            termsAdapter.setSelectedPosition(positionTerm);
            termsAdapter.setListener(this);
            termsListView.setAdapter(termsAdapter);
            this.positionTerm = positionTerm;
        }

        /**
         * Built from this subject's own caList, so different subjects can list different CA
         * entries.
         */
        private void resetCaAdapter(int positionCa, boolean addListener) {
            adapter = new CaSubjectAdapter(context, busRoutesResponse.caList);
            if (addListener)
                adapter.setListener(this);
            adapter.setSelectedPosition(positionCa);
            caListView.setAdapter(adapter);
            this.positionCa = positionCa;
        }

        @Override
        public void onReportSelected(GetReportDataResponse.Ca selected, int positionCa) {
            this.positionCa = positionCa;
            examScore.setSelected(false);
            onCaSelected();
        }


        @Override
        public void onTermClicked(GetReportDataResponse.Term item, int position) {
            this.positionTerm = position;
            sessionReport.setSelected(false);
            resetTermsAdapter(position);
            resetCaAdapter(0, true);
            examScore.setSelected(false);

        }


        /**
         * A null or empty cache triggers a fetch, whose callback opens the popup on success.
         */
        public void chooseDivision() {
            if (divisionsList == null || divisionsList.isEmpty()) {
                getDivisions();
            } else {
                showDialogForDivision(divisionsList);
            }
        }


        /**
         * Picking a division stores it in selectedDivision, labels divisionName and closes the
         * popup; the choice lives only in this holder until the next bind.
         */
        public void showDialogForDivision(final List<GetSchoolDataResponse.DivisionArm> divisions) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View popupView = layoutInflater.inflate(R.layout.custom_popup_division, null);
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setHasFixedSize(true);

            // nameList keeps the order of divisions, so the clicked index i selects matching
            // entries from both lists.
            final List<String> nameList = new ArrayList<>();
            for (GetSchoolDataResponse.DivisionArm divisionArm : divisions) {
                nameList.add(divisionArm.values);
            }
            StringCustomAdapterDivision mAdapter = new StringCustomAdapterDivision(context, nameList);
            recyclerView.setAdapter(mAdapter);
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int i) {
                    selectedDivision = divisions.get(i);
                    divisionName.setText("Division/Arm: "+nameList.get(i));
                    popupWindow.dismiss();
                }

                @Override
                public void onLongItemClick(View v, int i) {
                }

            }));


            int location[] = new int[2];
            popupWindow.setWidth(divisionName.getWidth());
            if (Build.VERSION.SDK_INT >= 23) {
                routeName.getLocationInWindow(location);
                popupWindow.showAsDropDown(routeName);
            } else {
                popupWindow.showAsDropDown(divisionName, location[0], location[1] + divisionName.getHeight());
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], divisionName.getWidth());
            }
        }


        /**
         * No connection shows a toast, success caches the assigned divisions sorted in their
         * natural order and opens the popup, and a logout reply signs the user out. Any other
         * reply changes nothing and shows nothing.
         */
        public void getDivisions() {
            ServerApi.Teacher.getSchoolData(context, new ServerApi.OnFinishedListener<BaseResponse<GetSchoolDataResponse>>() {
                @Override
                public void onFinishedListener(BaseResponse<GetSchoolDataResponse> getSchoolDataResponseBaseResponse) {
                    if (getSchoolDataResponseBaseResponse.isNoConnection()) {
                        Toast.makeText(context, "No Internet", Toast.LENGTH_SHORT).show();
                    } else if (getSchoolDataResponseBaseResponse.isOk()) {
                        divisionsList = getSchoolDataResponseBaseResponse.getData().getAssignedDivisions();
                        Collections.sort(divisionsList);
                        showDialogForDivision(divisionsList);
                    } else if (getSchoolDataResponseBaseResponse.isLogout())
                        Tools.logout(context);
                }
            });
        }
    }
}
