/*
 * Shows school fees in a RecyclerView and lets the user download and open each fee's PDF receipt.
 * Row 0 is a header, and the fee rows follow it. Rows come from the TempFee list that the fragment
 * passes through setData. Each row reads the term and session from its fee response, and the
 * outstanding amount and payment status from its student fee. Tapping the download icon fetches
 * the receipt into a fixed folder on external storage through DownloadManager. The completion
 * callback then swaps the icon for a text that reopens the file through a FileProvider URI.
 */
package com.cyvaren.app.parent.menu.items.fee;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetSchoolFeeResponse;
import com.cyvaren.app.tools.DownloadManager;
import com.cyvaren.app.tools.NetworkConnectionsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FeesStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Row data. Index 0 is a header slot that onBindViewHolder never reads, so real fees start at
     * index 1. It is never null after the constructor or after the one-argument setData.
     */
    private List<FeesStatusFragment.TempFee> mData;
    private static final String TAG = "ImageRecyclerAdapter";
    private Context context;


    public FeesStatusAdapter(Context context, ArrayList<FeesStatusFragment.TempFee> list) {
        this.context = context;
        mData = list;

        // Falls back to an empty list so that getItemCount can call size() without a null check.
        if (mData == null) {
            mData = new ArrayList<>();
        }
    }


    /**
     * Replaces the whole list but notifies only one position, so the caller must pass a list whose
     * other rows are unchanged; otherwise RecyclerView keeps showing stale rows at the other
     * positions.
     */
    public void setData(List<FeesStatusFragment.TempFee> data, int changedPosition) {
        mData = data;
        notifyItemChanged(changedPosition);
    }


    public List<FeesStatusFragment.TempFee> getData() {
        return mData;
    }


    /**
     * A null list becomes an empty one, and notifyDataSetChanged rebinds every visible row; the
     * fragment relies on this after each fetch.
     */
    public void setData(List<FeesStatusFragment.TempFee> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        mData = data;
        notifyDataSetChanged();
    }


    /**
     * Holds the views of one fee row, looked up once when the holder is created so that binding
     * does not search the layout again.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        TextView term, value , session;
        ImageView statusIcon, downloadIcon;
        TextView downloadedText;
        ProgressBar progressBar;

        View view;


        public MainViewHolder(View view) {
            super(view);

            this.view = view;
            statusIcon = view.findViewById(R.id.status_icon);
            term = view.findViewById(R.id.textView44);
            value = view.findViewById(R.id.textView42);
            session =view.findViewById(R.id.textView7);
            downloadIcon=view.findViewById(R.id.imageView25);
            downloadedText=view.findViewById(R.id.textView106);
            progressBar=view.findViewById(R.id.progressBar2);
        }

    }


    /**
     * Plain holder for the header row; it keeps no view references because nothing is bound into
     * the header.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View view) {
            super(view);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Type 0 comes only from position 0 (see getItemViewType), so the first row gets the
        // header layout. The list cannot be empty here, because RecyclerView creates no views when
        // getItemCount is 0.
        if (viewType == 0 && mData !=null && !mData.isEmpty()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fees_status_first_item, parent,
                    false);

            return  new ViewHolder(view);
        }

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fees_status_item, parent,
                false);

        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Header holders fail this check and stay as inflated, which is why the placeholder at
        // position 0 can have null fields.
        if (holder instanceof MainViewHolder) {

            final  MainViewHolder mainViewHolder = (MainViewHolder) holder;

            final FeesStatusFragment.TempFee feeResponse = mData.get(position);

            mainViewHolder.term.setText(feeResponse.feeResponse.getTermId());
            // An outstanding amount whose float value is zero shows a dash instead of an amount.
            if(feeResponse.studentFee.getOutstandingAmount().floatValue()!=0.0F){
                mainViewHolder.value.setText("N " +feeResponse.studentFee.getOutstandingAmount());
            }else{
                mainViewHolder.value.setText(" - ");
            }
            mainViewHolder.session.setText(feeResponse.feeResponse.sessionId);

            // Both "not_paid" and "submitted" use the not-paid icon; any other status sets no
            // icon.
            if(feeResponse.studentFee.paymentStatus.equals("paid")){
                mainViewHolder.statusIcon.setImageResource(R.drawable.paid);
            }else if(feeResponse.studentFee.paymentStatus.equals("partly_paid")) {
                mainViewHolder.statusIcon.setImageResource(R.drawable.party_paid);
            }else if(feeResponse.studentFee.paymentStatus.equals("not_paid")) {
                mainViewHolder.statusIcon.setImageResource(R.drawable.not_paid);
            }else if(feeResponse.studentFee.paymentStatus.equals("submitted")) {
                mainViewHolder.statusIcon.setImageResource(R.drawable.not_paid);
            }

            // This is the same path that downloadFile writes to: the term id, a space and the
            // creation time, under the receipts folder. For term id "2" and createdAt "abc", the
            // file is "2 abc.pdf". It is captured here so the icon handler can delete an old copy
            // before downloading again.
            final File out = new File(Environment.getExternalStorageDirectory() +
                    "/GSS Zuba/FeeReceipts/" + feeResponse.feeResponse.getTermId()+" "+feeResponse.feeResponse.getCreatedAt() +".pdf");

            // Reopens the receipt; this text becomes visible only after a download in this row
            // completes.
            mainViewHolder.downloadedText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    File out = new File(Environment.getExternalStorageDirectory() +
                            "/GSS Zuba/FeeReceipts/" + feeResponse.feeResponse.getTermId()+" "+feeResponse.feeResponse.getCreatedAt() +".pdf");
                    openDownloadFile(out);
                }
            });

            mainViewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection, only a toast appears and no file is touched.
                    if(NetworkConnectionsUtil.isConnected(context)){
                        mainViewHolder.progressBar.setVisibility(View.VISIBLE);
                        // Removes any earlier copy so that the download starts from an empty
                        // target path.
                        if(out.exists()){
                            out.delete();
                        }
                        downloadFile(feeResponse.studentFee, feeResponse.feeResponse, mainViewHolder.downloadedText,
                                mainViewHolder.progressBar, mainViewHolder.downloadIcon);
                    }else{
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Resets the row to its not-downloaded state on every bind, so a recycled view does
            // not carry another fee's progress or downloaded state. As a result, a finished
            // download is no longer marked once the row is rebound.
            mainViewHolder.downloadedText.setVisibility(View.GONE);
            mainViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            mainViewHolder.progressBar.setVisibility(View.GONE);

        }
    }

    /**
     * Creates the base folder and its receipts subfolder if they are missing, then downloads the
     * student fee's PDF link into a file named from the fee response's term id and creation time.
     * The progress bar is passed on to DownloadManager as well.
     */
    private void downloadFile(GetSchoolFeeResponse.StudentFee studentFee,
                              final GetSchoolFeeResponse feeResponse, final TextView downloadedText,
                              final ProgressBar progressBar, final ImageView downloadIcon) {

        File folder = new File(Environment.getExternalStorageDirectory() + "/GSS Zuba");

        if (!folder.exists()) {
            folder.mkdirs();
        }


        File receipt = new File(folder, "FeeReceipts");
        if (!receipt.exists()) {
            receipt.mkdirs();
        }



        final File outputFile = new File(receipt, feeResponse.getTermId()+" "+feeResponse.getCreatedAt() + ".pdf");

        new DownloadManager().downloadFile(studentFee.pdfLink, outputFile, context,
                new DownloadManager.DownloadListener() {

                    // On success, the row switches from the icon to the open text, the file opens
                    // at once, and its path appears in a long toast.
                    @Override
                    public void onDownloadCompleted(File file) {
                        progressBar.setVisibility(View.GONE);
                        downloadedText.setVisibility(View.VISIBLE);
                        downloadIcon.setVisibility(View.GONE);
                        openDownloadFile(file);
                        Toast.makeText(context.getApplicationContext(), "Path to file - " + file.getPath(),
                                Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(context.getApplicationContext(), "Fail to download File", Toast.LENGTH_LONG).show();
                        // Deletes a partly written file so that nothing incomplete is left at the
                        // receipt path.
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                    }
                }, progressBar);
    }

    /**
     * Opens a file through a content URI from FileProvider under a fixed authority, granting the
     * viewing app read and write access. If no installed app handles ACTION_VIEW for it, a toast
     * is shown instead of calling startActivity, which would otherwise throw
     * ActivityNotFoundException.
     */
    private void openDownloadFile(File outputFile) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, "com.cyvaren.fctgsszuba.provider", outputFile);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "No Application found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Counts the header placeholder too, so n fees give n + 1 rows.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the position as the stable id that the fragment enables, so ids follow positions
     * rather than fees.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position gets the header type 0; every other position gets type 1.
        if(position == 0){
            return 0;
        }
        return 1;
    }
}
