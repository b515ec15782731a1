/*
 * Binds a list of gallery files to image cells, loading each file's link with Picasso. A null list
 * from the constructor or setData is replaced by an empty list, and setData redraws the whole
 * grid.
 */
package com.cyvaren.app.parent.menu.items.galleries.photo;

import android.content.Context;
import android.support.annotation.NonNull;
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
 * Grid cells of one album: each cell shows the file's image. Taps are handled by the fragment.
 */
class PhotoGalleryDetailsAdapter extends RecyclerView.Adapter<PhotoGalleryDetailsAdapter.ViewHolder> {
    private List<GetGalleryFilesResponse> mData;
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.gallery_file_image);
        }
    }

    public PhotoGalleryDetailsAdapter(Context context, ArrayList<GetGalleryFilesResponse> mData) {
        this.context = context;
        // Null becomes an empty list so getItemCount never fails.
        this.mData = mData == null ? new ArrayList<>() : mData;
    }

    public void setData(List<GetGalleryFilesResponse> data) {
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_gallery_details_parent_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GetGalleryFilesResponse item = mData.get(position);
        // An empty or null link clears the image, so a recycled cell does not keep the previous
        // file's picture.
        if (!TextUtils.isEmpty(item.getLink())) {
            Picasso.get().load(item.getLink()).into(holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; stable ids are not switched on here.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
