/*
 * Gson target for report data, holding lists of students, subjects, sessions, terms and ca
 * entries. Each student carries a term score and a list of CaScore entries keyed by ca_id, and
 * each subject carries its own Ca list. Fields without an annotation are still matched by Gson to
 * JSON keys of the same name.
 */
package com.cyvaren.app.server.model.response;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetReportDataResponse implements Serializable {

    @SerializedName("students")
    public List<Student> students = null;
    @SerializedName("subjects")
    public List<Subject> subjects = null;
    @SerializedName("sessions")
    public List<Session> sessions = null;
    @SerializedName("terms")
    public List<Term> terms = null;
    @SerializedName("ca")
    public List<Ca> ca = null;

    public class Student implements Serializable, Comparable{

        @SerializedName("student_id")
        public Integer studentId;
        @SerializedName("name")
        public String name;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("term_score")
        public Double termScore;
        @SerializedName("is_score_entered")
        public boolean is_score_entered;

        @SerializedName("ca_scores")
        public List<CaScore> caScores = null;
        @SerializedName("is_disabled")
        public boolean is_disabled;

        /**
         * Gson reads a "score" key into this field by name if one is present; otherwise it stays
         * null.
         */
        public String score;

        @Override
        public int compareTo(@NonNull Object o) {
            if (o instanceof Student){
                // Students sort by name ignoring case, so "amy" comes before "Ben"; an object of
                // another type compares as equal.
                return this.name.compareToIgnoreCase(((Student)o).name);
            }
            return 0;
        }
    }

    public static class CaScore implements Serializable {

        @SerializedName("ca_id")
        public Integer caId;
        @SerializedName("ca_score")
        public String score;

    }

    public class Subject implements Serializable{

        @SerializedName("id")
        public Integer id;
        @SerializedName("department")
        public String department;
        @SerializedName("class")
        public String classF;
        @SerializedName("subject")
        public String subject;
        @SerializedName("total")
        public Integer total;
        @SerializedName("ca")
        public List<Ca> caList = null;

        /**
         * Unannotated primitives keep false and 0 when the JSON has no is_score_entered or score
         * key.
         */
        public boolean is_score_entered;

        public int score;

    }

    public class Session implements Serializable{

        @SerializedName("id")
        public Integer id;
        @SerializedName("session")
        public String session;

    }

    public class Term implements Serializable{

        @SerializedName("id")
        public Integer id;
        @SerializedName("term")
        public String term;

    }

    public class Ca implements Serializable{

        @SerializedName("id")
        public Integer id;
        @SerializedName("value")
        public String value;
        @SerializedName("ca")
        public String ca;

    }
}
