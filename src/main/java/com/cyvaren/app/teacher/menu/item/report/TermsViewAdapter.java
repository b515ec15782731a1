/*
 * Shows class-data terms as selectable ca_items rows and forwards taps to an optional
 * OnTermsClickedListener. The selected row is held in enabledPosition, which starts at 0, is set
 * by setSelectedPosition or a handled tap, and is read only when rows are bound.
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
import com.cyvaren.app.server.model.response.teacher.GetClassDataResponse;

import java.util.List;

public class TermsViewAdapter extends RecyclerView.Adapter<TermsViewAdapter.TermsViewHolder> {

    private Context context;
    private OnTermsClickedListener listener;
    private List<GetClassDataResponse.Term> terms;
    /**
     * Index of the row drawn as selected; no setter or tap notifies the adapter, so the owner must
     * refresh the rows to show a change.
     */
    private int enabledPosition;

    public TermsViewAdapter(Context context, List<GetClassDataResponse.Term> terms) {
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
        GetClassDataResponse.Term term = terms.get(position);
        holder.termsText.setText(term.term);
        // For example, with enabledPosition 0 only the first row's text view is selected.
        holder.termsText.setSelected(position == enabledPosition);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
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
                    // Taps are ignored while no listener is set or the holder has no adapter
                    // position, such as during removal; the listener gets the tapped term and its
                    // index before enabledPosition is updated.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onTermClicked(terms.get(getAdapterPosition()), getAdapterPosition());
                        enabledPosition =getAdapterPosition();
                    }
                }
            });
        }
    }

    public interface OnTermsClickedListener {
        void onTermClicked(GetClassDataResponse.Term term, int index);
    }
}
