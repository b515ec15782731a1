/*
 * Chat message as read from the server's JSON. It can also be built from a Firebase chat entry, so
 * messages from both sources share one type.
 */
package com.cyvaren.app.server.model.response;

import com.cyvaren.app.server.model.FirebaseChatEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetMessagesResponse implements Serializable {

    @SerializedName("sender_avatar")
    public String avatar;
    @SerializedName("file")
    public String file;
    @SerializedName("id")
    public Integer id;
    @SerializedName("sender_name")
    public String senderName;
    @SerializedName("receiver_id")
    public Integer receiverId;
    @SerializedName("sender_id")
    public Integer senderId;
    @SerializedName("message")
    public String message;
    @SerializedName("sent_at")
    public String sentAt;

    /**
     * The no-argument constructor lets Gson create instances before filling fields from JSON.
     */
    public GetMessagesResponse() {

    }

    /**
     * Copies ids, text, file, time, sender name and avatar. receiver_id must be set, because
     * intValue on a null Integer throws.
     */
    public GetMessagesResponse(FirebaseChatEntity firebaseChatEntity) {
        // The other Integer fields are copied as references, so a missing message_id or sender_id
        // simply stays null here.
        this.id = firebaseChatEntity.message_id;
        this.message = firebaseChatEntity.message;
        this.file = firebaseChatEntity.file;
        this.sentAt = firebaseChatEntity.sent_at;
        this.receiverId = firebaseChatEntity.receiver_id.intValue();
        this.senderId = firebaseChatEntity.sender_id;
        this.senderName = firebaseChatEntity.sender_name;
        this.avatar = firebaseChatEntity.avatar;
    }
}
