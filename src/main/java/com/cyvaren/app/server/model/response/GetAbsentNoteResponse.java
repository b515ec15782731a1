/*
 * Carries one absence note read from JSON; every field, the two dates included, is a plain string
 * bound to its key by annotation.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An absence note sent for a student.
 */
public class GetAbsentNoteResponse implements Serializable {

    @SerializedName("avatar")
    public String avatar;
    @SerializedName("name")
    public String name;
    @SerializedName("leave_reason")
    public String leaveReason;
    @SerializedName("date_absent")
    public String dateAbsent;
    @SerializedName("date_resumption")
    public String dateResumption;
    /**
     * Mapped to the key "class", which is a Java keyword.
     */
    @SerializedName("class")
    public String classname;
    @SerializedName("section")
    public String section;
}
