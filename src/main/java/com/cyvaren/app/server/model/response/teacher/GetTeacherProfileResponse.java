/*
 * Holds the staff profile that Gson builds from JSON as bio data, school details and next of kin,
 * each a nested Serializable class. School further nests lists of class divisions with their
 * sections, subjects and departments. The getters return stored values as they are; only BioData
 * builds anything, its full name, through LoginResponse.joinNames.
 */
package com.cyvaren.app.server.model.response.teacher;

import com.cyvaren.app.server.model.response.LoginResponse;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The staff member's profile: bio data, school profile and next of kin.
 */
public class GetTeacherProfileResponse implements Serializable {

    /**
     * Each of the three parts is null when its key is missing, so these getters can return null.
     */
    @SerializedName("bio_data")
    public BioData bioData;
    @SerializedName("school")
    public School school;
    @SerializedName("next_of_kin")
    public NextOfKin nextOfKin;

    public BioData getBioData() {
        return bioData;
    }

    public School getSchool() {
        return school;
    }

    public NextOfKin getNextOfKin() {
        return nextOfKin;
    }

    public static class BioData implements Serializable {
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("first_name")
        public String firstName;
        @SerializedName("middle_name")
        public String middleName;
        @SerializedName("last_name")
        public String lastName;
        @SerializedName("email")
        public String email;
        @SerializedName("address")
        public String address;
        @SerializedName("country")
        public String country;
        @SerializedName("state_of_origin")
        public String stateOfOrigin;
        @SerializedName("lga")
        public String lga;
        /**
         * Age and date of birth are separate strings; nothing here derives one from the other.
         */
        @SerializedName("age")
        public String age;
        @SerializedName("nin")
        public String nin;
        @SerializedName("dob")
        public String dob;
        @SerializedName("religion")
        public String religion;
        /**
         * Marital status appears only in the staff bio data, not in the student one.
         */
        @SerializedName("marital_status")
        public String maritalStatus;

        /**
         * Joins the first, middle and last names with single spaces and skips null or empty parts,
         * so "A", "", "C" gives "A C".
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

        public String getMaritalStatus() {
            return maritalStatus;
        }
    }

    /**
     * Bound to the key "school", unlike the student profile's "school_profile".
     */
    public static class School implements Serializable {
        @SerializedName("staff_id")
        public String staffId;
        @SerializedName("staff_type")
        public String staffType;
        @SerializedName("academic_type")
        public String academicType;
        @SerializedName("designation")
        public String designation;
        /**
         * The field and its getter keep the dateofjoing spelling; the key is date_of_joining.
         */
        @SerializedName("date_of_joining")
        public String dateofjoing;
        /**
         * e.g. "permanent"; never empty.
         */
        @SerializedName("employment_status")
        public String employmentstatus;
        /**
         * Each of these lists stays null when its key is absent and keeps the order of its JSON
         * array.
         */
        @SerializedName("class_divisions")
        public List<ClassDivision> classDivisions;
        @SerializedName("subjects")
        public List<Subject> subjects;
        @SerializedName("departments")
        public List<Department> departments;

        public String getStaffId() {
            return staffId;
        }

        public String getStaffType() {
            return staffType;
        }

        public String getAcademicType() {
            return academicType;
        }

        public String getDesignation() {
            return designation;
        }

        public String getDateofjoing() {
            return dateofjoing;
        }

        public String getEmploymentstatus() {
            return employmentstatus;
        }
    }

    /**
     * Nests sections under a division name, so listing them takes two loops: over the divisions,
     * then over each division's sections.
     */
    public static class ClassDivision implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("sections")
        public List<Section> sections;
    }

    public static class Section implements Serializable {
        @SerializedName("name")
        public String name;
    }

    /**
     * Only the subject name is kept; unlike Department, there is no id.
     */
    public static class Subject implements Serializable {
        @SerializedName("subject_name")
        public String subjectName;
    }

    public static class Department implements Serializable {
        @SerializedName("id")
        public Integer id;
        @SerializedName("name")
        public String name;
    }

    /**
     * The kin name parts are stored separately with no joining method, unlike BioData.getFullName.
     */
    public static class NextOfKin implements Serializable {
        @SerializedName("kin_first_name")
        public String kinFirstName;
        @SerializedName("kin_middle_name")
        public String kinMiddleName;
        @SerializedName("kin_last_name")
        public String kinLastName;
        @SerializedName("relation")
        public String relation;
        @SerializedName("phone")
        public String phone;
        /**
         * The key email_address differs from the email key used in BioData.
         */
        @SerializedName("email_address")
        public String emailAddress;
        /**
         * The key home_address maps here, while BioData uses plain address.
         */
        @SerializedName("home_address")
        public String homeAddress;

        public String getRelation() {
            return relation;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmailAddress() {
            return emailAddress;
        }

        public String getHomeAddress() {
            return homeAddress;
        }
    }
}
