/*
 * Shows the student profile header in edit mode and hosts a two-tab pager whose pages come from
 * StudentEditProfilePagerAdapter, built from the edit-page data fetched in onCreate. The avatar
 * comes from the "student_profile" extra on the hosting activity's intent, and the class and
 * division labels come from the stored login info. A new picture can be taken with the camera or
 * picked from a gallery. The picture is shown in the header, stored as Base64 in the shared
 * StudentProfileEditActivity.editProfileParentModel, and kept with a "data:image/png;base64,"
 * prefix in base64. When a page reports that the biodata step is done, the whole model is sent to
 * the server. On success the stored user name is updated and the activity finishes with RESULT_OK.
 */
package com.cyvaren.app.parent.menu.items.student.profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetEditProfilepageResponse;
import com.cyvaren.app.server.model.response.GetProfileResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.cyvaren.app.tools.CustomViewPager;
import com.google.android.gms.common.util.IOUtils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements the pager adapter's listener so the pages can move the pager back to page 0 and start
 * the submission.
 */
public class StudentProfileEditFragment extends Fragment implements StudentEditProfilePagerAdapter.OnPagerAdapterListener {

    private ImageView profileImageview;
    private ImageView userIcon;
    private ImageView editprofile;
    private TextView userName;
    private TextView userCountrie;
    private TextView userAddress;
    private TextView headername;
    private ImageView changeImage;
    private TextView edit_profile;
    private CustomViewPager viewPager;
    private TextView timelineTab;
    private TextView notificationTab;
    private TextView assigmentTab;
    private LinearLayout tabContainer;
    /**
     * Holds the gallery-pick intent between building it in the dialog and launching it.
     */
    Intent intent;
    /**
     * The three request codes differ so the permission callback and onActivityResult can tell the
     * camera flow, the permission request and the gallery flow apart.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private static final int CAMERA_REQUEST = 1888;
    private static final int PICK_PHOTO_FOR_AVATAR = 22;
    /**
     * Stays null until an image is chosen. apicallforEditProfileData overwrites the model's avatar
     * only when this is non-null, so a save without a new picture leaves the model's avatar as it
     * was.
     */
    private String base64;

    private GetProfileResponse getProfileResponse;
    private StudentEditProfilePagerAdapter myPagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts in onCreate, before onCreateView. updateUI writes to userName and
        // viewPager, so it relies on the response arriving after the view has been inflated.
        ServerApi.Student.showdatainEditProfile(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<GetEditProfilepageResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetEditProfilepageResponse> result) {
                // The fragment may be detached by the time the response returns. getActivity() is
                // then null, so all UI work is skipped.
                if (getActivity() == null) {
                    return;
                }
                // A result that is none of no-connection, ok or logout falls through every branch,
                // and nothing is shown.
                if (result.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (result.isOk()) {
                    updateUI(result.getData());
                } else if (result.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });
    }

