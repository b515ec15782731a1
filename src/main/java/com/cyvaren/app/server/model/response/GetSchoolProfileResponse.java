/*
 * Holds a school's profile as Gson maps it from JSON, including contact details, opening hours and
 * a list of staff entries. Each Teacher turns its raw user_type code into an upper-case label
 * through getDisplayUserType. The static getPriorityforUserType turns that label into a numeric
 * rank, so a caller can order staff by role. The two must be used in that order, because the
 * ranking switch knows only the labels and not the raw codes.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetSchoolProfileResponse implements Serializable {

    @SerializedName("school_name")
    public String schoolName;
    @SerializedName("school_picture")
    public String schoolPicture;
    @SerializedName("school_badge")
    public String schoolBadge;
    @SerializedName("school_website")
    public String schoolWebsite;
    @SerializedName("school_address")
    public String schoolAddress;
    @SerializedName("school_message")
    public String schoolMessage;
    @SerializedName("school_email")
    public String schoolEmail;
    /**
     * Opening and closing times stay as the server's raw strings; nothing here parses or checks
     * them.
     */
    @SerializedName("opening_time")
    public String openingTime;
    @SerializedName("closing_time")
    public String closingTime;
    @SerializedName("phone")
    public String phone;
    @SerializedName("other_phone")
    public String otherPhone;
    /**
     * Stays null when the JSON has no "teachers" key or sends null, so callers must check before
     * iterating.
     */
    @SerializedName("teachers")
    public List<Teacher> teachers = null;

    /**
     * Plain accessors; the fields are also public, so code may read or write them directly and
     * bypass these methods.
     */
    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolPicture() {
        return schoolPicture;
    }

    public void setSchoolPicture(String schoolPicture) {
        this.schoolPicture = schoolPicture;
    }

    public String getSchoolBadge() {
        return schoolBadge;
    }

    public void setSchoolBadge(String schoolBadge) {
        this.schoolBadge = schoolBadge;
    }

    public String getSchoolWebsite() {
        return schoolWebsite;
    }

    public void setSchoolWebsite(String schoolWebsite) {
        this.schoolWebsite = schoolWebsite;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }

    public String getSchoolMessage() {
        return schoolMessage;
    }

    public void setSchoolMessage(String schoolMessage) {
        this.schoolMessage = schoolMessage;
    }

    public String getSchoolEmail() {
        return schoolEmail;
    }

    public void setSchoolEmail(String schoolEmail) {
        this.schoolEmail = schoolEmail;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public void setOpeningTime(String openingTime) {
        this.openingTime = openingTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    // Sort rank of a displayed user type; higher ranks come first.
    public static int getPriorityforUserType(String userType) {
        // Keys are the upper-case labels that Teacher.getDisplayUserType returns, not raw server
        // codes. Matching is exact and case-sensitive. Any other label ranks 0, below "OTHERS" at
        // 1. A null argument throws NullPointerException from the switch.
        switch (userType) {
            // For example, a caller sorting by descending rank puts "TEACHERS" (7) ahead of
            // "FINANCE" (5), and both ahead of any unknown label (0).
            case "PRINCIPAL":
                return 11;
            case "VICE PRINCIPAL ADMINISTRATION":
                return 10;
            case "VICE PRINCIPAL ACADEMIC":
                return 9;
            case "EXAM OFFICER":
                return 8;
            case "TEACHERS":
                return 7;
            case "MEDICAL STAFF":
                return 6;
            case "FINANCE":
                return 5;
            case "ADMINISTRATIVE":
                return 4;
            case "SECURITY":
                return 3;
            case "DRIVER":
                return 2;
            case "OTHERS":
                return 1;
            default:
                return 0;
        }
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing GetSchoolProfileResponse,
     * and it describes one staff member in the teachers list.
     */
    public class Teacher implements Serializable {

        @SerializedName("name")
        public String name;

        @SerializedName("avatar")
        public String avatar;

        /**
         * Raw server code such as "vp_admin"; getDisplayUserType converts it before it is ranked.
         */
        @SerializedName("user_type")
        public String userType;

        @SerializedName("academic_type")
        public String academicType;

        @SerializedName("phone_no")
        public String phoneNo;

        @SerializedName("designation")
        public String designation;

        public String getDesignation() {
            return designation;
        }

        public void setDesignation(String designation) {
            this.designation = designation;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getAcademicType() {
            return academicType;
        }

        public void setAcademicType(String academicType) {
            this.academicType = academicType;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        /**
         * Maps the raw code to the label that getPriorityforUserType expects, for example
         * "vp_admin" gives "VICE PRINCIPAL ADMINISTRATION", which ranks 10. Matching is exact and
         * case-sensitive, so "Teacher" falls to the default. A null userType throws
         * NullPointerException.
         */
        public String getDisplayUserType() {
            switch (userType) {
                // Only this exact spelling of the code maps to ADMINISTRATIVE; any other spelling
                // reaches the default branch.
                case "adminstrator":
                    return "ADMINISTRATIVE";
                case "driver":
                    return "DRIVER";
                case "exam_officer":
                    return "EXAM OFFICER";
                case "finance":
                    return "FINANCE";
                case "medical":
                    return "MEDICAL STAFF";
                case "other":
                    return "OTHERS";
                case "principal":
                    return "PRINCIPAL";
                case "security":
                    return "SECURITY";
                case "teacher":
                    return "TEACHERS";
                case "vp_academic":
                    return "VICE PRINCIPAL ACADEMIC";
                case "vp_admin":
                    return "VICE PRINCIPAL ADMINISTRATION";
                // Unknown codes share the "OTHERS" label with "other", so every label returned
                // here ranks at least 1.
                default:
                    return "OTHERS";
            }
        }
    }
}
