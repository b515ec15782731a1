/*
 * Shows each Term of a session as a row of the ca_items layout and marks as selected the row at
 * enabledPosition. A row click hands the Term and its index to the listener, then moves the mark
 * to that row. It then rebinds all rows so the earlier mark is cleared. Clicks only do something
 * once a listener is set. The owner may also set the starting mark, which is otherwise 0.
 */
package com.cyvaren.app.parent.menu.items.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetStudentReportResponse;

import java.util.List;

public class SelectTermAdapter extends RecyclerView.Adapter<SelectTermAdapter.TermViewHolder> {

    private OnTermSelectedListener listener;
    private List<GetStudentReportResponse.Session.Term> terms;
    private Context context;
    /**
     * Highlighted row index. -1, or any index outside terms, leaves every row unmarked.
     */
    private int enabledPosition;

    public SelectTermAdapter(Context context, List<GetStudentReportResponse.Session.Term> terms) {
        this.context = context;
        this.terms = terms;
    }

    @NonNull
    @Override
    public TermViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.ca_items, viewGroup, false);
        return  new TermViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TermViewHolder termViewHolder, int position) {
        GetStudentReportResponse.Session.Term term = terms.get(position);
        // A blank name clears the text, so a recycled row does not keep its earlier text.
        if (!TextUtils.isEmpty(term.name)) {
            termViewHolder.termsTxt.setText(term.name);
        } else {
            termViewHolder.termsTxt.setText("");
        }
        termViewHolder.termsTxt.setSelected(position == enabledPosition);
    }

    @Override
    public int getItemCount() {
        // A null terms list is shown as zero rows instead of failing in size().
        return terms != null ? terms.size() : 0;
    }

    public class TermViewHolder extends RecyclerView.ViewHolder {
        private TextView termsTxt;
        public TermViewHolder(@NonNull View itemView) {
            super(itemView);
            termsTxt = itemView.findViewById(R.id.suggestion_txt);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned when the holder has no bound item. Skipping it keeps
                    // terms.get from receiving -1.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onTermSelected(terms.get(position), position);
                        // The listener sees the click before the mark changes.
                        // notifyDataSetChanged then rebinds so the old row drops its selected
                        // state.
                        enabledPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public interface OnTermSelectedListener {
        void onTermSelected(GetStudentReportResponse.Session.Term term, int position);
    }

    /**
     * Only records the index. Rows pick it up the next time they are bound, such as when the
     * adapter is attached.
     */
    public void setSelectedPosition(int enabledPosition) {
        this.enabledPosition = enabledPosition;
    }

    public void setListener(OnTermSelectedListener listener) {
        this.listener = listener;
    }
}
