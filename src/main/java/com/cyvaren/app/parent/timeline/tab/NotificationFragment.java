/*
 * Notification tab: fetches notifications from the server, lists them through NotificationAdapter
 * and opens their attachments. The fetch starts in onCreate, and pull-to-refresh runs it again;
 * the callback then shows either the list or a "no info" text, or logs out. Picture attachments
 * open in an in-app image dialog. Other attachments are cached under external storage, downloaded
 * first if missing, and handed to another app through a FileProvider URI.
 */
package com.cyvaren.app.parent.timeline.tab;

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
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.NotificationResponse;
import com.cyvaren.app.tools.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends Fragment {

    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noInfoTextview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before onCreateView has built the views, so the callback below has to
        // cope with a view that may not exist yet.
        getNotifications();
    }

    private void getNotifications(){
        ServerApi.Common.getNotification(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<NotificationResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<NotificationResponse>> responses) {
                // A response that arrives after the fragment has detached is dropped.
                if (getActivity() == null)
                    return;
                // This is null if the response arrives before onCreateView, so the spinner is
                // stopped only when it exists.
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);

                // The checks run in order: no connection, then success, then logout. Any other
                // outcome only stops the spinner.
                if (responses.isNoConnection())
                    Toast.makeText(getActivity(),"No Internet",Toast.LENGTH_SHORT).show();
                else if(responses.isOk()){
                    // A null or empty list shows the placeholder text instead. This branch uses
                    // recyclerView, adapter and noInfoTextview, which onCreateView assigns.
                    if(responses.getData() == null || responses.getData().isEmpty()){
                        recyclerView.setVisibility(View.GONE);
                        noInfoTextview.setVisibility(View.VISIBLE);
                    }else{
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(responses.getData());
                        noInfoTextview.setVisibility(View.GONE);
                    }
                }else if(responses.isLogout()){
                    Tools.logout(getActivity());
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.timeline_fragment,container,false);
        recyclerView = view.findViewById(R.id.recycler);
        noInfoTextview = view.findViewById(R.id.noinfotext);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(),R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // isStaff is false here, so dividers keep the layout's colour; the list starts empty until
        // the fetch returns.
        adapter = new NotificationAdapter(getActivity(),new ArrayList<>(),false);
        // Must come before setAdapter, because RecyclerView rejects a stable-id change once the
        // adapter has observers.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh reruns the same fetch, and its callback stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNotifications();
            }
        });

       adapter.setAttachmentClickListner(this::onAttachmentClicked);
        return view;
    }

    /**
     * type is the URL's extension. png, jpg and jpeg open in the image dialog; anything else is
     * opened from the local cache, which is filled by downloading if the file is absent.
     */
    public void onAttachmentClicked(String url,String type){
        if(!(type.equalsIgnoreCase("png") || type.equalsIgnoreCase("jpg") || type.equalsIgnoreCase("jpeg"))){
            File file  = getFile(url,type);
            if(file.exists()){
                openDownloadFile(file);
            }else{
                // Saves into the cache path chosen by getFile, opens the file on success, and
                // shows a toast on failure.
                new DownloadManager().downloadFile(url,file, getActivity(), new DownloadManager.DownloadListener() {
                    @Override
                    public void onDownloadCompleted(File file) {
                        openDownloadFile(file);
                    }

                    @Override
                    public void onError(Exception e) {
                        Toast.makeText(getActivity(),"Fail to download file",Toast.LENGTH_SHORT).show();
                    }
                },null);
            }
        }else{
            ViewImageFragment.getInstance(url).show(getChildFragmentManager(),"ViewImage");
        }
    }

    private File getFile(String url,String type){
        Uri uri = Uri.parse(url);
        File dir = new File(Environment.getExternalStorageDirectory()+"/School App");
        if(!dir.exists()){
            dir.mkdirs();
        }
        File fileDir = new File(dir,"Attachments");
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        File appDir = new File(fileDir,uri.getLastPathSegment()+"."+type);
        return appDir;
    }

    private void openDownloadFile(File file){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Passes the file to other apps as a content URI under this authority, with read and write
        // granted by the flags.
        intent.setData(FileProvider.getUriForFile(getActivity(),"com.cyvaren.fctgsszuba.provider",file));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Starts the viewer only if some app can handle the intent; otherwise it shows a toast
        // instead of failing.
        if(intent.resolveActivity(getActivity().getPackageManager()) != null){
            startActivity(intent);
        }else{
            Toast.makeText(getActivity(),"No Application found to open this file.",Toast.LENGTH_SHORT).show();
        }
    }
}
