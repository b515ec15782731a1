package com.cyvaren.app;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.MediaType;

/**
 * App-wide constants: the server address, the JSON media type and the date formats shared by the
 * models and screens.
 */
public class Constants {

    /**
     * Root of the school server, always ending with "/". Set with the system property
     * "cyvaren.server".
     */
    public static final String BASE_URL = withSlash(System.getProperty("cyvaren.server", "https://api.example/"));

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** e.g. 2024-05-01 */
    public static final DateFormat yearMonthDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /** e.g. 2024-05-01 13:45:00 */
    public static final DateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /** e.g. 2024-05-01 01:45 PM */
    public static final DateFormat fullDateFormatPMAM = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);

    /** e.g. 01 May 2024 */
    public static final DateFormat dayMonthYear = new SimpleDateFormat("dd MMM yyyy", Locale.US);

    /** e.g. 01 May */
    public static final DateFormat monthDateFormat = new SimpleDateFormat("dd MMM", Locale.US);

    /** Day of the month, e.g. 01 */
    public static final DateFormat dateNumberFormat = new SimpleDateFormat("dd", Locale.US);

    /** e.g. May 2024 */
    public static final DateFormat yearFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
