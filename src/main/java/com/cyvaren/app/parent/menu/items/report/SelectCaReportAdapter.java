/*
 * Shows each Ca of a session as one row of the ca_items layout and marks as selected the row whose
 * index equals enabledPosition. A row click passes the Ca and its index to the listener, then
 * moves the mark to that row and rebinds every row. The owner sets the listener and the starting
 * mark before attaching the adapter. Without a listener, clicks do nothing and the mark does not
 * move.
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

import java.util.ArrayList;

public class SelectCaReportAdapter extends RecyclerView.Adapter<SelectCaReportAdapter.CaViewHolder> {

    private OnCaReportSelectListener listener;
    private Context context;
    /**
     * Index of the highlighted row. It is 0 unless setSelectedPostion changes it. A value of -1,
     * or any value outside the list, highlights no row.
     */
    private int enabledPosition;
    private ArrayList<GetStudentReportResponse.Session.Ca> caList;

    public SelectCaReportAdapter(Context context, ArrayList<GetStudentReportResponse.Session.Ca> caList) {
        this.context = context;
        this.caList = caList;
    }

    @NonNull
    @Override
    public CaViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.ca_items, viewGroup, false);
        return  new CaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CaViewHolder caViewHolder, int i) {
        GetStudentReportResponse.Session.Ca ca = caList.get(i);
        // A blank name clears the text, so a recycled row does not keep the text it showed before.
        if (!TextUtils.isEmpty(ca.name)) {
            caViewHolder.assessment.setText(ca.name);
        } else {
            caViewHolder.assessment.setText("");
        }
        caViewHolder.assessment.setSelected(i == enabledPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is not asked to read from it.
        return caList != null ? caList.size() : 0;
    }

    public interface OnCaReportSelectListener {
        void onReportSelected(GetStudentReportResponse.Session.Ca ca, int position);
    }

    public void setListener(OnCaReportSelectListener listener) {
        this.listener = listener;
    }

    public class CaViewHolder extends RecyclerView.ViewHolder {
        private TextView assessment;
        public CaViewHolder(@NonNull View itemView) {
            super(itemView);
            assessment = itemView.findViewById(R.id.suggestion_txt);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position can be NO_POSITION when the holder is not bound to an item.
                    // Such clicks are dropped instead of calling caList.get(-1).
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onReportSelected(caList.get(position), position);
                        // The listener runs before the mark moves. The full rebind then clears the
                        // old row's selected state and sets it on the tapped row.
                        enabledPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Only stores the index and does not rebind. It takes effect when rows are next bound, for
     * example when the adapter is first attached.
     */
    public void setSelectedPostion(int selectedPostion) {
        this.enabledPosition = selectedPostion;
    }
}
