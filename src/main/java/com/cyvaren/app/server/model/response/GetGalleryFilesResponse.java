package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A file of a gallery: an image link, or a YouTube link in a video gallery.
 */
public class GetGalleryFilesResponse implements Serializable {

    @SerializedName("id")
    public Integer id;
    @SerializedName("link")
    public String link;

    public String getLink() {
        return link;
    }

    /**
     * The video id of a "watch?v=" or short-form YouTube link.
     */
    public String getYouTube() {
        if (link.contains("watch")) {
            return link.substring(link.lastIndexOf("=") + 1);
        }
        return link.substring(link.lastIndexOf("/") + 1);
    }
}
