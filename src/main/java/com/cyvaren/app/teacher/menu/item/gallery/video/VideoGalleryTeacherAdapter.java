/*
 * Binds a list of video gallery responses to RecyclerView rows, each showing a Picasso-loaded
 * preview image and the gallery name. The fragment replaces the whole list through either setData
 * overload. Item ids equal positions, and every row uses view type 0.
 */
package com.cyvaren.app.teacher.menu.item.gallery.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetVideoGalleriesResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

class VideoGalleryTeacherAdapter extends RecyclerView.Adapter<VideoGalleryTeacherAdapter.ViewHolder> {

    private static final String TAG = "ImageRecyclerAdapter";
    private List<GetVideoGalleriesResponse> mData;
    private int lastType = 1;
    private int position;
    private Context context;

    /**
     * This replaces the list but signals a change only at the given position, so other visible
     * rows are not rebound by this call.
     */
    public void setData(List<GetVideoGalleriesResponse> data, int position) {
        mData = data;
        notifyItemChanged(position);
    }

    public List<GetVideoGalleriesResponse> getData() {
        return mData;
    }

    /**
     * This replaces the list and rebinds every row. The fragment uses this overload after each
     * successful load.
     */
    public void setData(List<GetVideoGalleriesResponse> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public VideoGalleryTeacherAdapter(Context context, ArrayList<GetVideoGalleriesResponse> myDataset) {
        this.context = context;
        mData = myDataset;
    }

    /**
     * The position serves as the id. With setHasStableIds(true) set by the fragment, the same
     * index counts as the same item across a full refresh.
     */
    @Override
    public long getItemId(int position){
        return position;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_gallery_item, parent, false);
        lastType = 1;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull ViewHolder holder, int position) {
        // The position indexes straight into mData, so the list must not change without a matching
        // notify call.
        GetVideoGalleriesResponse video = mData.get(position);

        // With an empty preview URL nothing is loaded, and the ImageView shows the placeholder.
        if(video.getPreviewYouTube().length() > 0) {
            // The placeholder stays visible while the preview downloads and if the download fails.
            Picasso.get().load(video.getPreviewYouTube()).placeholder(R.drawable.video_icon).into(holder.videoIcon);
        } else {
            // Cancelling first keeps a load started for a recycled row from later overwriting this
            // row's placeholder.
            Picasso.get().cancelRequest(holder.videoIcon);
            holder.videoIcon.setImageResource(R.drawable.video_icon);
        }

        holder.videoTitle.setText(video.name);
    }

    @Override
    public int getItemCount() {
        // The list starts empty, so no rows appear until the fragment supplies data.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView videoIcon;
        TextView videoTitle;

        public ViewHolder(View v) {
            super(v);
            videoIcon = v.findViewById(R.id.video_icon);
            videoTitle = v.findViewById(R.id.video_title);
        }
    }
}
