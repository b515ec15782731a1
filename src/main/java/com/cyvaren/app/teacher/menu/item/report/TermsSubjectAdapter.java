/*
 * Shows report-data terms as selectable ca_items rows and passes taps to an optional
 * OnTermsClickedListener. enabledPosition marks the selected row: it starts at 0, is changed by
 * setSelectedPosition or a handled tap, and is only applied when rows are bound.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetReportDataResponse;

import java.util.List;

public class TermsSubjectAdapter extends RecyclerView.Adapter<TermsSubjectAdapter.TermsViewHolder> {

    private Context context;
    private OnTermsClickedListener listener;
    private List<GetReportDataResponse.Term> terms;
    /**
     * Selected row index; changing it never notifies the adapter, so the new selection appears
     * only after the owner refreshes the rows.
     */
    private int enabledPosition;

    public TermsSubjectAdapter(Context context, List<GetReportDataResponse.Term> terms) {
        this.context = context;

        this.terms = terms;
    }

    @NonNull
    @Override
    public TermsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.ca_items, parent, false);

        return new TermsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TermsViewHolder holder, int position) {
        GetReportDataResponse.Term term = terms.get(position);
        holder.termsText.setText(term.term);
        // For example, with enabledPosition 1 only the second row's text view is selected.
        holder.termsText.setSelected(position == enabledPosition);
    }

    @Override
    public int getItemCount() {
        // A null terms list yields zero rows.
        return terms != null ? terms.size() : 0;
    }

    public void setListener(OnTermsClickedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position){
        this.enabledPosition = position;
    }

    public class TermsViewHolder extends RecyclerView.ViewHolder {
        private TextView termsText;

        public TermsViewHolder(View itemView) {
            super(itemView);

            termsText = itemView.findViewById(R.id.suggestion_txt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing without a listener or when the holder has no adapter
                    // position, for example during removal; otherwise the listener runs first and
                    // enabledPosition is updated afterwards.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onTermClicked(terms.get(getAdapterPosition()), getAdapterPosition());
                        enabledPosition =getAdapterPosition();
                    }
                }
            });
        }
    }

    public interface OnTermsClickedListener {
        void onTermClicked(GetReportDataResponse.Term term, int index);
    }
}
