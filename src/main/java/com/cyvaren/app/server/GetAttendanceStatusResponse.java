/*
 * Gson fills the public message field from the "message" key of a JSON reply.
 */
package com.cyvaren.app.server;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetAttendanceStatusResponse implements Serializable {
    @SerializedName("message")
    public String message;

    private String getMessage(){
        return message;
    }
}
