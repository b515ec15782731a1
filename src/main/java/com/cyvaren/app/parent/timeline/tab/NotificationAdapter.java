/*
 * Shows server notifications as rows with a title, body, sent time, round sender avatar and an
 * optional attachment thumbnail. The holding fragment passes the list in through setData, and
 * onBindViewHolder fills each recycled row from the item at its position. Tapping a row opens a
 * dialog with the full title and body. Tapping the attachment reads the item at click time and
 * passes its URL and file extension to the registered OnAttachmentClickListner. The file extension
 * decides whether the attachment shows the image itself or a file-type icon.
 */
package com.cyvaren.app.parent.timeline.tab;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.NotificationResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder>
{
    private static final String TAG = "ImageRecyclerAdapter";
    private Context context;
    private List<NotificationResponse> mData;
    /**
     * Fixed at construction; when true, every bound row's divider is recoloured.
     */
    private boolean isStaff;
    private int position;
    private int lastType = 1;

    public NotificationAdapter(Context context, ArrayList<NotificationResponse> data,boolean isStaff)
    {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and onBindViewHolder can call size and
        // get without checks.
        this.mData = data == null ? new ArrayList<NotificationResponse>() : data;
        this.isStaff = isStaff;
    }

    /**
     * Replaces the whole list but redraws only the row at position, so the new list should differ
     * from the old one at that index alone, or other rows stay stale on screen.
     */
    public void setData(List<NotificationResponse> dataList, int position)
    {
        this.mData = dataList;
        notifyItemChanged(position);
    }

    public List<NotificationResponse> getData()
    {
        return mData;
    }

    /**
     * Null becomes an empty list, and notifyDataSetChanged rebinds every visible row; the fragment
     * calls this after each successful fetch.
     */
    public void setData(List<NotificationResponse> dataList)
    {
        this.mData = dataList == null ? new ArrayList<NotificationResponse>() : dataList;
        notifyDataSetChanged();
    }

    /**
     * Every row uses one layout, so onCreateViewHolder ignores viewType.
     */
    @Override
    public int getItemViewType(int position)
    {
           return 0;
    }

    /**
     * The id is the row index, so with stable ids turned on by the fragment an item keeps its id
     * only while its position stays the same.
     */
    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView;
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_item, parent, false);
            lastType = 1;


        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {

        final NotificationResponse notification  = mData.get(position);














            holder.title.setText(notification.title);
            // The avatar is cropped to a circle by CircleTransform, and the placeholder shows
            // until the load finishes.
            Picasso.get().load(notification.senderAvatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(holder.teacherIcon);

            holder.details.setText(notification.body);
            holder.agoTime.setText(notification.sentAt);

            // isStaff never changes for this adapter, so recycled rows never need the colour
            // reset; when it is false, the layout's own divider colour stays.
            if(isStaff)
            holder.divider.setBackgroundColor(ContextCompat.getColor(context,R.color.blue_light));


            // A new listener is set on each bind and captures this row's notification, so a
            // recycled holder never opens the dialog for its previous item.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle(notification.title);
                    alert.setMessage(notification.body);
                    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alert.show();
                }
            });

            // Visibility is set in both branches because a recycled holder may still carry the
            // state of the row it showed before.
            if(!TextUtils.isEmpty(notification.attachment)){
                holder.attachment.setVisibility(View.VISIBLE);
                String ext = getFileExtension(notification.attachment);
                // The match ignores case, so "JPG" also loads the picture itself as the thumbnail.
                if(ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")){
                    Picasso.get().load(notification.attachment).into(holder.attachment);
                }else{
                    // Cancelling stops a pending image load, started when this holder showed an
                    // earlier row, from later overwriting the icon set below.
                    Picasso.get().cancelRequest(holder.attachment);
                    if(ext.equalsIgnoreCase("doc")){
                        holder.attachment.setImageResource(R.drawable.doc_icon);
                    }else if(ext.equalsIgnoreCase("pdf")){
                        holder.attachment.setImageResource(R.drawable.pdf_icon);
                    }else if(ext.equalsIgnoreCase("ppt")){
                        holder.attachment.setImageResource(R.drawable.ppt_icon);
                    }else if(ext.equalsIgnoreCase("xls")){
                        holder.attachment.setImageResource(R.drawable.xls_icon);
                    }else{
                        // Any other extension, including none, leaves the view visible but empty,
                        // and it can still be clicked.
                        holder.attachment.setImageDrawable(null);
                    }
                }
            }else{
                holder.attachment.setVisibility(View.GONE);
            }

    }

    public String getFileExtension(String url){
        return MimeTypeMap.getFileExtensionFromUrl(url);
    }


    @Override
    public int getItemCount()
    {
        return mData.size();
    }

    /**
     * Set by the fragment; it may be null, and the click handler checks it before each call.
     */
    private OnAttachmentClickListner attachmentClickListner;

    public void setAttachmentClickListner(OnAttachmentClickListner attachmentClickListner){
        this.attachmentClickListner = attachmentClickListner;
    }

    /**
     * Gets the attachment URL and, as type, the extension taken from that URL.
     */
    public interface OnAttachmentClickListner{
        void onAttachmentClicked(String url, String type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        View view;
        TextView details,agoTime,title;
        ImageView teacherIcon;
        AppCompatImageView attachment;
        View divider;

        public ViewHolder(View itemView)
        {
            super(itemView);
            view = itemView;
            details = itemView.findViewById(R.id.textView6);
            agoTime = itemView.findViewById(R.id.textView113);
            title = itemView.findViewById(R.id.textView3);
            teacherIcon = itemView.findViewById(R.id.imageView9);
            divider = itemView.findViewById(R.id.divider);
            attachment = itemView.findViewById(R.id.notificationAttachment);
            // Set once per holder, not per bind. It looks up the item when clicked, so it always
            // follows the row the holder currently shows.
            attachment.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // NO_POSITION comes back while the item is being removed or a data change has not
                // been laid out yet; the click is then ignored.
                if(pos == RecyclerView.NO_POSITION)
                    return;
                NotificationResponse nr = getNotificationAdapter().mData.get(pos);
                String type  = getNotificationAdapter().getFileExtension(nr.attachment);
                if(getNotificationAdapter().attachmentClickListner != null)
                    getNotificationAdapter().attachmentClickListner.onAttachmentClicked(nr.attachment,type);
            });
        }

        /**
         * Lets the holder reach the enclosing adapter's current mData and listener, so lists
         * swapped in by setData are seen at click time.
         */
        private NotificationAdapter getNotificationAdapter(){
            return NotificationAdapter.this;
        }

    }

}
