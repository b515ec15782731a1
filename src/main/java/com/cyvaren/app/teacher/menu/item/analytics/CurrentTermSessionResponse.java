package com.cyvaren.app.teacher.menu.item.analytics;

import com.google.gson.annotations.SerializedName;

/**
 * Ids of the current session and term.
 */
public class CurrentTermSessionResponse {

    @SerializedName("session_id")
    public Integer sessionId;
    @SerializedName("term_id")
    public Integer termId;
}
