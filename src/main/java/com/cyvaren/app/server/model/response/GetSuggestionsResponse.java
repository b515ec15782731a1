/*
 * Holds one suggestion or complaint read from JSON, plus its nested replies; each reply carries
 * its own text and creation stamp.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A suggestion or complaint the parent sent, with the school's replies.
 */
public class GetSuggestionsResponse implements Serializable {

    @SerializedName("suggestion_title")
    public String suggestionTitle;
    @SerializedName("suggestion_text")
    public String suggestionText;
    @SerializedName("suggestion_type")
    public String suggestionType;
    @SerializedName("created_at")
    public String createdAt;
    /**
     * Stays null if the key is missing; an empty JSON array gives an empty list instead.
     */
    @SerializedName("replies")
    public List<Reply> replies;

    public static class Reply implements Serializable {
        @SerializedName("reply")
        public String reply;
        @SerializedName("created_at")
        public String createdAt;
    }
}
