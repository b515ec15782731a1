/*
 * Lists the academic sessions available for a student report. Each session names its terms and
 * continuous-assessment entries, each with an id.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetStudentReportResponse implements Serializable {

    /**
     * Null when the key is absent.
     */
    @SerializedName("sessions")
    public List<Session> sessions = null;

    public static class Session implements Serializable {

        @SerializedName("session")
        @Expose
        public String name;

        @SerializedName("id")
        @Expose
        public Integer id;

        @SerializedName("terms")
        @Expose
        public List<Term> terms = null;

        /**
         * Null when the server sends no "ca" key.
         */
        @SerializedName("ca")
        public List<Ca> ca = null;

        public static class Term implements Serializable {

            @SerializedName("term")
            @Expose
            public String name;

            @SerializedName("id")
            @Expose
            public Integer id;
        }

        public static class Ca implements Serializable {

            @SerializedName("ca")
            public String name;

            @SerializedName("id")
            public Integer id;

        }
    }
}
