package com.cyvaren.app.server.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Scores of one student for one term ("term") or one continuous assessment ("ca").
 */
public class AddReportRequest {

    /**
     * "ca" or "term".
     */
    @SerializedName("type")
    public String type;
    @SerializedName("student_id")
    public String studentId;
    @SerializedName("session_id")
    public Integer sessionId;
    @SerializedName("term_id")
    public Integer termId;
    /**
     * Only for type "ca".
     */
    @SerializedName("ca_id")
    public Integer caId;
    @SerializedName("subjects")
    public List<Subject> subjects;

    public static class Subject {
        @SerializedName("subject_id")
        public Integer subjectId;
        @SerializedName("score")
        public Double score;
        /**
         * True when the student does not take the subject.
         */
        @SerializedName("is_disabled")
        public boolean is_disabled;
    }
}
