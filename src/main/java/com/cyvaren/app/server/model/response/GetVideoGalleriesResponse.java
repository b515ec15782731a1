/*
 * A video gallery entry mapped from JSON. Its preview link feeds two helpers: getYouTube extracts
 * the video id through GetGalleryFilesResponse.youTubeId, and getPreviewYouTube builds a thumbnail
 * URL. When preview is empty both helpers return "", and when it is null both throw.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetVideoGalleriesResponse implements Serializable {

    @SerializedName("id")
    public Integer id;

    @SerializedName("type")
    public String type;

    @SerializedName("name")
    public String name;

    @SerializedName("preview")
    public String preview;

    @SerializedName("total_files")
    public Integer totalFiles;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("updated_at")
    public String updatedAt;

    // Extracts the video id from a "watch?v=" or short-form YouTube link.
    public String getYouTube() {
        // preview must be non-null. An empty preview returns "".
        if (preview.length() > 0) {
            // Delegates the parsing to the shared static helper in GetGalleryFilesResponse.
            return GetGalleryFilesResponse.youTubeId(preview);
        }
        return "";
    }

    // Builds the YouTube thumbnail URL for the preview link's video id.
    public String getPreviewYouTube() {
        // Calling length on a null preview throws NullPointerException; an empty preview skips
        // both branches and returns "".
        if (preview.length() > 0) {
            if (preview.contains("watch")) {
                // The id from getYouTube, inserted into img.youtube.com/vi/<id>/default.jpg.
                return "http://img.youtube.com/vi/" + getYouTube() + "/default.jpg";
            }
            return "http://img.youtube.com/vi/" + preview.substring(preview.lastIndexOf("/") + 1) + "/default.jpg";
        }
        return "";
    }

    /**
     * Plain accessors over the public fields.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public Integer getTotalFiles() {
        return totalFiles;
    }

    public void setTotalFiles(Integer totalFiles) {
        this.totalFiles = totalFiles;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
