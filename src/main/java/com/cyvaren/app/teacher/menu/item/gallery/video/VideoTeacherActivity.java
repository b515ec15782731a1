/*
 * Shows the first video of one gallery in a full-screen activity. It reads the gallery id from the
 * intent and requests that gallery's files from the server. On a non-empty successful response it
 * stores the first file's YouTube value in the video field and calls updateUI, which builds a
 * player that cues it. The player's initialization callback reads that field later. The close
 * button finishes the activity.
 */
package com.cyvaren.app.teacher.menu.item.gallery.video;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetGalleryFilesResponse;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.List;

public class VideoTeacherActivity extends AppCompatActivity {

    private String video;
    private int id;
    private View closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_teacher_dialog);

        // Window.setNavigationBarColor and setStatusBarColor exist only from API 21, so older
        // devices keep the theme's bar colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.primaryTeacherDark));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primaryTeacherDark));
        }

        // A missing extra gives 0, which is still sent to the server as the gallery id.
        id = getIntent().getIntExtra("id", 0);

        ServerApi.Common.getGalleryFiles(this, id, 1, 10,new ServerApi.OnFinishedListener<BaseResponse<List<GetGalleryFilesResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetGalleryFilesResponse>> response) {
                // A response that arrives after the activity is destroyed is ignored, so no toast,
                // logout or fragment transaction runs on a dead activity.
                if (isDestroyed()) {
                    return;
                }

                if (response.isNoConnection()){
                    Toast.makeText(VideoTeacherActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()){

                    // Only the first file is used. An empty list leaves the container without a
                    // player and shows no message.
                    if (response.getData().size() > 0) {
                        video = response.getData().get(0).getYouTube();
                        updateUI();
                    }

                } else if (response.isLogout()){
                    // This handles a server logout response; any other failure shows nothing.
                    Tools.logout(VideoTeacherActivity.this);
                }

            }
        });

        closeBtn = findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Puts a new player fragment into R.id.video, in place of any earlier one. It is called once per
     * non-empty successful response.
     */
    private void updateUI() {

        YouTubePlayerSupportFragment f =  YouTubePlayerSupportFragment.newInstance();
        f.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // video is read when the player finishes initializing, which is after the server
                // callback has set it.
                player.cueVideo(video);
            }

            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }
        });

        // commitAllowingStateLoss lets the swap go ahead even if the response arrives after
        // onSaveInstanceState, where commit() would throw. The cost is that this change may be
        // lost if the state is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.video,f).commitAllowingStateLoss();

    }
}
