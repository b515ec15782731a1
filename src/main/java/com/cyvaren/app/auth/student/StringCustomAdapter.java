/*
 * Binds a list of strings to a RecyclerView, one inflated spinner_custom_item row per string, with
 * the row's t1 view showing that string.
 */
package com.cyvaren.app.auth.student;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;

import java.util.List;

/**
 * Shows each String as one spinner_custom_item row.
 */
public class StringCustomAdapter extends RecyclerView.Adapter<StringCustomAdapter.ViewHolder> {
    /**
     * Holds the reference that was passed in, not a copy.
     */
    private List<String> mData;
    private Context context;

    public StringCustomAdapter(Context context, List<String> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_custom_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The position indexes mData directly, so rows appear in the list's own order.
        holder.t1.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mData != null ? mData.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder, so rebinding a recycled row does not search its view tree
         * again.
         */
        TextView t1;

        public ViewHolder(View itemView) {
            super(itemView);
            t1 = itemView.findViewById(R.id.t1);
        }
    }
}
