/*
 * Gson target for a school event, holding title, date, venue, description, image and time strings,
 * and able to tell whether the event has yet to start.
 */
package com.cyvaren.app.server.model.response;

import com.cyvaren.app.Constants;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class GetSchoolEventResponse implements Serializable {

    @SerializedName("event_title")
    public String eventTitle;

    @SerializedName("event_date")
    public String eventDate;

    @SerializedName("event_venue")
    public String eventVenue;

    @SerializedName("event_description")
    public String eventDescription;

    @SerializedName("event_image")
    public String eventImage;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;

    public boolean isUpcoming(){
        Date startDate = null;
        // The date and start time are joined with one space so that the combined text can be read
        // by the date-time format in Constants.fullDateFormatPMAM.
        String dateToBeParsed = eventDate + " " + startTime;
        try {
            startDate = Constants.fullDateFormatPMAM.parse(dateToBeParsed);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An unparsable combination leaves startDate null and counts as not upcoming; otherwise
        // the start must be strictly later than now.
        return startDate != null && startDate.getTime() > Calendar.getInstance().getTimeInMillis();
    }

}
