/*
 * Adapter for the school events list: each row shows the event's date, title, venue, image and a
 * status colored green for upcoming events and red otherwise. EventFragment passes in the list
 * through setData and reads it back with getData to find the event that was tapped. Images load
 * through Picasso into the row's image view.
 */
package com.cyvaren.app.parent.menu.items.event;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.Constants;
import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetSchoolEventResponse;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class EventAdapter extends RecyclerView.Adapter<EventAdapter.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";

    private List<GetSchoolEventResponse> mData;
    private Context context;
    private int position;

    /**
     * A null list becomes an empty one, so getItemCount never sees null.
     */
    public EventAdapter(Context context, ArrayList<GetSchoolEventResponse> data) {
        this.context = context;
        this.mData = data == null ? new ArrayList<>() : data;
    }

    /**
     * Stores the list exactly as given and notifies only the row at position.
     */
    public void setData(List<GetSchoolEventResponse> mData, int position) {
        this.mData = mData;
        notifyItemChanged(position);
    }

    public List<GetSchoolEventResponse> getData() {
        return mData;
    }

    /**
     * Replaces the whole list, with null becoming empty, and redraws every row. No sorting happens
     * here, so rows keep the server's order.
     */
    public void setData(List<GetSchoolEventResponse> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_item, parent, false);
        return new EventAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GetSchoolEventResponse getSchoolEventResponse = mData.get(position);
        // Parsing uses Constants.yearMonthDateFormat and display uses Constants.dayMonthYear, so
        // the stored date is reformatted before it is shown.
        Date date = null;
        try {
            date = Constants.yearMonthDateFormat.parse(getSchoolEventResponse.eventDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparsable date is shown as received
        holder.startTime.setText(date != null ? Constants.dayMonthYear.format(date) : getSchoolEventResponse.eventDate);
        holder.routeName.setText(getSchoolEventResponse.eventTitle);
        holder.routeCity.setText(getSchoolEventResponse.eventVenue);
        Picasso.get().setLoggingEnabled(true);
        // Picasso loads the image asynchronously into this holder's view.
        Picasso.get().load(getSchoolEventResponse.eventImage).into(holder.imageView);
        // The label and its color come from isUpcoming on the response object; every event that is
        // not upcoming shows "Done" in red.
        if (getSchoolEventResponse.isUpcoming()) {
            holder.eventStatus.setText("Upcoming");
            holder.eventStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
        } else {
            holder.eventStatus.setText("Done");
            holder.eventStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the row's views; the image view reuses the document_icon id from the row layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView startTime;
        TextView routeName;
        TextView routeCity;
        ImageView imageView;
        TextView eventStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            startTime = itemView.findViewById(R.id.start_time);
            routeName = itemView.findViewById(R.id.route_name);
            routeCity = itemView.findViewById(R.id.route_city);
            imageView = itemView.findViewById(R.id.document_icon);
            eventStatus = itemView.findViewById(R.id.textView109);
        }

    }

    /**
     * The id equals the position; EventFragment turns on stable ids.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
