/*
 * Shows one row per school fee record in a RecyclerView. onBindViewHolder writes the summed item
 * cost, class and school type into one text view, and the session and term into two others. Taps
 * on a row and on its receipt button go to a single OnReciptItemlistener as list positions, so the
 * listener must index the same list it passed to setData. The one-argument setData replaces the
 * data and redraws every row, and every position uses the same row layout.
 */
package com.cyvaren.app.parent.menu.items.fee;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.model.response.GetSchoolFeeResponse;

import java.util.ArrayList;
import java.util.List;

class FeesInfoAdapter extends RecyclerView.Adapter<FeesInfoAdapter.MainViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";

    private Context context;
    /**
     * Not null after construction or after the one-argument setData, because both replace null
     * with an empty list.
     */
    private List<GetSchoolFeeResponse> mData;
    private int position;

    public OnReciptItemlistener onReciptItemlistener;
    private int lastType = 1;
    private final SharedPreferenceManager spm;



    public FeesInfoAdapter(Context context, List<GetSchoolFeeResponse> data) {
        this.context = context;
        this.mData = data;
        if (this.mData == null) {
            this.mData = new ArrayList<>();
        }
         spm = new SharedPreferenceManager(context);
    }

    /**
     * Replaces the list but tells the RecyclerView that only one row changed, so it fits a list
     * whose other rows are unchanged.
     */
    public void setData(List<GetSchoolFeeResponse> data, int position) {
        this.mData = data;
        notifyItemChanged(position);
    }

    public List<GetSchoolFeeResponse> getData() {
        return this.mData;
    }

    public void setData(List<GetSchoolFeeResponse> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setOnsubmitReciptclicklistener(OnReciptItemlistener onReciptItemlistener) {
        this.onReciptItemlistener = onReciptItemlistener;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fees_info_item_withsubmitreceipt, parent, false);
            lastType = 1;
            MainViewHolder viewHolder = new MainViewHolder(v);
            return viewHolder;


    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        GetSchoolFeeResponse current = mData.get(position);
        // Example: item costs 5000 and 2500 with class JSS1 and type Day give "N7500", then
        // "Class: JSS1", then "School type: Day", separated by runs of spaces.
        holder.schoolName.setText("N" + calculateItemCost(current.items) + "         Class: " + current.classField + "         School type: " + current.schoolType);
        holder.sessionId.setText(current.getSessionId());
        holder.termId.setText(current.getTermId());

        holder. btRecipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReciptItemlistener != null) {
                    // Passes the position captured when the row was bound. The fragment uses it to
                    // pick the fee id for the receipt upload.
                    onReciptItemlistener.onsubmitRcptClicked(position);
                }
            }
        });
    }

    /**
     * Adds each item's cost into an int and returns it as text. An empty list gives "0", and the
     * list must not be null because the loop iterates it directly.
     */
    private String calculateItemCost(List<GetSchoolFeeResponse.Item> items) {
        int i = 0;
        for (GetSchoolFeeResponse.Item item : items) {
            i+=item.cost;
        }
        return String.valueOf(i);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Uses the position as the id, which the fragment pairs with setHasStableIds(true).
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        ImageView circleImage;
        TextView sessionId, termId, schoolName, btRecipt;



        public MainViewHolder(View itemView) {
            super(itemView);

           sessionId = itemView.findViewById(R.id.sesion_id);
           termId = itemView.findViewById(R.id.term_id);
           schoolName = itemView.findViewById(R.id.school_name);
            btRecipt = itemView.findViewById(R.id.rcpt_submit);
            // A tap on the whole row reads getAdapterPosition() at click time, which is
            // RecyclerView.NO_POSITION (-1) while the row is detached from the adapter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onReciptItemlistener != null) {
                        onReciptItemlistener.onItemClicked(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Callbacks from the adapter to its host: onItemClicked for a tap on the row, and
     * onsubmitRcptClicked for the receipt button.
     */
    public interface OnReciptItemlistener {
        void onItemClicked(int position);
        void onsubmitRcptClicked(int position);
    }


}
