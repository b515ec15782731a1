/*
 * Gson serializes these five string fields under snake_case JSON keys: department, class, division
 * arm and subject ids, plus the assignment text.
 */
package com.cyvaren.app.server.model.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssigmentRequest implements Serializable {

    @SerializedName("department_id")
    public String departmentId;

    @SerializedName("class_id")
    public String classId;

    @SerializedName("division_arm_id")
    public String divisionArmId;

    @SerializedName("subject_id")
    public String subjectId;

    @SerializedName("assignment")
    public String assignment;
}
