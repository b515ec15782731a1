/*
 * Holds the answers of the staff registration steps in one Serializable object. The SerializedName
 * values are the snake_case JSON keys Gson uses for each field. Every annotated value is a plain
 * string, including dates, the photo and the staff lists, so formatting is left to the code that
 * fills them. The three selected* fields hold whole picked objects instead.
 */
package com.cyvaren.app.auth;

import com.cyvaren.app.server.model.StateData;
import com.cyvaren.app.server.model.response.RegisterData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Staff registration form data, filled step by step and sent by registrationStaff; the draft is
 * also kept in preferences.
 */
public class RegistrationStaffModel implements Serializable {

    /**
     * Whole picked objects rather than strings. Java serialization of this model needs their
     * classes to be Serializable too, or it throws NotSerializableException.
     */
    public RegisterData.Country selectedCountry;
    public StateData selectedState;
    public StateData.Lga selectedLga;

    @SerializedName("user_name")
    public String userName;
    @SerializedName("password")
    public String password;
    @SerializedName("user_type")
    public String userType;
    /**
     * Photo as a base64 data URI.
     */
    @SerializedName("avatar")
    public String avatar;

    @SerializedName("first_name")
    public String firstName;
    @SerializedName("middle_name")
    public String middleName;
    @SerializedName("last_name")
    public String lastName;
    @SerializedName("nin")
    public String nin;
    @SerializedName("gender")
    public String gender;
    @SerializedName("dob")
    public String dob;
    @SerializedName("marital_status")
    public String maritalStatus;
    @SerializedName("email")
    public String email;
    @SerializedName("address")
    public String address;
    @SerializedName("phone_no")
    public String phoneNo;
    @SerializedName("religion")
    public String religion;
    /**
     * The field name is spelled dateOfjoing while the JSON key is date_of_joining; code must use
     * the field name as written.
     */
    @SerializedName("date_of_joining")
    public String dateOfjoing;
    @SerializedName("employment_status")
    public String employmentStatus;

    @SerializedName("staff_id")
    public String staffId;
    @SerializedName("designation")
    public String designation;
    @SerializedName("academic_type")
    public String academicType;
    @SerializedName("staff_type")
    public String staffType;
    /**
     * Each list is held as one string. Joining several departments, classes, divisions or subjects
     * into it is done by the code that sets these fields.
     */
    @SerializedName("departments_list")
    public String departmentsList;
    @SerializedName("selected_classes")
    public String selectedClasses;
    @SerializedName("divisions_list")
    public String divisionsList;
    @SerializedName("subjects_list")
    public String subjectsList;

    @SerializedName("kin_relation")
    public String kinRelation;
    @SerializedName("kin_first_name")
    public String kinFirstName;
    @SerializedName("kin_middle_name")
    public String kinMiddleName;
    @SerializedName("kin_last_name")
    public String kinLastName;
    @SerializedName("kin_phone_no")
    public String kinPhoneNo;
    @SerializedName("kin_address")
    public String kinAddress;
    @SerializedName("kin_email")
    public String kinEmail;
}
