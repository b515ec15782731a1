/*
 * Gson target for one past assignment entry: the assignment text; the subject, class and division
 * names read from the keys "subject", "class" and "division"; and two timestamp strings kept
 * unparsed.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetAssignmentHistoryResponse implements Serializable {

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("assignment")
    public String assignment;

    @SerializedName("subject")
    public String subjectName;

    @SerializedName("class")
    public String className;

    @SerializedName("division")
    public String divisionName;

    @SerializedName("added_at")
    public String addedAt;

}
