/*
 * Shows the teacher's header, asks the server for a transfer letter and lets the user download and
 * open its PDF. onViewCreated binds the views, fills the header from stored login data and calls
 * getTransferLetter. A successful reply is kept in getTransferLetterResponse, and updateUi reveals
 * the letter layout; a failed reply shows the no-letter text instead. The download button starts a
 * download, and once the PDF exists locally, either found by updateUi or after a finished
 * download, its listener is replaced by one that opens the file. getFile is the one mapping from
 * link to local path, so downloading and opening always agree on the file.
 */
package com.cyvaren.app.teacher.menu.item.transfer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.cyvaren.app.tools.DownloadManager;
import com.squareup.picasso.Picasso;

import java.io.File;

public class TransferLetterFragment extends Fragment {
    private ImageView userIcon;
    private TextView userName, classField, divisionField;
    private TextView noLetterAddedView;
    private View transferletterView;
    private TextView transferSchool;
    private TextView transferLetterTo;
    Button downLoad;
    private ProgressBar progressBar;
    /**
     * Stays null until the server reply succeeds; the first download listener checks it before
     * using the link.
     */
    GetTransferLetterResponse getTransferLetterResponse;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.activity_transfer_letter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull
            View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userIcon = view.findViewById(R.id.user_image);
        userName = view.findViewById(R.id.user_name_field);
        classField = view.findViewById(R.id.class_field);
        divisionField = view.findViewById(R.id.division_field);
        SharedPreferenceManager spManager = new SharedPreferenceManager(getActivity());
        BaseResponse<LoginResponse> response = spManager.getUserInfo();
        LoginResponse loginResponse = response.getData();
        userName.setText(String.format("%s", loginResponse.getFullName()));
        Picasso.get().load(loginResponse.getAvatar()).transform(new CircleTransform()).into(userIcon);
        classField.setText(loginResponse.getStaffType());
        divisionField.setText(loginResponse.getUserType());
        view.findViewById(R.id.back_btn).setOnClickListener(view1 -> getActivity().onBackPressed());
        noLetterAddedView = view.findViewById(R.id.noLetterAdded);
        transferletterView = view.findViewById(R.id.transferLayout);
        transferSchool = view.findViewById(R.id.transferSchool);
        transferLetterTo = view.findViewById(R.id.transferLetterTo);
        downLoad = view.findViewById(R.id.downloadLetter);
        progressBar = view.findViewById(R.id.progressBar);
        // The first listener downloads only when a reply with a non-empty PDF link is present.
        downLoad.setOnClickListener(v -> {
            progressBar.setVisibility(View.VISIBLE);
            if (getTransferLetterResponse != null && !TextUtils.isEmpty(getTransferLetterResponse.pdfLink)) {
                downloadFile(getTransferLetterResponse.pdfLink, progressBar, downLoad);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        getTransferLetter();
    }

    private void getTransferLetter() {
        // On a reply that is not ok, only the no-letter message is shown and the letter layout is
        // left as inflated.
        ServerApi.getTransferLetter(getActivity(), response -> {
            if (response.isOk()) {
                getTransferLetterResponse = response.getData();
                updateUi();
            } else
                noLetterAddedView.setVisibility(View.VISIBLE);
        });
    }

    private void updateUi() {
        transferletterView.setVisibility(View.VISIBLE);
        // If the PDF was saved on an earlier visit, the button opens it directly instead of
        // downloading again.
        if (getFile(getTransferLetterResponse.pdfLink).exists()) {
            downLoad.setOnClickListener(v -> openDownloadFile(getFile(getTransferLetterResponse.pdfLink)));
            downLoad.setText("View Letter");
        }
        SharedPreferenceManager spManager = new SharedPreferenceManager(getActivity());
        BaseResponse<LoginResponse> response = spManager.getUserInfo();
        LoginResponse loginResponse = response.getData();
        // append adds to whatever text the layout already holds, so the name and school follow any
        // label text set there.
        transferLetterTo.append(loginResponse.getFullName());
        transferSchool.append(getTransferLetterResponse.transferredTo);
    }

    /**
     * Builds <external storage>/Sample School/Transfer/<last link segment>.pdf, creating missing
     * folders on every call. For example, a link ending in "/letters/abc123" maps to
     * Transfer/abc123.pdf.
     */
    final File getFile(String transferLetter) {
        Uri uri = Uri.parse(transferLetter);
        File directory = new File(Environment.getExternalStorageDirectory() + "/Sample School");
        if (!directory.exists())
            directory.mkdirs();
        directory = new File(directory, "Transfer");
        if (!directory.exists())
            directory.mkdirs();
        return new File(directory, uri.getLastPathSegment()+".pdf");
    }

    /**
     * Wraps the file in a content URI through FileProvider, grants the receiving app read and
     * write access, and opens it with any app that can view it.
     */
    final void openDownloadFile(final File noteFile) {
        Uri notePath= FileProvider.getUriForFile(getActivity(), "com.cyvaren.fctgsszuba.provider", noteFile);
        Intent pdfOpenintent = new Intent(Intent.ACTION_VIEW);
        pdfOpenintent.setData(notePath);
        pdfOpenintent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent intent = pdfOpenintent;
        // Checking for a resolving activity avoids the exception startActivity throws when no
        // viewer is installed.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "No Application found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Disables the button until the download ends so repeated taps do not start parallel downloads
     * to the same file.
     */
    private void downloadFile(String pdflink, ProgressBar bar, View view) {
        downLoad.setEnabled(false);
        final File outputFile = getFile(pdflink);
        new DownloadManager().downloadFile(pdflink, outputFile, getActivity(), new DownloadManager.DownloadListener() {
            @Override
            public void onDownloadCompleted(File file) {
                // On success the button is re-enabled and switched to opening the file, the file
                // opens at once, and the saved path is shown.
                downLoad.setEnabled(true);
                bar.setVisibility(View.GONE);
                downLoad.setOnClickListener(v -> openDownloadFile(getFile(getTransferLetterResponse.pdfLink)));
                downLoad.setText("View Letter");
                openDownloadFile(file);
                Toast.makeText(getActivity(), "Path to file - " + file.getPath(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(getActivity(), "Fail to download File", Toast.LENGTH_LONG).show();
                // Removing the partial file keeps updateUi's exists check from treating it as a
                // finished letter on a later visit.
                if (outputFile.exists())
                    outputFile.delete();
                downLoad.setEnabled(true);
            }
        }, bar);
    }
}
