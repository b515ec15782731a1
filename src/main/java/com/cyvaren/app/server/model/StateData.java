/*
 * Gson fills these public fields from JSON keys named by the annotations, and Serializable lets a
 * whole state, areas included, be written as one object.
 */
package com.cyvaren.app.server.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A state of a country with its local government areas.
 */
public class StateData implements Serializable {

    @SerializedName("id")
    public Integer id;
    @SerializedName("state_name")
    public String stateName;
    @SerializedName("lga")
    public List<Lga> lga;

    /**
     * Serializable too, because serializing a StateData also writes every Lga in its list.
     */
    public static class Lga implements Serializable {
        @SerializedName("id")
        public Integer id;
        @SerializedName("lga_name")
        public String lgaName;
    }
}
