package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The reply envelope of every server call: {"status": int, "message": text, "data": T, "next": next page url}.
 * status 200 is ok and 401 means the token is unknown; a reply that never reached the server is marked
 * as no connection (status 0).
 */
public class BaseResponse<T> {

    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    /**
     * Link of the next page; empty or null on the last page.
     */
    @SerializedName("next")
    public String next;

    private transient boolean noConnection;

    public BaseResponse() {
    }

    public static <T> BaseResponse<T> noConnection(String message) {
        BaseResponse<T> response = new BaseResponse<>();
        response.noConnection = true;
        response.message = message;
        return response;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        return !noConnection && status == 200;
    }

    public boolean isNoConnection() {
        return noConnection;
    }

    public boolean isLogout() {
        return !noConnection && status == 401;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatusCode() {
        return status;
    }

    public void setStatusCode(int status) {
        this.status = status;
    }
}
