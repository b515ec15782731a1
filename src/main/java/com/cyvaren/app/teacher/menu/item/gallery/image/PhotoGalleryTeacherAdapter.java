/*
 * Binds album summaries to cards showing a preview image, the album name and a file count. The
 * list is held by reference and replaced through either setData. getItemId returns the position,
 * so ids stay stable only while the list order does.
 */
package com.cyvaren.app.teacher.menu.item.gallery.image;

import android.content.Context;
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

class PhotoGalleryTeacherAdapter extends RecyclerView.Adapter<PhotoGalleryTeacherAdapter.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";

    private List<GetImageGalleriesResponse> mData;
    private Context context;
    private int position;

    public PhotoGalleryTeacherAdapter(Context context, ArrayList<GetImageGalleriesResponse> data){
        this.context = context;
        this.mData = data;
    }

    /**
     * Swaps in the whole list but redraws only the row at position; use the other setData when
     * rows are added, removed or reordered.
     */
    public void setData(List<GetImageGalleriesResponse> data, int position) {
        this.mData = data;
        notifyItemChanged(position);
    }
    public List<GetImageGalleriesResponse> getData() {
        return mData;
    }

    public void setData(List<GetImageGalleriesResponse> data) {
        this.mData = data;
        notifyDataSetChanged();
    }
    private int lastType = 1;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.photo_gallery_item, parent, false);
            lastType = 1;
            return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)  {
        // getPreview must not be null here, since its length is read; an empty string selects the
        // placeholder.
        final GetImageGalleriesResponse object = mData.get(position);
        holder.cardView.setPreventCornerOverlap(false);
        if (object.getPreview().length()>0) {
            Picasso.get().load(object.getPreview()).into(holder.imagePreview);
        } else {
            // Cancelling first stops a load still pending for a recycled holder from later
            // replacing the placeholder.
            Picasso.get().cancelRequest(holder.imagePreview);
            holder.imagePreview.setImageResource(R.drawable.man);
        }
        holder.nameImage.setText(object.getName());
        // Formatted with %d, so totalFiles must hold an integer value.
        holder.fileCount.setText(String.format("%d", object.totalFiles));
    }
    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id. With setHasStableIds(true) set by the fragment, ids match
        // items only while no rows move.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameImage;
        CardView cardView ;
        ImageView imagePreview;
        TextView fileCount;
        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view);
            imagePreview = itemView.findViewById(R.id.imageView26);
            nameImage = itemView.findViewById(R.id.album_name);
            fileCount = itemView.findViewById(R.id.fileCount);
        }
    }
}
