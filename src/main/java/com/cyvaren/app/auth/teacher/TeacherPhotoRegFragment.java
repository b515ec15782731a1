/*
 * Lets a staff member add a photo, which the shared staff model holds as a base64 PNG data URI
 * string, and blocks Next until one is set. Picking is handed to RegistrationPhoto, and the result
 * comes back through onActivityResult, where the bitmap is shown and encoded into the model.
 */
package com.cyvaren.app.auth.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.auth.RegistrationPhoto;

/**
 * Last staff registration step before the review: the staff photo, which the staff registration
 * needs. Opens ShowTeacherDetailsFragment.
 */
public class TeacherPhotoRegFragment extends Fragment {

    private ImageView photo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_photo_reg_fragment, container, false);
        photo = view.findViewById(R.id.reg_photo);
        String avatar = RegistrationTeacherActivity.registrationStaffModel.avatar;
        if (avatar != null) {
            // The data URI prefix is removed before Base64 decoding, so BitmapFactory receives
            // only the image bytes.
            byte[] bytes = Base64.decode(avatar.replace("data:image/png;base64,", ""), Base64.DEFAULT);
            photo.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        view.findViewById(R.id.reg_photo_btn).setOnClickListener(v -> RegistrationPhoto.showPickDialog(this));
        view.findViewById(R.id.back_buttn).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.next_btn).setOnClickListener(v -> {
            // The model is read at tap time rather than captured at view creation, so a photo set
            // later in onActivityResult is seen here.
            if (RegistrationTeacherActivity.registrationStaffModel.avatar == null) {
                Toast.makeText(getActivity().getApplicationContext(), "Add your photo", Toast.LENGTH_SHORT).show();
                return;
            }
            ((RegistrationTeacherActivity) getActivity()).getFragment(new ShowTeacherDetailsFragment());
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The model changes only when a bitmap comes back, so a cancelled or failed pick keeps the
        // previous photo.
        Bitmap bitmap = RegistrationPhoto.getBitmap(getActivity(), requestCode, resultCode, data);
        if (bitmap != null) {
            photo.setImageBitmap(bitmap);
            RegistrationTeacherActivity.registrationStaffModel.avatar = RegistrationPhoto.toDataUri(bitmap);
        }
    }
}
