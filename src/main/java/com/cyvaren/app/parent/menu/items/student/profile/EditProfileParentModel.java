/*
 * Holds the values of the student edit-profile form. The annotated fields map to snake_case JSON
 * keys through Gson's @SerializedName, and @Expose marks them for a Gson set to honour that
 * annotation. The selected* objects and imageString carry no @Expose, so such a Gson skips them.
 * They keep the choices made in the form, while the matching Integer id fields carry what is sent.
 * StudentProfileEditActivity keeps one shared instance of this model in a static field.
 */
package com.cyvaren.app.parent.menu.items.student.profile;

import com.cyvaren.app.server.model.StateData;
import com.cyvaren.app.server.model.response.RegisterData;
import com.cyvaren.app.server.model.response.SchoolRelatedResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditProfileParentModel {
    /**
     * The objects the user picked from lists; they are kept beside the plain ids so the form can
     * show names while the request carries only the numeric *_id fields below.
     */
    public StateData.Lga selectedLga;
    public RegisterData.Country selectedCountry;
    public StateData selectedState;
    public SchoolRelatedResponse.EntClass selectedClass;
    public SchoolRelatedResponse.EntClass selectedTeam;
    public SchoolRelatedResponse.EntClass selectedDepartment;
    public SchoolRelatedResponse.EntClass selectedDivision;
    public SchoolRelatedResponse.EntClass selectedClub;
    public SchoolRelatedResponse.EntClass selectedSession;
    @SerializedName("user_type")
    @Expose
    public String userType;
    @SerializedName("user_name")
    @Expose
    public String userName;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("password")
    @Expose
    public String password;
    @SerializedName("first_name")
    @Expose
    public String firstName;
    @SerializedName("last_name")
    @Expose
    public String lastName;
    @SerializedName("middle_name")
    @Expose
    public String middleName;
    @SerializedName("phone_no")
    @Expose
    public String phoneNo;
    @SerializedName("school_type")
    @Expose
    public String schoolType;
    /**
     * Boxed Integer rather than int, so an unset id stays null, and by default Gson leaves null
     * fields out of the JSON instead of sending 0.
     */
    @SerializedName("class_id")
    @Expose
    public Integer classId;
    @SerializedName("department_id")
    @Expose
    public Integer departmentId;
    @SerializedName("team_id")
    @Expose
    public Integer teamId;
    @SerializedName("club_id")
    @Expose
    public Integer clubId;
    @SerializedName("division_id")
    @Expose
    public Integer divisionId;
    @SerializedName("session_id")
    @Expose
    public Integer sessionId;
    @SerializedName("avatar")
    @Expose
    public String avatar;
    @SerializedName("dob")
    @Expose
    public String dob;
    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("address")
    @Expose
    public String address;
    /**
     * Country, state and LGA ids are kept separately; nothing in this class keeps them consistent
     * with selectedCountry, selectedState or selectedLga.
     */
    @SerializedName("country_id")
    @Expose
    public Integer countryId;
    @SerializedName("state_id")
    @Expose
    public Integer stateId;
    @SerializedName("lga_id")
    @Expose
    public Integer lgaId;
    @SerializedName("religion")
    @Expose
    public String religion;
    /**
     * The mother, father and guardian groups follow the same first, last and middle name, email,
     * phone and address key pattern with their own prefix.
     */
    @SerializedName("mother_first_name")
    @Expose
    public String motherFirstName;
    @SerializedName("mother_last_name")
    @Expose
    public String motherLastName;
    @SerializedName("mother_middle_name")
    @Expose
    public String motherMiddleName;
    @SerializedName("mother_email")
    @Expose
    public String motherEmail;
    @SerializedName("mother_phone_no")
    @Expose
    public String motherPhoneNo;
    @SerializedName("mother_address")
    @Expose
    public String motherAddress;
    @SerializedName("father_first_name")
    @Expose
    public String fatherFirstName;
    @SerializedName("father_last_name")
    @Expose
    public String fatherLastName;
    @SerializedName("father_middle_name")
    @Expose
    public String fatherMiddleName;
    @SerializedName("father_email")
    @Expose
    public String fatherEmail;
    @SerializedName("father_phone_no")
    @Expose
    public String fatherPhoneNo;
    @SerializedName("father_address")
    @Expose
    public String fatherAddress;
    @SerializedName("guardian_first_name")
    @Expose
    public String guardianFirstName;
    @SerializedName("guardian_last_name")
    @Expose
    public String guardianLastName;
    @SerializedName("guardian_middle_name")
    @Expose
    public String guardianMiddleName;
    @SerializedName("guardian_email")
    @Expose
    public String guardianEmail;
    @SerializedName("guardian_phone_no")
    @Expose
    public String guardianPhoneNo;
    @SerializedName("guardian_address")
    @Expose
    public String guardianAddress;
    /**
     * Only the guardian group has a relation field.
     */
    @SerializedName("guardian_relation")
    @Expose
    public String guardianRelation;
    @SerializedName("stay_with")
    @Expose
    public String stayWith;
    @SerializedName("nin")
    @Expose
    public String nin;

    /**
     * Not annotated, so with Expose-only serialization it never reaches the JSON under a key of
     * its own.
     */
    public String imageString;
}
