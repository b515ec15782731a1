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
        return youTubeId(link);
    }

    /**
     * The video id of a YouTube link: the "v=" parameter of a "watch" link, so
     * ".../watch?v=abc123&t=10" gives "abc123", else the text after the last "/".
     */
    static String youTubeId(String link) {
        if (link.contains("watch")) {
            String id = link.substring(link.indexOf("v=", link.indexOf("watch")) + 2);
            int end = id.indexOf('&');
            return end < 0 ? id : id.substring(0, end);
        }
        return link.substring(link.lastIndexOf("/") + 1);
    }
}
