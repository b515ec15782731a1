/*
 * Describes the signed-in account as Gson fills it from the login JSON, with private fields read
 * through getters. Only the name, email, avatar, address and country fields have setters, so only
 * those can change after parsing; the identity, token, role and class fields stay as sent. Each
 * role is a separate boolean, so one account may carry several roles at once.
 */
package com.cyvaren.app.server.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The signed-in user (parent's student or staff member) as sent by login; stored in preferences
 * inside its BaseResponse.
 */
public class LoginResponse implements Serializable {

    /**
     * Boxed Integer, so this is null if the reply has no id.
     */
    @SerializedName("id")
    private Integer id;
    /**
     * Token read from the login reply; it is exposed only through a getter.
     */
    @SerializedName("api_token")
    private String apiToken;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("staff_type")
    private String staffType;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("middle_name")
    private String middleName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("email")
    private String email;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("address")
    private String address;
    @SerializedName("country")
    private String country;
    @SerializedName("class")
    private String classField;
    @SerializedName("division_arm")
    private String divisionArm;
    /**
     * Each role flag is a primitive boolean, so a missing key reads as false rather than null.
     */
    @SerializedName("is_class_teacher")
    private boolean isClassTeacher;
    @SerializedName("is_principal")
    private boolean isPrincipal;
    @SerializedName("is_vice_principal")
    private boolean isVicePrincipal;
    @SerializedName("is_teacher")
    private boolean isTeacher;
    @SerializedName("is_exam_officer")
    private boolean isExamOfficer;
    @SerializedName("is_security")
    private boolean isSecurity;

    public Integer getId() {
        return id;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserType() {
        return userType;
    }

    public String getStaffType() {
        return staffType;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * First, middle and last name joined by spaces, skipping empty parts.
     */
    public String getFullName() {
        // Uses the same joinNames as the profile BioData classes, so names are formatted alike.
        return joinNames(firstName, middleName, lastName);
    }

    /**
     * The given names joined by spaces, skipping empty ones.
     */
    public static String joinNames(String... names) {
        // Builds the result piece by piece; if no part is non-empty, it returns an empty string.
        StringBuilder sb = new StringBuilder();
        for (String part : names) {
            // TextUtils.isEmpty treats both null and "" as empty; a part made only of spaces is
            // not empty and is kept.
            if (!TextUtils.isEmpty(part)) {
                // A space goes in only between kept parts, so ("A", "", "C") gives "A C" with no
                // leading, trailing or doubled space.
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getClassField() {
        return classField;
    }

    public String getDivisionArm() {
        return divisionArm;
    }

    /**
     * The getter keeps its snake_case name as it stands and returns the is_class_teacher flag.
     */
    public boolean is_class_teacher() {
        return isClassTeacher;
    }

    public boolean isPrincipal() {
        return isPrincipal;
    }

    public boolean isVicePrincipal() {
        return isVicePrincipal;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    public boolean isExamOfficer() {
        return isExamOfficer;
    }

    public boolean isSecurity() {
        return isSecurity;
    }
}
