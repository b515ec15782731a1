/*
 * Holds one class's report data read from JSON: the students, the lists a report is built from,
 * and suggested teacher comments grouped by topic. Subjects, CA entries and terms are id-and-label
 * objects, while ratings, domains and skills are plain string lists.
 */
package com.cyvaren.app.server.model.response.teacher;

import com.cyvaren.app.server.model.response.GetStudentsResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Students of a class/section/department with what a report needs: subjects, assessments (CA),
 * terms, rating scale, affective domains, psychometric skills and comment suggestions.
 */
public class GetClassDataResponse implements Serializable {

    @SerializedName("students")
    public List<GetStudentsResponse> students;
    @SerializedName("subjects")
    public List<Subject> subjects;
    /**
     * The Java field caList reads the key "ca".
     */
    @SerializedName("ca")
    public List<Ca> caList;
    @SerializedName("terms")
    public List<Term> terms;
    @SerializedName("ratings")
    public List<String> ratings;
    @SerializedName("domains")
    public List<String> domains;
    /**
     * The field psychometricSkils reads the key psychometric_skills through its annotation.
     */
    @SerializedName("psychometric_skills")
    public List<String> psychometricSkils;
    /**
     * A single object, not a list; it is null when the reply has no teacher_comments.
     */
    @SerializedName("teacher_comments")
    public Comments teacherComments;

    public static class Subject implements Serializable {
        @SerializedName("id")
        public Integer id;
        @SerializedName("subject")
        public String subject;
        /**
         * Boxed Integer, so a subject without a total reads as null rather than 0.
         */
        @SerializedName("total")
        public Integer total;
    }

    public static class Ca implements Serializable {
        @SerializedName("id")
        public Integer id;
        @SerializedName("ca")
        public String ca;
    }

    public static class Term implements Serializable {
        @SerializedName("id")
        public Integer id;
        @SerializedName("term")
        public String term;
    }

    /**
     * Each list holds ready-made comment strings for one topic; a missing topic key leaves its
     * list null.
     */
    public static class Comments implements Serializable {
        @SerializedName("interest")
        public List<String> interest;
        @SerializedName("behaviors")
        public List<String> behaviors;
        @SerializedName("workhabits")
        public List<String> workhabits;
        @SerializedName("attitudes")
        public List<String> attitudes;
        @SerializedName("characters")
        public List<String> characters;
        @SerializedName("social_skills")
        public List<String> socialSkills;
        @SerializedName("time_managements")
        public List<String> timeManagements;
        @SerializedName("participations")
        public List<String> participations;
    }
}
