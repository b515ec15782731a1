/*
 * Assignment entry read from a JSON reply that sorts newest first by its created_at timestamp.
 */
package com.cyvaren.app.server.model.response;

import android.support.annotation.NonNull;

import com.cyvaren.app.Constants;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class GetAssignmentsResponse implements Serializable, Comparable{
    @SerializedName("teacher")
    public String teacher;

    @SerializedName("teacher_avatar")
    public String teacherAvatar;

    @SerializedName("created_at")
    public String created_at;

    @SerializedName("subject")
    public String subject;

    @SerializedName("assignment")
    public String assignment;

    @SerializedName("added_at")
    public String added_at;

    /**
     * Parses created_at with the shared full date format; an unparsable value falls back to the
     * current time, so that entry sorts as the newest.
     */
    private Date getCreatedAt() {
        DateFormat dateFormat = Constants.fullDateFormat;
        try {
            return dateFormat.parse(created_at);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new Date();
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Compares the other object's date to this one's, which reverses natural order, so March
        // sorts before January; an object of another type compares as equal.
        if (o instanceof GetAssignmentsResponse)
            return ((GetAssignmentsResponse) o).getCreatedAt().compareTo(this.getCreatedAt());
        return 0;
    }

}
