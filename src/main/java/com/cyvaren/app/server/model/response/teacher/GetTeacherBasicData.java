/*
 * Holds one class, section and department pairing for a teacher, read from JSON, together with a
 * ready display string.
 */
package com.cyvaren.app.server.model.response.teacher;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A class/section/department the teacher works with, and its display text.
 */
public class GetTeacherBasicData implements Serializable {

    /**
     * Primitive ints, so any missing id reads as 0.
     */
    @SerializedName("class_id")
    public int classId;
    @SerializedName("section_id")
    public int sectionId;
    @SerializedName("department_id")
    public int departmentId;
    @SerializedName("classdepartmentsectiondata")
    public String classdepartmentsectiondata;

    public String getClassdepartmentsectiondata() {
        return classdepartmentsectiondata;
    }
}
