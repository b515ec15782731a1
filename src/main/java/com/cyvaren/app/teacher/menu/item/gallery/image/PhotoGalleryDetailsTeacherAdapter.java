/*
 * Binds GetGalleryFilesResponse entries to grid cells and loads each entry's link into the cell's
 * image with Picasso; setData swaps the list and redraws every cell.
 */
package com.cyvaren.app.teacher.menu.item.gallery.image;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetGalleryFilesResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo thumbnail per cell of an album's grid. Taps are handled by the caller's
 * RecyclerItemClickListener.
 */
class PhotoGalleryDetailsTeacherAdapter extends RecyclerView.Adapter<PhotoGalleryDetailsTeacherAdapter.ViewHolder> {
    private Context context;
    private List<GetGalleryFilesResponse> mData;

    public PhotoGalleryDetailsTeacherAdapter(Context context, ArrayList<GetGalleryFilesResponse> data) {
        this.context = context;
        this.mData = data;
    }

    public void setData(List<GetGalleryFilesResponse> data) {
        // Accepts null: getItemCount then reports zero, so no cell binds.
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_gallery_details_teacher_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        GetGalleryFilesResponse object = mData.get(position);
        if (!TextUtils.isEmpty(object.getLink())) {
            Picasso.get().load(object.getLink()).into(holder.imagePreview);
        } else {
            // Cancelling stops a load still pending from the cell's earlier binding from filling
            // it with another photo. Clearing the drawable removes the old image, since no
            // placeholder is set.
            Picasso.get().cancelRequest(holder.imagePreview);
            holder.imagePreview.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the files
        // themselves.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imagePreview;

        public ViewHolder(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.gallery_photo);
        }
    }
}
