/*
 * Binds each fee to a row showing its summed item cost, class and school type, plus its session
 * and term. Row positions serve as ids and there is a single view type. A row tap disables the row
 * view and passes getAdapterPosition to the OnFeeClickListener. It then re-enables the view 500 ms
 * later through a Handler.
 */
package com.cyvaren.app.parent.menu.items.fee;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.GetAllFeeResponse;

import java.util.ArrayList;
import java.util.List;

class AllFeesInfoAdapter extends RecyclerView.Adapter<AllFeesInfoAdapter.MainViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";
    private final SharedPreferenceManager spm;
    private List<GetAllFeeResponse> mData;
    private Context context;
    private int position;
    private OnFeeClickListener listener;
    private int lastType = 1;


    /**
     * A null list is replaced by an empty one so getItemCount never reads null.
     */
    public AllFeesInfoAdapter(Context context, List<GetAllFeeResponse> mData) {
        this.context = context;
        this.mData = mData;
        if (this.mData == null) {
            this.mData = new ArrayList<>();
        }
        spm = new SharedPreferenceManager(context);
    }

    /**
     * Only one position is notified, so the new list must match the old one except at that index.
     */
    public void setData(List<GetAllFeeResponse> mData, int position) {
        this.mData = mData;
        notifyItemChanged(position);
    }

    public List<GetAllFeeResponse> getData() {
        return mData;
    }

    /**
     * Null becomes an empty list. Otherwise the list is kept by reference, so later changes the
     * caller makes show after the next notify.
     */
    public void setData(List<GetAllFeeResponse> mDataSet) {
        this.mData = (mDataSet == null) ? new ArrayList<>() : mDataSet;
        notifyDataSetChanged();
    }

    @NonNull
    @Override public MainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fees_info_item, parent, false);
        lastType = 1;
        return new MainViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        GetAllFeeResponse getAllFeeResponse = mData.get(position);
        // For example, items costing 3000 and 1500 show "N4500", followed by the class and school
        // type, separated by runs of spaces.
        holder.schoolName.setText("N" + calculateItemCost(getAllFeeResponse.items) + "         Class: " + getAllFeeResponse._class + "         School type: " + getAllFeeResponse.schoolType);
        holder.sessionId.setText(getAllFeeResponse.session);
        holder.termId.setText(getAllFeeResponse.term);
    }

    /**
     * Adds up cost over all items; an empty list gives "0".
     */
    private String calculateItemCost(List<GetAllFeeResponse.Item> items) {
        int temp = 0;
        for (GetAllFeeResponse.Item item : items) {
            temp += item.cost;
        }
        return String.valueOf(temp);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setListener(OnFeeClickListener listener) {
        this.listener = listener;
    }

    /**
     * The row position is the id reported while stable ids are enabled by AllFeeFragment.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView btRecipt;
        TextView sessionId, termId, schoolName;

        public MainViewHolder(View itemView) {
            super(itemView);
            sessionId = itemView.findViewById(R.id.sesion_id);
            termId = itemView.findViewById(R.id.term_id);
            schoolName = itemView.findViewById(R.id.school_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The view is disabled first, so a second tap within the 500 ms window is
                    // ignored and cannot open a second popup.
                    v.setEnabled(false);
                    if (listener != null) {
                        listener.onFeeClicked(getAdapterPosition());
                        // The Handler binds to the thread handling the click, so the re-enable
                        // runs on that same UI thread.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                v.setEnabled(true);
                            }
                        }, 500);
                    }
                }
            });
        }
    }

    public interface OnFeeClickListener {
        void onFeeClicked(int position);
    }
}
