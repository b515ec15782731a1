/*
 * Holds the data gathered for a student registration. The fields without annotations keep the
 * user's picks as whole objects: the image string, the class, division, department, team, session
 * and club, and the country, state and LGA. The fields marked @Expose with @SerializedName carry
 * the snake_case JSON keys for the student, father, mother and guardian details. The numeric ids
 * are separate fields from the picked objects, and nothing here copies one into the other.
 */
package com.cyvaren.app.auth;

import com.cyvaren.app.server.model.StateData;
import com.cyvaren.app.server.model.response.RegisterData;
import com.cyvaren.app.server.model.response.SchoolRelatedResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization of this object succeeds only if EntClass, Country, StateData and Lga are also
 * Serializable, because none of these fields is transient.
 */
public class RegistrationStudentModel implements Serializable {
    public String imageString;
    /**
     * Picked entries kept as objects; the numeric ids sent in JSON live in the Integer fields
     * below and must be set alongside them.
     */
    public SchoolRelatedResponse.EntClass selectedClass;
    public SchoolRelatedResponse.EntClass selectedDivision;
    public SchoolRelatedResponse.EntClass selectedDepartment;
    public SchoolRelatedResponse.EntClass selectedTeam;
    public SchoolRelatedResponse.EntClass selectedSession;
    public SchoolRelatedResponse.EntClass selectedClub;

    /**
     * The location picks come in three levels: country, then state, then the LGA under that state.
     */
    public RegisterData.Country selectedCountry;
    public StateData selectedState;
    public StateData.Lga selectedLga;

    @Expose
    @SerializedName("first_name")
    public String firstName;
    @Expose
    @SerializedName("last_name")
    public String lastName;
    @Expose
    @SerializedName("middle_name")
    public String middleName;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("password")
    public String password;
    @Expose
    @SerializedName("user_type")
    public String userType;
    /**
     * The ids are Integer rather than int, so a pick that was never made stays null; Gson leaves
     * out null fields by default unless serializeNulls is on.
     */
    @Expose
    @SerializedName("class_id")
    public Integer classId;
    @Expose
    @SerializedName("division_id")
    public Integer divisionId;
    @Expose
    @SerializedName("department_id")
    public Integer departmentId;
    @Expose
    @SerializedName("club_id")
    public Integer clubId;
    @Expose
    @SerializedName("team_id")
    public Integer teamId;
    @Expose
    @SerializedName("session_id")
    public Integer sessionId;
    @Expose
    @SerializedName("country_id")
    public Integer countryId;
    @Expose
    @SerializedName("state_id")
    public Integer stateId;
    @Expose
    @SerializedName("lga_id")
    public Integer lgaId;
    @Expose
    @SerializedName("user_name")
    public String userName;
    @Expose
    @SerializedName("gender")
    public String gender;
    @Expose
    @SerializedName("school_type")
    public String schoolType;
    /**
     * Held as free text; this class sets no date format.
     */
    @Expose
    @SerializedName("dob")
    public String dob;
    @Expose
    @SerializedName("address")
    public String address;
    @Expose
    @SerializedName("phone_no")
    public String phoneNo;
    @Expose
    @SerializedName("religion")
    public String religion;

    /**
     * The father, mother and guardian blocks each repeat the same set of name, email, phone and
     * address keys; the guardian block also has guardian_relation.
     */
    @Expose
    @SerializedName("father_last_name")
    public String fatherLastName;
    @Expose
    @SerializedName("father_first_name")
    public String fatherFirstName;
    @Expose
    @SerializedName("father_middle_name")
    public String fatherMiddleName;
    @Expose
    @SerializedName("father_email")
    public String fatherEmail;
    @Expose
    @SerializedName("father_phone_no")
    public String fatherPhoneNo;
    @Expose
    @SerializedName("father_address")
    public String fatherAddress;
    @Expose
    @SerializedName("mother_first_name")
    public String motherFirstName;
    @Expose
    @SerializedName("mother_middle_name")
    public String motherMiddleName;
    @Expose
    @SerializedName("mother_last_name")
    public String motherLastName;
    @Expose
    @SerializedName("mother_email")
    public String motherEmail;
    @Expose
    @SerializedName("mother_phone_no")
    public String motherPhoneNo;
    @Expose
    @SerializedName("mother_address")
    public String motherAddress;
    @Expose
    @SerializedName("guardian_first_name")
    public String guardianFirstName;
    @Expose
    @SerializedName("guardian_middle_name")
    public String guardianMiddleName;
    @Expose
    @SerializedName("guardian_last_name")
    public String guardianLastName;
    @Expose
    @SerializedName("guardian_email")
    public String guardianEmail;
    @Expose
    @SerializedName("guardian_phone_no")
    public String guardianPhoneNo;
    @Expose
    @SerializedName("guardian_relation")
    public String guardianRelation;
    @Expose
    @SerializedName("guardian_address")
    public String guardianAddress;
    /**
     * Sent as a plain string; this class puts no limit on its values.
     */
    @Expose
    @SerializedName("stay_with")
    public String stayWith;
    @Expose
    @SerializedName("nin")
    public String nin;
    @Expose
    @SerializedName("avatar")
    public String avatar;
}
