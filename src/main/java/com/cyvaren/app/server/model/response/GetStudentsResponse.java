/*
 * A student row mapped from JSON that sorts by name without regard to case.
 */
package com.cyvaren.app.server.model.response;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetStudentsResponse implements Serializable,Comparable {

    @SerializedName("student_id")
    public String studentId;

    @SerializedName("name")
    public String name;

    /**
     * Mapped to className because "class" cannot be a Java field name.
     */
    @SerializedName("class")
    public String className;

    @SerializedName("section")
    public String section;

    @SerializedName("department")
    public String department;

    @SerializedName("status")
    public String status;

    @SerializedName("avatar")
    public String avatar;

    /**
     * Raw Comparable, so any object can be passed in. It is compared by name only when it is a
     * GetStudentsResponse.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof GetStudentsResponse){
            GetStudentsResponse response = (GetStudentsResponse) o;
            return name.compareToIgnoreCase(response.name);
        }
        // Any other type compares as equal, which leaves its position to the sort's stability.
        return 0;
    }
}
