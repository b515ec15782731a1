/*
 * Holds the country choices a registration form offers, read from JSON as id and name pairs.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Choices offered by the registration forms.
 */
public class RegisterData implements Serializable {

    @SerializedName("countries")
    public List<Country> countries;

    public static class Country implements Serializable {
        /**
         * Boxed Integer, so a missing id is null.
         */
        @SerializedName("id")
        public Integer id;
        @SerializedName("country_name")
        public String countryName;
    }
}
