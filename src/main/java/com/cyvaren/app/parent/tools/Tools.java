package com.cyvaren.app.parent.tools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.auth.LoginActivity;

/**
 * Small helpers shared by the parent and teacher screens.
 */
public class Tools {

    /**
     * Ends the session (SharedPreferenceManager.logOut) and opens the login screen as the only
     * activity of a new task, so Back cannot return to a signed-in screen.
     */
    public static void logout(Context context) {
        new SharedPreferenceManager(context).logOut();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Calls the number when CALL_PHONE is granted (LoginActivity asks for it); otherwise opens
     * the dialer with the number filled in.
     */
    public static void doCall(Context context, String phone) {
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
