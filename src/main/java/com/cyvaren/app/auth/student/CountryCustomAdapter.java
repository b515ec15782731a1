/*
 * Binds a list of countries to RecyclerView rows, each showing the country's countryName in the t1
 * view of spinner_custom_item. The list is kept by reference, so changes to it appear only after
 * the adapter is notified.
 */
package com.cyvaren.app.auth.student;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.RegisterData;

import java.util.List;

/**
 * Shows each RegisterData.Country as one spinner_custom_item row holding its countryName.
 */
public class CountryCustomAdapter extends RecyclerView.Adapter<CountryCustomAdapter.ViewHolder> {
    private List<RegisterData.Country> mData;
    private Context context;

    public CountryCustomAdapter(Context context, List<RegisterData.Country> mData) {
        this.context = context;
        this.mData = mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches each row itself; the
        // parent is passed so the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_custom_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A null countryName gives an empty row, since TextView shows null as empty text.
        holder.t1.setText(mData.get(position).countryName);
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mData != null ? mData.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView t1;

        public ViewHolder(View itemView) {
            super(itemView);
            t1 = itemView.findViewById(R.id.t1);
        }
    }
}
