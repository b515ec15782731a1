package com.cyvaren.app.server.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A chat group to create or delete: its name and the ids of its members.
 */
public class GroupRequest {

    @SerializedName("name")
    public String name;
    @SerializedName("members")
    public List<Integer> members;
    @SerializedName("group_id")
    public String groupId;
}
