package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A photo gallery with its preview image and number of files.
 */
public class GetImageGalleriesResponse implements Serializable {

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("preview")
    public String preview;
    @SerializedName("total_files")
    public int totalFiles;

    public String getName() {
        return name;
    }

    public String getPreview() {
        return preview;
    }
}
