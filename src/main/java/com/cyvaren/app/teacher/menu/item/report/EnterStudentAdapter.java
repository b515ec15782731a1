/*
 * Lists one student's subjects, each with a score field and an enable switch, for either one
 * continuous assessment (caId non-zero) or the exam (caId 0). setData copies the matching CA score
 * or the exam score into each subject's score field, and records each subject's enabled state by
 * position in selectedSubjectArray. Binding fills a row and points that row's own TextWatcher at
 * its position, so typed text is written back into mData. The switch writes into
 * selectedSubjectArray, which isReportEnabled reads. setHaseError redraws the rows so that enabled
 * subjects with an empty score get a red title.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.server.model.response.GetSubjectDataResponse;
import com.cyvaren.app.server.model.response.teacher.GetClassDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class EnterStudentAdapter extends RecyclerView.Adapter<EnterStudentAdapter.ViewHolder> implements View.OnClickListener {
    private static final String TAG = "ImageRecyclerAdapter";
    /**
     * Cap for a single CA entry; the exam cap comes from the constructor.
     */
    private static final int MAX_CA_SCORE = 10;
    private static Toast toast;
    /**
     * This field is static, so every construction overwrites it for all instances of this adapter.
     */
    private static int MAX_EXAM_SCORE;
    private boolean hasError;
    private Context context;
    private List<GetSubjectDataResponse> mData;
    private final Integer sessionId;
    private final Integer caId;
    private final Integer termId;
    private final String studentId;
    private int position;
    /**
     * Cap used by the text check: the exam score when caId is 0, otherwise MAX_CA_SCORE.
     */
    private int lastType = 1, maximumScore = 10;
    /**
     * Enabled flags keyed by position; get returns false for a position that was never put.
     */
    private SparseBooleanArray selectedSubjectArray = new SparseBooleanArray();
    private String scoreLimitError;

    public EnterStudentAdapter(Context context, List<GetSubjectDataResponse> mData, Integer sessionId, Integer caId,
                               Integer termId, String studentId, Integer examScore) {
        this.context = context;
        this.mData = (mData == null ? new ArrayList<>() : mData);
        this.sessionId = sessionId;
        this.caId = caId;
        this.termId = termId;
        this.studentId = studentId;
        MAX_EXAM_SCORE = examScore;
        // With caId 0 and examScore 70 the cap is 70; with caId 2 it is 10. caId and examScore are
        // unboxed here, so neither may be null.
        this.maximumScore = (caId == 0 ? MAX_EXAM_SCORE : MAX_CA_SCORE);
        // The message is built once, so it always reports the cap fixed in this constructor.
        this.scoreLimitError = String.format("Maximum allowed score is %d", maximumScore);
        setData(this.mData);
    }

    public List<GetSubjectDataResponse> getData() {
        return mData;
    }

    public void setData(List<GetSubjectDataResponse> data) {
        this.mData = (data == null ? new ArrayList<>() : data);
        for (int i = 0; i < mData.size(); i++) {
            GetSubjectDataResponse scoreObj = mData.get(i);
            //set the subject that is disabled to not enabled
            selectedSubjectArray.put(i, !scoreObj.is_disabled);
            if (caId != 0) {
                // For a CA, the first entry whose caId equals this caId wins; if none matches,
                // score keeps its previous value. caScores must be non-null here.
                for (GetReportDataResponse.CaScore caScore : scoreObj.caScores) {
                    if (caScore.caId.equals(caId)) {
                        scoreObj.score = caScore.score;
                        break;
                    }
                }
            } else {
                // In exam mode the editable score mirrors examScore.
                scoreObj.score = scoreObj.examScore;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        int layout = R.layout.enter_by_student_item;
        View item = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        MyCustomEditTextListener myCustomEditTextListener = new MyCustomEditTextListener();
        ViewHolder viewHolder = new ViewHolder(item, myCustomEditTextListener);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        GetSubjectDataResponse score = mData.get(position);
        // The row's watcher is retargeted before setText, because setText fires the watcher and
        // would otherwise write this score into the previously bound row.
        viewHolder.myCustomEditTextListener.upDatePosition(position, score);
        viewHolder.value.setHint("null");
        viewHolder.value.setText(score.score);
        viewHolder.subjectTitle.setText(score.subjectName);

        // setChecked can fire the switch listener, which writes the same flag back.
        viewHolder.subjectSwitch.setChecked(selectedSubjectArray.get(position));
        viewHolder.value.setEnabled(selectedSubjectArray.get(position));
        // The title turns red only after setHaseError(true), and only for enabled subjects whose
        // score is blank.
        if (hasError && selectedSubjectArray.get(position) && TextUtils.isEmpty(score.score)) {
            //set the subject title red
            viewHolder.subjectTitle.setTextColor(Color.RED);
        } else {
            viewHolder.subjectTitle.setTextColor(Color.BLACK);
        }
    }

    public void setHaseError(boolean hasError) {
        this.hasError = hasError;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public void onClick(View view) {
    }

    public boolean isReportEnabled(int position) {
        return selectedSubjectArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id equals the position, so ids follow list order rather than the subject.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView subjectTitle;
        private EditText value;
        private Switch subjectSwitch;
        public MyCustomEditTextListener myCustomEditTextListener;

        public ViewHolder(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);
            this.myCustomEditTextListener = myCustomEditTextListener;
            subjectTitle = itemView.findViewById(R.id.textView64);
            value = itemView.findViewById(R.id.editText3);
            subjectSwitch = itemView.findViewById(R.id.subjectSwitch);
            // getAdapterPosition is read when the switch changes, so the flag lands on the row
            // currently shown.
            subjectSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                getOuter().selectedSubjectArray.put(getAdapterPosition(), isChecked);
                value.setEnabled(isChecked);
            });
            value.addTextChangedListener(myCustomEditTextListener);
        }

        private EnterStudentAdapter getOuter() {
            return EnterStudentAdapter.this;
        }

        /**
         * Reads a saved score from the teacher report map. The key joins the ids in order, so
         * session 2, term 1, CA 3, subject 5 and student "S9" give "2135S9"; exam keys drop caId
         * and end in "exam". A missing key shows 0.
         */
        public void todo(GetClassDataResponse.Subject subject, GetClassDataResponse.Subject materal, Context context, Integer sessionId, Integer caId, Integer termId, String studentId) {
            subjectTitle.setText(materal.subject);
            SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(context);
            HashMap<String, String> map = sharedPreferenceManager.getTeacherReportInfo();
            String key;
            if (caId != 0) {
                key = "" + sessionId + termId + caId + subject.id + studentId;
            } else {
                key = "" + sessionId + termId + subject.id + studentId + "exam";
            }
            if (map.containsKey(key)) {
                value.setText(map.get(key));
            } else {
                value.setText("0");
            }
        }
    }

    /**
     * One instance per ViewHolder, reused across rows through upDatePosition.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;
        private GetSubjectDataResponse result;

        public void upDatePosition(int pos, GetSubjectDataResponse result) {
            position = pos;
            this.result = result;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //check if score is within max portion
            if (charSequence.length() > 0) {
                try {
                    // Values from 0 to maximumScore are stored; other values show a toast, and any
                    // previous toast is cancelled so they don't queue. Text that is not a number
                    // is swallowed by the catch.
                    if (Double.parseDouble(charSequence.toString()) <= maximumScore && Double.parseDouble(charSequence.toString()) >= 0) {
                        upDateScore(charSequence.toString());
                    } else {
                        //exceeding max score
                        if (toast != null)
                            toast.cancel();
                        toast = Toast.makeText(context.getApplicationContext(), scoreLimitError, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Exception ignored) {
                }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // This runs for every change, including empty text and values the range check
            // rejected, so the range check only warns and mData holds whatever the field shows.
            upDateScore(editable.toString());
        }

        private void upDateScore(String score) {

            // The score is written through position, not result; upDatePosition sets both
            // together.
            GetSubjectDataResponse subjectDataResponse = mData.get(position);
            subjectDataResponse.score = score;
        }
    }
}
