/*
 * Lists a chat group's members as read from JSON, keeping only each member's numeric id.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Members of a chat group.
 */
public class GetGroupMemberResponse implements Serializable {

    @SerializedName("members")
    public List<GroupMember> members;

    public static class GroupMember implements Serializable {
        /**
         * Boxed Integer, so a missing id reads as null, not 0.
         */
        @SerializedName("id")
        public Integer id;
    }
}
