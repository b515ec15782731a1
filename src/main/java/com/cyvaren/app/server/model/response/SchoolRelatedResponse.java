/*
 * Holds school option lists read from JSON; six of them share the id-and-name EntClass shape,
 * while subjects use another element type.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import com.cyvaren.app.server.GetSubjectsForRegResponse;

import java.io.Serializable;
import java.util.List;

/**
 * School entities offered as choices (class, division, department, club, team, session).
 */
public class SchoolRelatedResponse implements Serializable {

    @SerializedName("classes")
    public List<EntClass> classes;
    @SerializedName("divisions")
    public List<EntClass> divisions;
    @SerializedName("departments")
    public List<EntClass> departments;
    @SerializedName("clubs")
    public List<EntClass> clubs;
    @SerializedName("teams")
    public List<EntClass> teams;
    @SerializedName("sessions")
    public List<EntClass> sessions;
    @SerializedName("subjects")
    public List<GetSubjectsForRegResponse> subjects;

    /**
     * One id and display name; this one class serves all six lists above, so only the list an
     * entry sits in tells what kind of entry it is.
     */
    public static class EntClass implements Serializable {
        @SerializedName("id")
        public Integer id;
        @SerializedName("name")
        public String name;
    }
}
