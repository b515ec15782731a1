/*
 * Shows one row per student for a single subject, each with a switch that marks whether a score is
 * entered and a field that edits it. setData sorts the students, takes each switch state from
 * is_score_entered, adds a placeholder CaScore for the current caId where none exists and preloads
 * the score text. Each ViewHolder owns a TextWatcher that binding points at its current row; edits
 * write into that student's score and, in CA mode (caId not 0), into the matching CaScore,
 * otherwise into termScore. Switch states live in a SparseBooleanArray keyed by position, read
 * back through isReportEnabed, and setHasError makes every row redraw with the error flag.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.GetReportDataResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class EnterSubjectStudentAdapter extends RecyclerView.Adapter<EnterSubjectStudentAdapter.ViewHolder> implements View.OnClickListener {

    private static final String TAG = "ImageRecyclerAdapter";

    private List<GetReportDataResponse.Student> mData;
    private final Integer sessionId, caId, termId;
    private final String subjectId;
    private Context context;
    /**
     * Switch state per row position; keys are filled after sorting, so they match the sorted rows.
     */
    private SparseBooleanArray selectedSwitchArray;
    /**
     * The last warning toast, kept so the next one can cancel it.
     */
    private Toast toast;
    private boolean hasError;
    /**
     * Upper score bound: 10 in CA mode, otherwise the given maxScore; caId 3 gives 10.0, caId 0
     * with maxScore 60 gives 60.0. caId must not be null, since it is unboxed for the comparison.
     */
    private Double maxScore;

    public EnterSubjectStudentAdapter(Context context, List<GetReportDataResponse.Student> data, Integer sessionId, Integer caId, Integer termId, String subjectId, Integer maxScore) {

        this.context = context;
        // Data passed here is not sorted and gets no switch states or placeholders, so every row
        // reads as switched off until setData runs.
        this.mData = data == null ? new ArrayList<GetReportDataResponse.Student>() : data;
        this.sessionId = sessionId;
        this.caId = caId;
        this.termId = termId;
        this.subjectId = subjectId;
        this.maxScore = caId != 0 ? 10D : maxScore;

        selectedSwitchArray = new SparseBooleanArray();
    }

    public List<GetReportDataResponse.Student> getData() {
        return mData;
    }

    /**
     * Positions never stored read as false.
     */
    public boolean isReportEnabed(int position) {
        return selectedSwitchArray.get(position);
    }

    public void setData(List<GetReportDataResponse.Student> data) {
        this.mData = data == null ? new ArrayList<GetReportDataResponse.Student>() : data;

        // Sorts the given list in place by the Student type's natural order.
        Collections.sort(this.mData);

        for (int i = 0; i < this.mData.size(); i++) {

            GetReportDataResponse.Student student = this.mData.get(i);
            selectedSwitchArray.put(i, student.is_score_entered);

            // A placeholder entry for the current caId ensures upDateScore in CA mode always finds
            // an entry to write into, next to the entries of other CAs.
            boolean hasCurrentCa = false;
            // A null caScores list is replaced so the loop and the placeholder add below work.
            if (student.caScores == null) {
                student.caScores = new ArrayList<>();
            }
            for (GetReportDataResponse.CaScore s : student.caScores) {
                // The OR keeps hasCurrentCa true once any entry matches.
                hasCurrentCa |= this.caId.equals(s.caId);
            }
            if (!hasCurrentCa) {

                GetReportDataResponse.CaScore score = new GetReportDataResponse.CaScore();
                // In exam mode caId is 0, so a placeholder with caId 0 is added too; its score
                // stays unset.
                score.caId = this.caId;

                student.caScores.add(score);
            }

            // Switched-off rows keep whatever score the server sent.
            if (student.is_score_entered) {

                // For example, with caId 3 and entries for CA 2 and CA 3, the CA 3 score is shown;
                // if that entry is the placeholder, the field starts empty.
                if (caId != 0) {

                    for (GetReportDataResponse.CaScore s : student.caScores) {

                        if (s.caId.equals(caId)) {

                            student.score = s.score;
                            break;
                        }
                    }
                } else {

                    // For example, a termScore of 45 shows as "45.0"; no exam score yet leaves it empty.
                    student.score = student.termScore == null ? null : student.termScore.toString();
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setHasError(boolean b) {
        hasError = b;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.enter_student_item, parent, false);
        // One watcher per holder; binding retargets it rather than adding another.
        MyCustomEditTextListener myCustomEditTextListener = new MyCustomEditTextListener();
        return new ViewHolder(view, myCustomEditTextListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        GetReportDataResponse.Student studentResult = mData.get(position);

        // The watcher has to point at this row before setText below fires it, or the text would be
        // written into the student the holder showed before.
        holder.myCustomEditTextListener.upDatePosition(position, studentResult);

        holder.studentName.setText(studentResult.name);
        holder.aSwitch.setChecked(selectedSwitchArray.get(position));

        // Cancelling matters for recycled holders: an earlier avatar request must not finish onto
        // this row.
        if(TextUtils.isEmpty(studentResult.avatar)) {

            Picasso.get().cancelRequest(holder.studentPic);
            holder.studentPic.setImageResource(R.drawable.man);
        } else {

            Picasso.get().load(studentResult.avatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(holder.studentPic);
        }

        if (selectedSwitchArray.get(position)) {

            holder.disableTxt.setVisibility(View.INVISIBLE);
        } else {

            holder.disableTxt.setVisibility(View.VISIBLE);
        }


        holder.value.setHint("null");

        {

            // setText goes through the watcher, so the bound student's score is written back from
            // the field text.
            holder.value.setText(studentResult.score);

            // The name turns red only after setHasError(true), and only for an enabled row with no
            // score.
            if (TextUtils.isEmpty(studentResult.score) && selectedSwitchArray.get(position) && hasError) {
                holder.studentName.setTextColor(Color.RED);
            } else {
                holder.studentName.setTextColor(Color.BLACK);
            }

            // A switched-off row cannot be edited.
            holder.value.setEnabled(selectedSwitchArray.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a student whose position changes when setData sorts also gets a
        // different id.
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
     * Non-static inner class, so its listeners can write straight into the adapter's switch array
     * and data.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView studentName;
        private EditText value;
        private Switch aSwitch;
        private TextView disableTxt;
        private ImageView studentPic;
        public MyCustomEditTextListener myCustomEditTextListener;

        public ViewHolder(View itemView, MyCustomEditTextListener myCustomEditTextListener) {
            super(itemView);
            this.myCustomEditTextListener = myCustomEditTextListener;
            this.studentName = itemView.findViewById(R.id.textView64);
            this.value = itemView.findViewById(R.id.editText3);
            this.aSwitch = itemView.findViewById(R.id.switch1);
            this.disableTxt = itemView.findViewById(R.id.disable_txt);
            this.studentPic = itemView.findViewById(R.id.profilePic);

            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Writing is_score_entered as well keeps the choice when setData is later fed
                    // the same students.
                    selectedSwitchArray.put(getAdapterPosition(), b);
                    mData.get(getAdapterPosition()).is_score_entered = b;
                    value.setEnabled(b);
                    if (b) {
                        disableTxt.setVisibility(View.INVISIBLE);
                    } else {
                        disableTxt.setVisibility(View.VISIBLE);
                        // Switching off clears the red error colour, since red applies only to
                        // enabled rows.
                        studentName.setTextColor(Color.BLACK);
                    }
                }
            });

            // Attached once when the holder is created; onBindViewHolder only changes which row it
            // updates.
            value.addTextChangedListener(myCustomEditTextListener);

        }

        /**
         * Loads saved text into the score field from the teacher report info in
         * SharedPreferenceManager, keyed by the joined ids; "0" is shown when nothing is saved.
         */
        public void todo(GetReportDataResponse.Student studentResult, GetReportDataResponse.Student predicate, Context context, Integer sessionId, Integer termId, Integer caId, String subjectId) {

            SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(context);

            HashMap<String, String> savedInfo = sharedPreferenceManager.getTeacherReportInfo();

            String targetKey;

            if (caId != 0) {

                // Ids are joined without separators: session 2, term 1, CA 3, subject "5" and
                // student "9" give "21359"; in exam mode they give "2159exam".
                targetKey = "" + sessionId + termId + caId + subjectId + studentResult.studentId;
            } else {

                targetKey = "" + sessionId + termId + subjectId + studentResult.studentId + "exam";
            }

            if (savedInfo.containsKey(targetKey)) {

                value.setText(savedInfo.get(targetKey));
            } else {

                value.setText("0");
            }

        }
    }

    /**
     * Holds the row position set by onBindViewHolder; every write goes to mData at that position.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;
        private GetReportDataResponse.Student result;

        public void upDatePosition(int position, GetReportDataResponse.Student result) {
            this.position = position;
            this.result = result;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Values from 0 to maxScore inclusive are saved at once; larger or negative values
            // raise a toast, for example "Maximum allowed score is 10.0" in CA mode.
            if (s.length() > 0) {
                // Text that does not parse, such as ".", is swallowed here with no toast.
                try {
                    if (Double.parseDouble(s.toString()) <= maxScore && Double.parseDouble(s.toString()) >= 0) {
                        upDateScore(s.toString());
                    } else {
                        // Cancelling the previous toast stops warnings from queuing while the user
                        // keeps typing.
                        if (toast != null) {
                            toast.cancel();
                        }

                        toast = Toast.makeText(context, "Maximum allowed score is " + String.valueOf(maxScore), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }catch(Exception e){}
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including empty, out-of-range or non-numeric text, so the
            // field text is always what ends up in the student's score.
            upDateScore(s.toString());
        }

        /**
         * In CA mode, the placeholder added by setData guarantees an entry for caId to write into.
         */
        private void upDateScore(String s) {
            mData.get(position).score = s;

            GetReportDataResponse.Student student = mData.get(position);

            if (caId != 0) {
                for (GetReportDataResponse.CaScore c : student.caScores) {
                    if(c.caId.equals(caId)) {
                        c.score = s;
                        break;
                    }
                }
            } else {

                try {
                    // Empty or non-numeric text fails to parse and leaves the previous termScore
                    // in place.
                    student.termScore = Double.parseDouble(s);
                } catch (Exception e) {

                }
            }
        }
    }
}
