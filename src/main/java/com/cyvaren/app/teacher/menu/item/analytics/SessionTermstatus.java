package com.cyvaren.app.teacher.menu.item.analytics;

import com.google.gson.annotations.SerializedName;

/**
 * The current session/term as shown in the menu header.
 */
public class SessionTermstatus {

    @SerializedName("sessionstatus")
    public String sessionstatus;
    @SerializedName("sessiontermdata")
    public String sessiontermdata;
}
