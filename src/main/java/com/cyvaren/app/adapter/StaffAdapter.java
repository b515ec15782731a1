/*
 * Shows a sectioned staff list in a RecyclerView that must use a StaggeredGridLayoutManager. The
 * caller passes a flat list of SectionItem entries to setData; getItemViewType sorts each entry
 * into footer, header or teacher row, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the row and sets its column span. An optional section map, keyed by
 * display user type, lets a teacher who is alone in a group fill the whole width. On a teacher
 * row, the call icon dials that row's phone number through Tools.doCall, using the context saved
 * when the holder was created.
 */
package com.cyvaren.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.model.response.GetSchoolProfileResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StaffAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; both methods
     * must agree on these values.
     */
    private static final int TYPE_HEADER = 0, TYPE_ITEM = 1, TYPE_FOOTER = 2;
    /**
     * Layout resource for teacher rows, given at construction; headers and footers use fixed
     * layouts.
     */
    private int layoutId;
    /**
     * Saved from the parent in onCreateViewHolder and used by the call-icon listener, so it is
     * null until the first holder is created.
     */
    private Context context;
    /**
     * Teachers grouped by display user type; only each group's size is read, to choose a row's
     * span.
     */
    private Map<String, ArrayList<GetSchoolProfileResponse.Teacher>> sectionMap;

    public StaffAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Entries in display order; while this is null getItemCount reports 0.
     */
    private List<SectionItem> items;

    /**
     * Stores the given list as is and redraws every row.
     */
    public void setData(List<SectionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Footers inflate the divider layout; the branch order here does not matter, since each
        // view type maps to one layout.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.devider, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new StaffViewHoder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // getItemViewType reads this same position, so the holder's type always matches the kind
        // of entry.
        SectionItem item = items.get(position);
        if (holder instanceof FooterViewHolder) {
            // The cast only works under a StaggeredGridLayoutManager; full span stretches the
            // footer across every column.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
        } else if (holder instanceof HeaderViewHolder) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            ((HeaderViewHolder) holder).headerTitle.setText(item.getHeaderTitle());
        } else if (holder instanceof StaffViewHoder) {
            // With a map, the teacher's group size decides the span: a group holding one teacher
            // spans the full width, while in a group of three each teacher takes one column.
            if (sectionMap != null) {
                if (sectionMap.get(item.item.getDisplayUserType()).size() > 1) {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.setFullSpan(false);
                } else {
                    StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.setFullSpan(true);
                }
            } else {
                // Without a map, every teacher takes one column.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(false);
            }
            StaffViewHoder hoder = (StaffViewHoder) holder;
            hoder.staffPos.setText(item.item.getDesignation());
            hoder.staffName.setText(item.item.getName());
            // An empty or null avatar cancels any pending Picasso load on this recycled view, so a
            // late image from an earlier row cannot land here, then shows the default picture.
            if (TextUtils.isEmpty(item.item.avatar)) {
                Picasso.get().cancelRequest(hoder.staffPic);
                hoder.staffPic.setImageResource(R.drawable.man);
            } else {
                // Picasso shows the default picture while loading, then draws the avatar cropped
                // into a circle.
                Picasso.get().load(item.item.avatar).placeholder(R.drawable.man).transform(new CircleTransform()).into(hoder.staffPic);
            }
        }
    }

    /**
     * Does not refresh the list, so the map only takes effect on the next bind; set it before
     * setData.
     */
    public void setSectionMap(Map<String, ArrayList<GetSchoolProfileResponse.Teacher>> sectionMap) {
        this.sectionMap = sectionMap;
    }

    @Override
    public int getItemViewType(int position) {
        SectionItem item = items.get(position);
        // The footer flag is checked first, so an entry with both a flag and a title is a footer;
        // an entry with no flag and an empty or null title is a teacher row, and its teacher must
        // be non-null.
        if (item.isFooter) {
            return TYPE_FOOTER;
        } else if (!TextUtils.isEmpty(item.headerTitle)) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * One list entry; which fields matter depends on its kind: the title for a header, the teacher
     * for a row, the flag for a footer.
     */
    public static class SectionItem {
        String headerTitle;
        GetSchoolProfileResponse.Teacher item;
        boolean isFooter;

        public String getHeaderTitle() {
            return headerTitle;
        }

        public GetSchoolProfileResponse.Teacher getItem() {
            return item;
        }

        public SectionItem(String headerTitle, GetSchoolProfileResponse.Teacher item, boolean isFooter) {
            this.headerTitle = headerTitle;
            this.item = item;
            this.isFooter = isFooter;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView headerTitle;

        public HeaderViewHolder(View view) {
            super(view);
            headerTitle = view.findViewById(R.id.headerTitle);
        }
    }

    /**
     * Holder for teacher rows; it looks up the views by id in whatever layout was given at
     * construction.
     */
    class StaffViewHoder extends RecyclerView.ViewHolder {

        private ImageView staffPic;
        private TextView staffName;
        private TextView staffPos;
        private ImageView callIcon;
        private Boolean showcallIcon;

        public StaffViewHoder(View v) {
            super(v);

            staffPic = v.findViewById(R.id.profilePic);
            staffName = v.findViewById(R.id.staff_name);
            staffPos = v.findViewById(R.id.staff_pos);
            callIcon = v.findViewById(R.id.imageView45);
            // The call icon is optional, so layouts without it get no click listener.
            if (callIcon != null) {
                callIcon.setOnClickListener(clickedView -> {
                    final StaffViewHoder hoder = StaffViewHoder.this;
                    // The position is read at click time, so a recycled holder dials the row it
                    // shows now; it is NO_POSITION while the row is being removed or the data is
                    // changing, and then no call is made.
                    if (hoder.getAdapterPosition() != RecyclerView.NO_POSITION)
                        Tools.doCall(context, items.get(hoder.getAdapterPosition()).item.phoneNo);
                });
            }
        }

    }
}
