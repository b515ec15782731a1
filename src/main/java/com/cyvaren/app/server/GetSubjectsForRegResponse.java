package com.cyvaren.app.server;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A subject of a department and class that a registering staff member can pick.
 */
public class GetSubjectsForRegResponse implements Serializable {

    @SerializedName("subject_name")
    public String subjectMame;
    @SerializedName("department_name")
    public String departmentName;
    @SerializedName("class_name")
    public String className;
}
