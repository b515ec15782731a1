/*
 * Holds a student's report result from JSON: the grading scale, the percentage for each subject
 * and term, and a link to a PDF copy.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetStudentReportResultResponse implements Serializable{

    @SerializedName("grades")
    public List<Grade> grades = null;

    @SerializedName("result")
    public List<Result> result = null;

    @SerializedName("pdf_link")
    public String pdfLink;


    public static class Grade implements Serializable{

        @SerializedName("grade")
        public String grade;

        /**
         * Score bounds of this grade band. They are Integer, so they are null when absent rather
         * than 0.
         */
        @SerializedName("highest_score")
        public Integer highestScore;

        @SerializedName("lowest_score")
        public Integer lowestScore;

        @SerializedName("remarks")
        public String remarks;

        /**
         * Declared as Number so that both whole and decimal JSON values fit. Callers read it
         * through intValue or doubleValue.
         */
        @SerializedName("points")
        public Number points;

        @SerializedName("c_gpa")
        public Double cGpa;
    }

    public static class Result implements Serializable{

        @SerializedName("subject")
        public String subject;

        @SerializedName("term")
        public String term;

        /**
         * Percentage is a boxed Double, so a missing value reads as null and unboxing it throws.
         */
        @SerializedName("percentage")
        public Double percentage;
    }
}
