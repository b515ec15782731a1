package com.cyvaren.app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The photo of a registration step: the user takes one with the camera or picks one from the
 * gallery, and it is sent as a "data:image/png;base64," URI in the model's avatar field (the
 * review screens strip that prefix to show it).
 */
public class RegistrationPhoto {
    public static final int CAMERA_REQUEST = 1888;
    public static final int PICK_PHOTO_FOR_AVATAR = 22;
    /**
     * Longest side of the stored photo, so the request body stays small.
     */
    private static final int MAX_SIDE = 512;

    public static void showPickDialog(final Fragment fragment) {
        final CharSequence[] items = {"Take a Photo", "Choose From Gallery", "Cancel"};
        new AlertDialog.Builder(fragment.getActivity()).setItems(items, (dialog, which) -> {
            if (which == 0) {
                fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
            } else if (which == 1) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                fragment.startActivityForResult(intent, PICK_PHOTO_FOR_AVATAR);
            } else {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The photo delivered to onActivityResult, or null when the result is not a picked photo.
     */
    public static Bitmap getBitmap(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Bitmap bitmap = null;
        if (requestCode == PICK_PHOTO_FOR_AVATAR && data.getData() != null) {
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                Toast.makeText(context, "Could not read the selected photo", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_REQUEST && data.getExtras() != null) {
            // Without an output URI the camera returns a thumbnail under "data".
            bitmap = (Bitmap) data.getExtras().get("data");
        }
        if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_SIDE) {
            float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        return bitmap;
    }

    public static String toDataUri(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
        return "data:image/png;base64," + Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
