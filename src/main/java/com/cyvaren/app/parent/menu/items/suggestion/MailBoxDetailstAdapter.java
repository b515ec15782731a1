/*
 * Binds a list of GetSuggestionsResponse.Reply to rows inflated from mail_box_reply_item, putting
 * the reply text in reply_text and its createdAt string, unformatted, in reply_date. The list is
 * fixed when the adapter is built.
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

/**
 * The school's replies to one suggestion, each with its date, in the mailbox popup.
 */
class MailBoxDetailstAdapter extends RecyclerView.Adapter<MailBoxDetailstAdapter.ViewHolder> {

    private Context context;
    /**
     * Never null after construction, so getItemCount and onBindViewHolder need no null check.
     */
    private List<GetSuggestionsResponse.Reply> mData;

    public MailBoxDetailstAdapter(Context context, List<GetSuggestionsResponse.Reply> data) {
        this.context = context;
        // A suggestion without replies shows an empty list.
        this.mData = data == null ? new ArrayList<GetSuggestionsResponse.Reply>() : data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself while the parent's layout
        // params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_box_reply_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GetSuggestionsResponse.Reply reply = mData.get(position);
        holder.replyText.setText(reply.reply);
        // Shown exactly as the server sent it; no date parsing or formatting takes place.
        holder.replyDate.setText(reply.createdAt);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so the id belongs to the slot, not to a particular
        // reply.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView replyText, replyDate;

        public ViewHolder(View itemView) {
            super(itemView);
            replyText = itemView.findViewById(R.id.reply_text);
            replyDate = itemView.findViewById(R.id.reply_date);
        }
    }
}
