/*
 * Binds a list of GetSuggestionsResponse items into rows of new_mail_box_item, one row per item,
 * showing the title, the text, the creation time and a type label. The adapter keeps whatever list
 * reference it is given, so getData returns the same list the rows are drawn from. The fragment
 * taps rows by position and looks items up through getData.
 */
package com.cyvaren.app.parent.menu.items.suggestion;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetSuggestionsResponse;

import java.util.ArrayList;
import java.util.List;

class MailBoxAdapter extends RecyclerView.Adapter<MailBoxAdapter.ViewHolder> {

    private final static String TAG = "ImageRecyclerAdapter";
    private Context context;
    private List<GetSuggestionsResponse> mData;
    private int position;
    private int lastType = 1;

    public MailBoxAdapter(Context context, ArrayList<GetSuggestionsResponse> data) {
        this.context = context;
        // A null list is swapped for an empty one so getItemCount and onBindViewHolder always have
        // a list to read.
        this.mData = data == null ? new ArrayList<GetSuggestionsResponse>() : data;
    }

    /**
     * Stores the list as given and notifies only the row at position, so other rows keep their
     * current views until they are rebound.
     */
    public void setData(List<GetSuggestionsResponse> data, int position) {
        this.mData = data;
        notifyItemChanged(position);
    }

    public List<GetSuggestionsResponse> getData() {
        return this.mData;
    }

    public void setData(List<GetSuggestionsResponse> data) {
        this.mData = data == null ? new ArrayList<GetSuggestionsResponse>() : data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_mail_box_item, parent, false);
        lastType =1;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GetSuggestionsResponse item = mData.get(position);
        holder.routeName.setText(item.suggestionTitle);
        holder.routeCity.setText(item.suggestionText);
        holder.routeDate.setText(item.createdAt);

        // The match is exact and case-sensitive, so any other value, such as "complaint" or
        // "Suggestion", gets the Complaints label.
        if(item.suggestionType.equals("suggestion")){

            holder.goNextProfile.setText("Suggestion");
        }else {
            holder.goNextProfile.setText("Complaints");
        }

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is the row index, so with stable ids switched on by the fragment an id follows
        // the slot rather than the item in it.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so one layout serves all of them.
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView routeName,routeCity,routeDate,goNextProfile;


        public ViewHolder(View convertView) {
            super(convertView);
            routeName = convertView.findViewById(R.id.textView147);
            routeCity = convertView.findViewById(R.id.textView149);
            routeDate = convertView.findViewById(R.id.textView148);
            goNextProfile = convertView.findViewById(R.id.textView150);


        }
    }
}
