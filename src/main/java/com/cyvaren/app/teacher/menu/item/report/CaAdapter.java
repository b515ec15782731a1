/*
 * Shows a list of GetClassDataResponse.Ca entries as rows of R.layout.ca_items, each with its ca
 * text, and draws one row index as selected. A tap on a row passes that entry and its position to
 * the registered listener. It then moves the selected index there and rebinds all rows so the
 * highlight follows. setSelectedPosition moves the highlight without a refresh, so callers must
 * notify the adapter afterwards.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.teacher.GetClassDataResponse;

import java.util.List;

public class CaAdapter extends RecyclerView.Adapter<CaAdapter.CaViewHolder> {
    private Context context;
    private List<GetClassDataResponse.Ca> caList;
    private OnCaReportSelectListener listener;

    /**
     * Starts at 0, so the first row is highlighted before any tap or setSelectedPosition call.
     */
    private int enabledPosition = 0;

    public CaAdapter(Context context, List<GetClassDataResponse.Ca> caList){
        this.context = context;
        this.caList = caList;
    }

    @NonNull
    @Override
    public CaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.ca_items, parent, false);
        return new CaViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CaViewHolder holder, int position) {
        GetClassDataResponse.Ca c = caList.get(position);
        // A null or empty ca still sets text, which clears whatever a recycled holder showed
        // before.
        if(!TextUtils.isEmpty(c.ca))
            holder.assessment.setText(c.ca);
        else
            holder.assessment.setText("");
        holder.assessment.setSelected(position == enabledPosition);
    }

    @Override
    public int getItemCount() {
        return caList != null ? caList.size() : 0;
    }

    public class CaViewHolder extends RecyclerView.ViewHolder {
        private TextView assessment;
        public CaViewHolder(View itemView) {
            super(itemView);
            assessment = itemView.findViewById(R.id.suggestion_txt);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored when no listener is set, or while the holder has no adapter
                    // position, which would otherwise index caList with -1.
                    if(listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onReportSelected(caList.get(getAdapterPosition()), getAdapterPosition());
                        enabledPosition = getAdapterPosition();
                        // A full refresh is needed so the row selected before is rebound and loses
                        // its highlight.
                        notifyDataSetChanged();

                    }
                }
            });
        }
    }

    public void setListener(OnCaReportSelectListener listener){
        this.listener = listener;
    }

    /**
     * Only stores the index, with no redraw, so bound rows keep their old selected state until
     * rebound.
     */
    public void setSelectedPosition(int i){
        this.enabledPosition = i;
    }

    public interface OnCaReportSelectListener{
        void onReportSelected(GetClassDataResponse.Ca report, int position);
    }
}