    /**
     * Builds the pager from the edit-page response and sets the name from its biodata. It
     * registers this fragment as the adapter's listener, then styles the first tab.
     */
    private void updateUI(GetEditProfilepageResponse result) {

        myPagerAdapter = new StudentEditProfilePagerAdapter(getActivity(), getChildFragmentManager(), result);
        this.userName.setText(result.bioData.getFullName());
        viewPager.setAdapter(myPagerAdapter);
        myPagerAdapter.setOnPagerAdapterListener(this);

        // Setting an adapter does not call onPageSelected for the first page, so the initial tab
        // styling is applied here directly.
        goToPage(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_profile_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> {
            getActivity().onBackPressed();
        });
        this.userIcon = view.findViewById(R.id.imageView8);
        this.userName = view.findViewById(R.id.textView8);
        this.userCountrie = view.findViewById(R.id.class_field);
        this.userAddress = view.findViewById(R.id.textView31);
        editprofile = view.findViewById(R.id.imageViewedit);
        // The edit icon and the edit label below are hidden because this screen is already the
        // edit screen.
        editprofile.setVisibility(View.GONE);
        headername = view.findViewById(R.id.textView9);
        changeImage = view.findViewById(R.id.imageViewcamera);
        edit_profile = view.findViewById(R.id.edit_field);
        edit_profile.setVisibility(View.GONE);
        headername.setText("Edit Profile");
        // Class and division are read from the login info saved in shared preferences, not from
        // the server response.
        final LoginResponse userinfo = new SharedPreferenceManager(getActivity()).getUserInfo().getData();
        userCountrie.setText(String.format("Class: %s", userinfo.getClassField()));
        userAddress.setText(String.format("Division/Arm: %s", userinfo.getDivisionArm()));

        this.timelineTab = view.findViewById(R.id.timeline_tab);
        this.notificationTab = view.findViewById(R.id.notification_tab);
        this.assigmentTab = view.findViewById(R.id.assigment_tab);
        this.tabContainer = view.findViewById(R.id.tab_container);
        this.viewPager = view.findViewById(R.id.view_pager);
        // Calls the custom pager's disableScroll(true). In this file, page changes come from
        // setCurrentItem in onParentBackClicked.
        viewPager.disableScroll(true);
        changeImage.setVisibility(View.VISIBLE);

        // Requires the hosting activity's intent to carry a GetProfileResponse under
        // "student_profile", as StudentProfileFragment's edit button supplies it. If the extra is
        // absent, getProfileResponse is null and the next line fails.
        getProfileResponse = (GetProfileResponse) getActivity().getIntent().getSerializableExtra("student_profile");
        GetProfileResponse.BioData bioData = getProfileResponse.bioData;

        // Picasso loads the avatar URL asynchronously and crops it to a circle before placing it
        // in userIcon.
        Picasso.get().load(bioData.avatar).transform(new CircleTransform()).into(userIcon);

        changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfilepicSelectionOptionDialog();
            }
        });

        // Only the timeline and assignment tabs are shown here. That is why goToPage styles just
        // those two.
        notificationTab.setVisibility(View.GONE);
        assigmentTab.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with whichever page the pager lands on.
                goToPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    /**
     * Page 0 highlights the timeline tab and page 1 highlights the assignment tab. Any other value
     * leaves the styling unchanged.
     */
    private void goToPage(int page) {
        switch (page) {
            case 0:
                timelineTab.setBackgroundResource(R.drawable.bg_yellow_line);
                assigmentTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                break;
            case 1:
                assigmentTab.setBackgroundResource(R.drawable.bg_yellow_line);
                timelineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                break;
        }
    }

    /**
     * Applies the same styling as goToPage(0) and then returns the pager to page 0. If the page
     * actually changes, onPageSelected restyles it again.
     */
    @Override
    public void onParentBackClicked() {
        timelineTab.setBackgroundResource(R.drawable.bg_yellow_line);
        assigmentTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onBiodataNextClicked() {
        apicallforEditProfileData();
    }

    @Override
    public void onParentSaveClicked() {

    }

    /**
     * Matches the chosen option by its label text. The strings in items must stay identical to the
     * ones compared in onClick, or a choice does nothing.
     */
    private void showProfilepicSelectionOptionDialog() {
        final CharSequence[] items = {"Take a Photo", "Choose From Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("Take a Photo")) {
                    // Without camera permission, the request is sent and the capture continues in
                    // onRequestPermissionsResult. With permission, the camera starts at once.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                MY_CAMERA_PERMISSION_CODE);
                    } else {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }

                } else if (items[which].equals("Choose From Gallery")) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_PHOTO_FOR_AVATAR);

                } else if (items[which].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            // Only the camera permission was requested, so index 0 holds its result.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(getActivity(), "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // In the gallery flow, a cancelled pick returns early through the null check. Otherwise
        // the file is read twice: once as raw bytes for base64 and once decoded to a Bitmap for
        // the preview and imageString.
        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            try {
                Uri returnUri = data.getData();
                final InputStream is = this.getActivity().getContentResolver().openInputStream(returnUri);
                byte[] dbt = IOUtils.toByteArray(is);
                // The raw-byte stream is closed here; getBitmap then opens the URI again on its
                // own.
                IOUtils.closeQuietly(is);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getActivity().getContentResolver(), returnUri);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
                // imageString gets the bitmap re-encoded as PNG with Base64.DEFAULT. The base64
                // field gets the file's original bytes with NO_PADDING and a data-URI prefix.
                StudentProfileEditActivity.editProfileParentModel.imageString=encodeImageTobase64(bitmap);
                userIcon.setImageBitmap(bitmap);
                base64 = "data:image/png;base64," + Base64.encodeToString(dbt, Base64.NO_PADDING);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // ACTION_IMAGE_CAPTURE launched without an output URI returns a small thumbnail Bitmap
            // in the "data" extra. That thumbnail is what gets encoded here.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 70, baos);
            StudentProfileEditActivity.editProfileParentModel.imageString=encodeImageTobase64(photo);
            userIcon.setImageBitmap(photo);
            // encodeTobase64 supplies PNG bytes at quality 90. They are Base64-encoded without
            // padding and prefixed the same way as in the gallery flow.
            base64 = "data:image/png;base64," + Base64.encodeToString(encodeTobase64(photo), Base64.NO_PADDING);
        }
    }


    /**
     * Compresses to PNG, a lossless format for which Android ignores the quality argument. It
     * returns Base64 text with the DEFAULT flag, which wraps lines.
     */
    private String encodeImageTobase64(Bitmap image) {
        Bitmap bitmap = image;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);

        return encodedImage;
    }
    /**
     * Returns the image as PNG-compressed bytes; the caller does the Base64 step.
     */
    public static byte[] encodeTobase64(Bitmap image)
    {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 90, baos);
        byte[] b = baos.toByteArray();
        return b;
    }
    /**
     * Sends the entire shared StudentProfileEditActivity.editProfileParentModel, including any
     * name fields set elsewhere, after copying in the new avatar if one was picked.
     */
    private void apicallforEditProfileData() {
        if (base64 != null) {
            StudentProfileEditActivity.editProfileParentModel.avatar=base64;
        }
        ServerApi.Student.editProfile(getActivity(), StudentProfileEditActivity.editProfileParentModel, new ServerApi.OnFinishedListener<BaseResponse>() {
            @Override
            public void onFinishedListener(BaseResponse result) {
                if (result.isOk()) {

                    // update the locally stored user name
                    SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(getActivity());
                    BaseResponse<LoginResponse> loginInfo = sharedPreferenceManager.getUserInfo();
                    LoginResponse loginResponse = loginInfo.getData();
                    // Copies only first, middle and last name into the stored login data. Other
                    // edited fields are not reflected locally.
                    loginResponse.setFirstName(StudentProfileEditActivity.editProfileParentModel.firstName);
                    loginResponse.setMiddleName(StudentProfileEditActivity.editProfileParentModel.middleName);
                    loginResponse.setLastName(StudentProfileEditActivity.editProfileParentModel.lastName);
                    // Writes the modified login wrapper back so later reads through
                    // SharedPreferenceManager see the new name.
                    sharedPreferenceManager.setUserInfo(loginInfo);

                    // The dialog cannot be cancelled, so the user must press ok. Pressing it sets
                    // RESULT_OK, which makes StudentProfileFragment fetch the profile again.
                    AlertDialog builder = new AlertDialog.Builder(getActivity())
                            .setMessage("This update is subject to approval by the school.")
                            .setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    // On failure, the server's message is shown and the activity stays open so the
                    // user can try again.
                    AlertDialog builder = new AlertDialog.Builder(getActivity())
                            .setTitle("Something is Wrong")
                            .setMessage(result.getMessage())
                            .setCancelable(false)
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }
}
