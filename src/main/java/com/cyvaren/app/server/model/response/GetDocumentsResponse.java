/*
 * Describes one downloadable document read from JSON and orders documents by comparing their
 * creation stamps as text.
 */
package com.cyvaren.app.server.model.response;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A school document; documents sort newest first by created_at ("yyyy-MM-dd HH:mm:ss").
 */
public class GetDocumentsResponse implements Serializable, Comparable<GetDocumentsResponse> {

    @SerializedName("name")
    public String name;
    @SerializedName("file_type")
    public String fileType;
    @SerializedName("link")
    public String link;
    @SerializedName("created_at")
    public String createdAt;

    public String getName() {
        return name;
    }

    public String getFileType() {
        return fileType;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public int compareTo(@NonNull GetDocumentsResponse o) {
        // The other document's stamp comes first, so later stamps sort earlier; in this
        // fixed-width format text order is time order, so on one day 10:00:00 sorts ahead of
        // 09:00:00. String.valueOf turns a null stamp into "null", whose letters rank above every
        // digit, so documents without a stamp sort first.
        return String.valueOf(o.createdAt).compareTo(String.valueOf(createdAt));
    }
}
