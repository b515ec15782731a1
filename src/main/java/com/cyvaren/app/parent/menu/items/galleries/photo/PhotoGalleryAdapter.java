/*
 * Binds the album list to a RecyclerView, with each row showing a Picasso-loaded preview, the
 * album name and its file count. setData replaces the whole list reference and either refreshes
 * every row or signals one position. getItemId returns the position, which the fragment pairs with
 * setHasStableIds.
 */
package com.cyvaren.app.parent.menu.items.galleries.photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetImageGalleriesResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";
    private List<GetImageGalleriesResponse> mData;
    private Context context;
    private int position;
    private int lastType = 1;

    /**
     * Holds the card, preview, name and count views, found once per inflated row so that binding
     * does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imagePreview;
        TextView nameImage, fileCount;
        CardView cardView;
        public ViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.card_view);
            imagePreview = view.findViewById(R.id.imageView26);
            nameImage = view.findViewById(R.id.album_name);
            fileCount = view.findViewById(R.id.fileCount);
        }
    }

    public PhotoGalleryAdapter(Context context, ArrayList<GetImageGalleriesResponse> mData) {
        this.context = context;
        this.mData = mData;
    }

    /**
     * Replaces the list reference but tells the RecyclerView that only the item at position
     * changed, so it suits callers that altered just that one entry.
     */
    public void setData(List<GetImageGalleriesResponse> data, int position) {
        mData = data;
        notifyItemChanged(position);
    }

    public List<GetImageGalleriesResponse> getData() {
        return mData;
    }

    /**
     * Full refresh: every visible row is rebound from the new list.
     */
    public void setData(List<GetImageGalleriesResponse> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PhotoGalleryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.photo_gallery_item, parent, false);
        lastType = 1;
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoGalleryAdapter.ViewHolder holder, int position) {

        final GetImageGalleriesResponse item = mData.get(position);

        holder.cardView.setPreventCornerOverlap(false);
        // An empty preview string falls back to the bundled drawable. Cancelling first stops a
        // pending Picasso load for a recycled row from later overwriting that fallback.
        if(item.getPreview().length() > 0){
            Picasso.get().load(item.getPreview()).into(holder.imagePreview);
        } else {
            Picasso.get().cancelRequest(holder.imagePreview);
            holder.imagePreview.setImageResource(R.drawable.man);
        }
        holder.nameImage.setText(item.getName());
        // The %d pattern uses the default locale, so a count of 12 is shown as "12".
        holder.fileCount.setText(String.format("%d", item.totalFiles));

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the stable id, so an item's id changes when entries are inserted
        // before it or the list is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
