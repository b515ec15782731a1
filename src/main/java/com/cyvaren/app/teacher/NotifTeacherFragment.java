/*
 * Shows the teacher's notifications, fetched from the server, in a swipe-to-refresh RecyclerView
 * and opens their attachments. onCreate starts the first fetch, whose callback writes into the
 * list, adapter and refresh views that onCreateView sets up; pull-to-refresh repeats the same
 * fetch. Each reply either fills the adapter or swaps the list for an empty-state text. Image
 * attachments open in a dialog fragment, and other files are cached under external storage,
 * downloaded on first use, and handed to another app through a FileProvider URI.
 */
package com.cyvaren.app.teacher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.ViewImageFragment;
import com.cyvaren.app.parent.timeline.tab.NotificationAdapter;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.NotificationResponse;
import com.cyvaren.app.tools.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotifTeacherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView noInfoText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch starts here, before onCreateView; its callback uses refreshLayout,
        // recyclerView and adapter, which that method assigns.
        getNotifications();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timeline_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        noInfoText = view.findViewById(R.id.noinfotext);

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animationController);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The adapter starts with an empty list; data arrives later through setData in the fetch
        // callback.
        adapter = new NotificationAdapter(getActivity(), new ArrayList<>(), true);
        // Stable ids let RecyclerView match rows across data changes by getItemId instead of by
        // position.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Attachment taps from any row route here with the attachment's URL and file extension.
        adapter.setAttachmentClickListner(this::onAttachmentClicked);
        refreshLayout.setOnRefreshListener(this);
        return view;
    }

    private void getNotifications() {
        ServerApi.Common.getNotification(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<NotificationResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<NotificationResponse>> response) {
                // Stops the refresh spinner for every outcome, including no connection and error
                // replies, so a pull-to-refresh never stays active.
                refreshLayout.setRefreshing(false);
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    // A null or empty list hides the RecyclerView and shows the empty-state text;
                    // a non-empty list replaces the adapter's data and hides that text.
                    if (response.getData() == null || response.getData().isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        noInfoText.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(response.getData());
                        noInfoText.setVisibility(View.GONE);
                    }
                } else if (response.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getNotifications();
    }
    /**
     * The extension is compared case-insensitively, so "JPG" or "png" shows the image straight
     * from its URL; any other, such as "pdf", goes through the local file cache.
     */
    public void onAttachmentClicked(String url, String extension) {
        if (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
            ViewImageFragment viewImageFragment = ViewImageFragment.getInstance(url);
            viewImageFragment.show(getChildFragmentManager(), "ViewImage");
        } else {
            final File file = getFile(url, extension);
            // A file already at the cached path is opened without downloading it again.
            if (file.exists()) {
                openDownloadFile(file);
            } else {
                // Downloads to the same path getFile computed and opens it when done; on failure
                // only a toast is shown.
                new DownloadManager().downloadFile(url, file, getActivity(), new DownloadManager.DownloadListener() {
                    @Override
                    public void onDownloadCompleted(File file) {
                        openDownloadFile(file);
                    }

                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(getActivity(), "Fail to download file", Toast.LENGTH_SHORT).show();
                    }
                }, null);
            }
        }
    }

    private File getFile(String url, String extension) {
        Uri uri = Uri.parse(url);
        File directory = new File(Environment.getExternalStorageDirectory() + "/Example School");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File attachmentsDirectory = new File(directory, "Attachments");
        if (!attachmentsDirectory.exists()) {
            attachmentsDirectory.mkdirs();
        }

        return new File(attachmentsDirectory, uri.getLastPathSegment() + "." + extension);
    }

    private void openDownloadFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FileProvider turns the File into a content URI under the given authority, and the flags
        // grant the receiving app read and write access to that URI.
        intent.setData(FileProvider.getUriForFile(getActivity(), "com.cyvaren.fctgsszuba.provider", file));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // resolveActivity returns null when no installed app handles the intent; checking first
        // avoids the ActivityNotFoundException startActivity would throw.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "No Application found to open this file.", Toast.LENGTH_SHORT).show();
        }
    }
}
