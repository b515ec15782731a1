/*
 * A chat-list entry for one student, with their latest message and unread count. Entries sort
 * alphabetically by name.
 */
package com.cyvaren.app.server.model.response;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class GetStudentsForChatResponse implements Comparable<GetStudentsForChatResponse>{

    @SerializedName("id")
    public Integer id;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("name")
    public String name;

    @SerializedName("last_message")
    public String lastMessage;

    @SerializedName("un_read")
    public Integer unRead;

    @SerializedName("sent_at")
    public String sentAt;

    @Override
    public int compareTo(@NonNull GetStudentsForChatResponse o) {
        // Ordering ignores case, so "alice" and "Alice" compare equal. A null name on either side
        // throws NullPointerException.
        return name.compareToIgnoreCase((o).name);
    }
}
