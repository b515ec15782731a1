/*
 * Carries one calendar event read from JSON through annotated fields, with getters that return the
 * raw strings unparsed.
 */
package com.cyvaren.app.server.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A calendar event; dates as "yyyy-MM-dd".
 */
public class GetCalendarEventsResponse implements Serializable {

    @SerializedName("title")
    public String title;
    @SerializedName("start_date")
    public String startDate;
    /**
     * Nothing here checks the end date against the start date; both are kept as sent.
     */
    @SerializedName("end_date")
    public String endDate;

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
