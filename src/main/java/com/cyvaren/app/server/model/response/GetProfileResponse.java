/*
 * Holds the student profile that Gson builds from JSON as three nested parts, each a static inner
 * class with annotated fields. The getters return the stored objects and lists as they are.
 * BioData builds its display name by delegating to LoginResponse.joinNames, so it formats names
 * the same way LoginResponse does. Every class is Serializable, so the whole tree can be passed or
 * stored as one object.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The parent's student profile: bio data, school profile and parents.
 */
public class GetProfileResponse implements Serializable {

    /**
     * Gson leaves this null when the reply has no bio_data, so check it before reading nested
     * fields.
     */
    @SerializedName("bio_data")
    public BioData bioData;
    @SerializedName("school_profile")
    public SchoolProfile schoolProfile;
    /**
     * This is an ArrayList rather than a List, which matches the parents field of the edit-profile
     * reply that reuses this Parents class.
     */
    @SerializedName("parents")
    public ArrayList<Parents> parents;

    public BioData getBioData() {
        return bioData;
    }

    public SchoolProfile getSchoolProfile() {
        return schoolProfile;
    }

    public ArrayList<Parents> getParents() {
        return parents;
    }

    public static class BioData implements Serializable {
        @SerializedName("first_name")
        public String firstName;
        @SerializedName("middle_name")
        public String middleName;
        @SerializedName("last_name")
        public String lastName;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("state_of_origin")
        public String stateOfOrigin;
        @SerializedName("dob")
        public String dob;
        @SerializedName("address")
        public String address;
        @SerializedName("religion")
        public String religion;
        @SerializedName("class_teacher")
        public String classTeacher;
        @SerializedName("teacher_avatar")
        public String teacherAvatar;
        @SerializedName("lga")
        public String lga;
        /**
         * Age arrives as text, not as a number; it is kept as sent and is never computed from dob
         * here.
         */
        @SerializedName("age")
        public String age;
        @SerializedName("country")
        public String country;
        @SerializedName("nin")
        public String nin;

        /**
         * Joins the three name parts with single spaces and drops null or empty parts, so a
         * missing middle name leaves no double space: "A", null, "C" gives "A C".
         */
        public String getFullName() {
            return LoginResponse.joinNames(firstName, middleName, lastName);
        }

        public String getStateOfOrigin() {
            return stateOfOrigin;
        }

        public String getDob() {
            return dob;
        }

        public String getAddress() {
            return address;
        }

        public String getReligion() {
            return religion;
        }

        public String getClassTeacher() {
            return classTeacher;
        }
    }

    public static class SchoolProfile implements Serializable {
        @SerializedName("admission_no")
        public String admissionNo;
        @SerializedName("school_type")
        public String schoolType;
        @SerializedName("department")
        public String department;
        @SerializedName("club")
        public String club;
        @SerializedName("team")
        public String team;
        /**
         * Named sclass because "class" is a Java keyword; the annotation still reads the JSON key
         * "class".
         */
        @SerializedName("class")
        public String sclass;
        @SerializedName("division")
        public String division;

        public String getAdmissionNo() {
            return admissionNo;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public String getDepartment() {
            return department;
        }

        public String getClub() {
            return club;
        }

        public String getTeam() {
            return team;
        }
    }

    /**
     * One parent or guardian entry; the list keeps the order of the JSON array.
     */
    public static class Parents implements Serializable {
        @SerializedName("name")
        public String name;
        /**
         * "father", "mother" or "guardian".
         */
        @SerializedName("relation")
        public String relation;
        @SerializedName("email")
        public String email;
        @SerializedName("phone")
        public String phone;
        @SerializedName("address")
        public String address;

        /**
         * Returns the raw relation text without checking it against the three values listed above.
         */
        public String getRelation() {
            return relation;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }
    }
}
