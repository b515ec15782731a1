/*
 * Holds the request body of a staff profile update; Gson writes each field under the key named in
 * its SerializedName. The three editor pages fill it in turn: the bio data page sets the personal
 * fields, the school page sets departments, and the next-of-kin page sets the kin fields.
 */
package com.cyvaren.app.teacher.menu.item.staff.edit_profile;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The staff profile edits sent by updateProfile.
 */
public class StaffEditProfileModel {

    /**
     * New photo as a base64 data URI, or null to keep the current one.
     */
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
    @SerializedName("religion")
    public String religion;
    @SerializedName("marital_status")
    public String maritalStatus;
    @SerializedName("dob")
    public String dob;
    @SerializedName("nin")
    public String nin;
    /**
     * Ids of the departments ticked on the school page; an empty list when none are ticked.
     */
    @SerializedName("departments")
    public List<Integer> departments;
    @SerializedName("kin_first_name")
    public String kinFirstName;
    @SerializedName("kin_middle_name")
    public String kinMiddleName;
    @SerializedName("kin_last_name")
    public String kinLastName;
    @SerializedName("kin_relation")
    public String kinRelation;
    @SerializedName("kin_phone")
    public String kinPhone;
    @SerializedName("kin_email")
    public String kinEmail;
    @SerializedName("kin_address")
    public String kinAddress;
}
