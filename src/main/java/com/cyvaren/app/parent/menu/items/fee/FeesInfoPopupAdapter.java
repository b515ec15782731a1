/*
 * Shows the cost breakdown inside the fee popup. Position 0 is a fixed header row, and every later
 * position shows its index, item name and cost. getItemViewType picks the view type by position,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills only the rows after
 * the header. Callers therefore put a placeholder entry at index 0.
 */
package com.cyvaren.app.parent.menu.items.fee;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetSchoolFeeResponse;

import java.util.ArrayList;
import java.util.List;

class FeesInfoPopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";

    private Context context;
    /**
     * Not null after construction or after the one-argument setData.
     */
    private List<GetSchoolFeeResponse.Item> mData;


    public FeesInfoPopupAdapter(Context context, List<GetSchoolFeeResponse.Item> data) {
        this.context = context;
        this.mData = data;
        if (this.mData == null) {
            this.mData = new ArrayList<>();
        }
    }

    /**
     * Swaps the list but asks for only the row at the given position to be redrawn.
     */
    public void setData(List<GetSchoolFeeResponse.Item> data, int position) {
        this.mData = data;
        notifyItemChanged(position);
    }

    public List<GetSchoolFeeResponse.Item> getData() {
        return this.mData;
    }

    public void setData(List<GetSchoolFeeResponse.Item> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0, used only at position 0, gets a holder with no fields, so the header shows
        // whatever its layout fixes.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fees_info_popup_first_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(v);
            return viewHolder;
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fees_info_popup_item, parent, false);
        MainViewHolder viewHolder = new MainViewHolder(v);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The header is skipped. For position 2, the row shows "2", the item's name and "N"
        // followed by its cost, for example "N1500".
        if (position > 0) {
            MainViewHolder mainviewHolder = (MainViewHolder) holder;
            GetSchoolFeeResponse.Item current = mData.get(position);
            mainviewHolder.number.setText(position + "");
            mainviewHolder.name.setText(current.getItemName());
            mainviewHolder.value.setText("N"+current.getCost());
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int i) {
        // The position also serves as the stable id.
        return i;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0)
            return 0;

        return 1;
    }

    /**
     * Holder for the header row; nothing is bound to it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class MainViewHolder extends RecyclerView.ViewHolder {
        TextView number, name, value;


        public MainViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.textView44);
            name = itemView.findViewById(R.id.textView42);
            value = itemView.findViewById(R.id.textView41);
        }
    }

}
