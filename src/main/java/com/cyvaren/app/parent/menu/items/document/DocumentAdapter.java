/*
 * Shows a sorted list of documents and lets the user download each one into a fixed folder on
 * external storage, then open it in another app. setData sorts and stores the list, and
 * onBindViewHolder fills each row and wires two click targets. The download icon deletes any
 * existing copy and calls downloadFile; on success the row switches to its downloaded state and
 * the file opens. The downloaded label opens the existing copy. documentFile builds every target
 * path, and no file is deleted, written or opened when it returns null; openDownloadFile hands a
 * file to a viewer through a FileProvider content URI.
 */
package com.cyvaren.app.parent.menu.items.document;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetDocumentsResponse;
import com.cyvaren.app.tools.DownloadManager;
import com.cyvaren.app.tools.NetworkConnectionsUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.ViewHolder> {
    private static final String TAG = "ImageRecyclerAdapter";

    private int lastType = 1;
    private List<GetDocumentsResponse> mData;
    private Context context;
    private int position;

    /**
     * A null list becomes an empty one, so getItemCount and onBindViewHolder never see null.
     */
    public DocumentAdapter(Context context, ArrayList<GetDocumentsResponse> documentsResponses) {
        this.context = context;
        this.mData = documentsResponses == null ? new ArrayList<>() : documentsResponses;
    }

    /**
     * Takes the extension from the URL and maps it through the platform MIME table, for example
     * "files/report.pdf" gives "pdf" and then "application/pdf". It returns null when there is no
     * extension or the extension is not in the table.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Replaces the whole list but notifies only the row at position, so only that row is rebound
     * right away.
     */
    public void setData(List<GetDocumentsResponse> mData, int position) {
        this.mData = mData == null ? new ArrayList<>() : mData;
        notifyItemChanged(position);
    }

    public List<GetDocumentsResponse> getData() {
        return mData;
    }

    /**
     * Collections.sort sorts the given list in place by the natural ordering of
     * GetDocumentsResponse, and that same list is stored, so the caller's list ends up sorted too.
     */
    public void setData(List<GetDocumentsResponse> data) {
        this.mData = data == null ? new ArrayList<>() : data;
        Collections.sort(mData);
        notifyDataSetChanged();
    }

    @Override
    public DocumentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.document_item, parent, false);
        lastType = 1;
        return new DocumentAdapter.ViewHolder(view);
    }

    /**
     * Holders are recycled, so every bind resets the row to its not-downloaded state: progress
     * hidden, download icon shown, downloaded label hidden.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GetDocumentsResponse documentsResponse = mData.get(position);
        setIconBasedOnType(holder.documentIcon, documentsResponse.getFileType());
        holder.documentTitle.setText(documentsResponse.getName());
        holder.documentDate.setText(documentsResponse.getCreatedAt());
        holder.downloadedText.setVisibility(View.GONE);
        holder.downloadIcon.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        // Opens the copy that a finished download left in the Documents folder, using the same
        // name-and-type path that downloadFile wrote.
        holder.downloadedText.setOnClickListener(view -> {
            File SDCardRoot = documentFile(new File(Environment.getExternalStorageDirectory() + "/Sample Academy/Documents/"), documentsResponse);
            if (SDCardRoot != null) {
                openDownloadFile(SDCardRoot);
            }
        });
        // Without a connection only a toast is shown. Otherwise any earlier copy is deleted first,
        // so the new download replaces it rather than sitting beside an old file.
        holder.downloadIcon.setOnClickListener(view -> {
            if (NetworkConnectionsUtil.isConnected(context)) {
                holder.progressBar.setVisibility(View.VISIBLE);
                File SDCardRoot = documentFile(new File(Environment.getExternalStorageDirectory() + "/Sample Academy/Documents/"), documentsResponse);
                if (SDCardRoot != null && SDCardRoot.exists()) {
                    SDCardRoot.delete();
                }
                downloadFile(documentsResponse, holder.progressBar, holder.downloadedText, holder.downloadIcon);
            } else {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openFile(GetDocumentsResponse documentsResponse) {
        File root = new File(Environment.getExternalStorageDirectory() + "/Sample Academy/Documents/");
        File myFile = documentFile(root, documentsResponse);
        if (myFile == null) {
            return;
        }
        openDownloadFile(myFile);
    }

    /**
     * Builds "<name>.<fileType>" inside directory and keeps it only if its canonical path still
     * starts with the directory's canonical path plus a separator. For example, a name of "../x"
     * resolves outside the folder and gives null. The trailing separator stops a sibling such as
     * "Documents2" from passing the prefix test. An IOException while resolving also gives null.
     */
    private static File documentFile(File directory, GetDocumentsResponse documentsResponse) {
        File file = new File(directory, documentsResponse.getName() + "." + documentsResponse.getFileType());
        try {
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Creates "Sample Academy/Documents" on external storage when it is missing. It then resolves
     * the target through documentFile and starts the download, which reports back through the
     * listener below.
     */
    private void downloadFile(GetDocumentsResponse documentsResponse, ProgressBar progressBar, TextView downloadedText, ImageView downloadIcon) {
        File apkStorage = null;
        File outputFile = null;
        File myDirectory = new File(Environment.getExternalStorageDirectory() + "/Sample Academy");
        if (!myDirectory.exists()) {
            myDirectory.mkdirs();
        }
        File myProfileImage = new File(myDirectory, "Documents");
        if (!myProfileImage.exists()) {
            myProfileImage.mkdirs();
        }
        apkStorage = myProfileImage;
        outputFile = documentFile(apkStorage, documentsResponse);
        // A rejected file name ends the attempt here: the spinner that the click handler showed is
        // hidden and a failure toast appears.
        if (outputFile == null) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context.getApplicationContext(), "Fail to download File", Toast.LENGTH_LONG).show();
            return;
        }
        // outputFile is reassigned above, so it is not effectively final; this copy lets the
        // anonymous listener read it.
        final File finalOutputFile = outputFile;
        DownloadManager downloadManager = new DownloadManager();
        downloadManager.downloadFile(documentsResponse.link, outputFile, context, new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadCompleted(File file) {
                progressBar.setVisibility(View.GONE);
                downloadedText.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
                openDownloadFile(file);
                Toast.makeText(context.getApplicationContext(), "Path to file - " + file.getPath(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(context.getApplicationContext(), "Fail to download File", Toast.LENGTH_LONG).show();
                if (finalOutputFile.exists()) {
                    finalOutputFile.delete();
                }
            }
        }, progressBar);
    }

    /**
     * The file is exposed as a content URI under the given FileProvider authority, which must
     * match the provider the app declares. The flags let the receiving app read and write it.
     * resolveActivity is checked first because startActivity throws when no app handles the
     * intent.
     */
    private void openDownloadFile(File myFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(FileProvider.getUriForFile(context, "com.cyvaren.fctgsszuba.provider", myFile));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "No Application found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Matches by substring in the order shown, and the first hit wins: "docx" contains "doc" and
     * gets the doc icon. A type that matches none of them leaves the view's current image
     * unchanged.
     */
    private void setIconBasedOnType(ImageView imageView, String type) {
        if (type.contains("doc")) {
            imageView.setImageResource(R.drawable.doc_icon);
        } else if (type.contains("pdf")) {
            imageView.setImageResource(R.drawable.pdf_icon);
        } else if (type.contains("ppt")) {
            imageView.setImageResource(R.drawable.ppt_icon);
        } else if (type.contains("xls")) {
            imageView.setImageResource(R.drawable.xls_icon);
        } else if (type.contains("jpg") || type.contains("png") || type.contains("jpeg")) {
            imageView.setImageResource(R.drawable.jpg_icon);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the row's views once, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        ImageView documentIcon;
        TextView documentTitle;
        TextView documentDate;
        ImageView downloadIcon;
        ProgressBar progressBar;
        TextView downloadedText;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            documentIcon = itemView.findViewById(R.id.document_icon);
            documentTitle = itemView.findViewById(R.id.document_title);
            documentDate = itemView.findViewById(R.id.document_date);
            downloadIcon = itemView.findViewById(R.id.imageView25);
            progressBar = itemView.findViewById(R.id.progressBar2);
            downloadedText = itemView.findViewById(R.id.textView106);
        }
    }

    /**
     * The id equals the row position; DocumentsFragment turns on stable ids, so RecyclerView
     * treats the row at a given position as the same item across refreshes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row uses the one document_item layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
