package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A notification sent to the user, optionally with an attachment link.
 */
public class NotificationResponse implements Serializable {

    @SerializedName("title")
    public String title;
    @SerializedName("sender_avatar")
    public String senderAvatar;
    @SerializedName("body")
    public String body;
    @SerializedName("sent_at")
    public String sentAt;
    @SerializedName("attachment")
    public String attachment;
}
