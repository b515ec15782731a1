/*
 * Streams a URL into a file. downloadFile shows and resets the optional ProgressBar, builds the
 * request and queues it on a shared OkHttpClient. OkHttp's worker thread writes the body in 8 KB
 * chunks and uses mainHandler to post progress, completion or failure to the main thread. On
 * failure the bar is hidden and onError is called; on success the bar is left at 100 and
 * onDownloadCompleted is called. A non-null listener is required, because both paths call it
 * directly.
 */
package com.cyvaren.app.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file off the main thread with OkHttp. Progress goes to the optional
 * ProgressBar; completion and errors go to the listener. All of these happen on the main thread.
 */
public class DownloadManager {

    /**
     * One client is shared by every instance and created on first use; getClient is synchronized
     * so that concurrent first calls still build only one.
     */
    private static OkHttpClient client;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void downloadFile(String url, final File outputFile, Context context,
                             final DownloadListener listener, final ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            postError(e, progressBar, listener);
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(e, progressBar, listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx response becomes an IOException so that the catch below
                        // reports it.
                        throw new IOException("Download failed: HTTP " + response.code());
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new IOException("Download failed: empty body");
                    }
                    File parent = outputFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // contentLength is -1 when the server sends no length; the total > 0 test then
                    // skips progress posts, and the bar stays at 0 until completion sets it to
                    // 100.
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(outputFile)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0 && progressBar != null) {
                                final int percent = (int) (done * 100 / total);
                                // A post is made only when the whole percent changes; a 1 MB body
                                // read in 8192-byte chunks takes 128 reads but posts at most 101
                                // times, for 0 to 100.
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    mainHandler.post(() -> progressBar.setProgress(percent));
                                }
                            }
                        }
                        out.flush();
                    }
                    // This is posted after try-with-resources has closed the stream, so the
                    // listener sees the whole file.
                    mainHandler.post(() -> {
                        if (progressBar != null) {
                            progressBar.setProgress(100);
                        }
                        listener.onDownloadCompleted(outputFile);
                    });
                } catch (Exception e) {
                    postError(e, progressBar, listener);
                } finally {
                    // The response is closed in finally so the connection is released both on
                    // success and on every failure.
                    response.close();
                }
            }
        });
    }

    private void postError(final Exception e, final ProgressBar progressBar, final DownloadListener listener) {
        mainHandler.post(() -> {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            listener.onError(e);
        });
    }

    public interface DownloadListener {
        void onDownloadCompleted(File file);

        void onError(Exception e);
    }
}
