/*
 * Lists one fee's items under a header row. Position 0 always uses the header layout and is never
 * bound, so the caller's list must carry a placeholder first. Every later position gets the item
 * layout showing its position number, the item name, and the cost prefixed with N.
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
import com.cyvaren.app.server.model.response.GetAllFeeResponse;

import java.util.ArrayList;
import java.util.List;

class AllFeesInfoPopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";
    private List<GetAllFeeResponse.Item> mData;
    private Context context;

    /**
     * A null list becomes empty; otherwise the list is kept by reference.
     */
    public AllFeesInfoPopupAdapter(Context context, List<GetAllFeeResponse.Item> mData) {
        this.context = context;
        this.mData = mData == null ? new ArrayList<>() : mData;
    }

    /**
     * Only the given position is redrawn, so the new list should differ from the old one only
     * there.
     */
    public void setData(List<GetAllFeeResponse.Item> mData, int position) {
        this.mData = mData;
        notifyItemChanged(position);
    }

    public List<GetAllFeeResponse.Item> getData() {
        return mData;
    }

    public void setData(List<GetAllFeeResponse.Item> mDataSet) {
        this.mData = (mDataSet == null) ? new ArrayList<>() : mDataSet;
        notifyDataSetChanged();
    }

    @NonNull
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes only from position 0, so the header gets the data-free ViewHolder and every
        // other row gets a MainViewHolder.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fees_info_popup_first_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fees_info_popup_item, parent, false);
            return new MainViewHolder(view);
        }
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because positions above 0 map to type 1. The printed number is the
        // position itself, so [placeholder, A, B] shows rows "1 A" and "2 B".
        if (position > 0) {
            MainViewHolder mainViewHolder = ((MainViewHolder) holder);
            GetAllFeeResponse.Item item = mData.get(position);
            mainViewHolder.number.setText("" + position);
            mainViewHolder.name.setText(item.itemName);
            mainViewHolder.value.setText("N" + item.cost);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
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

    /**
     * Holder for the header row; nothing is looked up or bound in it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
