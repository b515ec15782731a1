/*
 * Gson model for the transfer-letter reply: destination school, who added it, their avatar, the
 * PDF link and creation time.
 */
package com.cyvaren.app.teacher.menu.item.transfer;

import com.google.gson.annotations.SerializedName;

public class GetTransferLetterResponse {

    @SerializedName("school")
    public String transferredTo;
    @SerializedName("added_by_name")
    public String addedBy;
    @SerializedName("added_by_avatar")
    public String addedByAvatar;
    @SerializedName("pdf")
    public String pdfLink;
    @SerializedName("created_at")
    public Date createdAt;

    /**
     * Holds created_at as two unparsed strings, the date text and the timezone name.
     */
    class Date {

        @SerializedName("date")
        String date;
        @SerializedName("timezone")
        String timezone;
    }
}
