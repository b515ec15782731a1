/*
 * Shows a list of strings, one TextView per row; setData replaces the whole list and redraws every
 * row.
 */
package com.cyvaren.app.teacher.menu.item.report;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;

import java.util.List;

public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.RatingViewHolder> {

    /**
     * Null until setData is called, and getItemCount then reports 0.
     */
    private List<String> ratings;

    @NonNull
    @Override
    public RatingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rating_item, viewGroup, false);

        return new RatingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RatingViewHolder voiewHolder, int i) {

        voiewHolder.title.setText(ratings.get(i));
    }

    @Override
    public int getItemCount() {

        return ratings != null ? ratings.size() : 0;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show up on the next
     * redraw.
     */
    public void setData(List<String> list) {
        ratings = list;
        notifyDataSetChanged();
    }

    class RatingViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public RatingViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.ratingName);

        }
    }
}
