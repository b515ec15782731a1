/*
 * Chat room summary from a JSON reply, holding name, unread count, last message, member ids and
 * related labels, and sortable alphabetically by name.
 */
package com.cyvaren.app.server.model.response;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetMessagesRoomResponse implements Serializable, Comparable<GetMessagesRoomResponse>{

    @SerializedName("id")
    public Integer id;
    @SerializedName("name")
    public String name;
    @SerializedName("un_read")
    public Integer unRead;
    @SerializedName("last_message")
    public String lastMessage;
    @SerializedName("sent_at")
    public String sentAt;
    @SerializedName("members")
    public List<Integer> members;
    @SerializedName("class")
    public String classF;
    @SerializedName("avatar")
    public String avatar;
    @SerializedName("division")
    public String division;
    @SerializedName("user_type")
    public String user_type;

    @Override
    public int compareTo(@NonNull GetMessagesRoomResponse other) {
        // The comparison ignores case, so "alice" sorts before "Bob"; a null name on this room
        // throws NullPointerException.
        return this.name.compareToIgnoreCase(other.name);
    }
}
