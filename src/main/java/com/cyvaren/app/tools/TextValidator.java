package com.cyvaren.app.tools;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks for the registration forms.
 */
public class TextValidator {

    // Letters, with single spaces, hyphens or apostrophes between them, e.g. "Ada", "Mary-Jane", "O'Neil".
    private static final Pattern NAME = Pattern.compile("^[\\p{L}]+([ '\\-][\\p{L}]+)*$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$");

    public static boolean validateName(String name) {
        return name != null && NAME.matcher(name.trim()).matches();
    }

    /**
     * Email is optional on the bio-data form, so an empty value passes; anything else must look
     * like an address.
     */
    public static boolean validateEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return true;
        }
        return EMAIL.matcher(email.trim()).matches();
    }
}
