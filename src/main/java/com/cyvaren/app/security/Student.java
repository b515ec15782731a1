package com.cyvaren.app.security;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A student enrolled at the security gate, with the fingerprint template captured for them. The
 * template stays on the device (it is not part of the JSON).
 */
public class Student implements Parcelable {

    @SerializedName("student_id")
    public String student_id;
    @SerializedName("name")
    public String name;
    @SerializedName("avatar")
    public String avatar;
    public transient byte[] fingerprint;

    public Student() {
    }

    protected Student(Parcel in) {
        student_id = in.readString();
        name = in.readString();
        avatar = in.readString();
        fingerprint = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(student_id);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeByteArray(fingerprint);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
