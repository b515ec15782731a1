/*
 * Shows the teacher profile passed in the "teacher_profile" intent extra in a header, and hosts
 * three edit pages in a pager whose page changes through goToPage. The pager adapter forwards each
 * page's next and previous buttons to the callbacks here. Tapping the avatar area offers the
 * camera or the gallery, and the chosen image is kept as a PNG base64 data URI for upload. The
 * last page's next button puts that image into the shared model and submits the model through
 * ServerApi; on success the activity finishes with RESULT_OK.
 */
package com.cyvaren.app.teacher.menu.item.staff.edit_profile;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherProfileResponse;
import com.cyvaren.app.server.model.response.teacher.UpdatedTeacherProfileresponse;
import com.cyvaren.app.tools.CircleTransform;
import com.cyvaren.app.tools.CustomViewPager;
import com.google.android.gms.common.util.IOUtils;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StaffEditProfileFragment extends Fragment implements StaffEditProfilePagerAdapter.OnPagerAdapterListener {
    private ImageView userIcon, camera;
    private TextView userName, userCountry, userAddress, timelineTab, notificationTab, assigmentTab;
    private RelativeLayout relativeLayout;
    private CustomViewPager viewPager;
    private LinearLayout tabContainer;
    private GetTeacherProfileResponse profileResponse;

    /**
     * These request codes must stay distinct so that onRequestPermissionsResult and
     * onActivityResult can tell which flow returned.
     */
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private static final int CAMERA_REQUEST = 1888;
    private final static int PICK_PHOTO_FOR_AVATAR = 22;

    private Intent intent;

    private StaffEditProfilePagerAdapter myPagerAdapter;

    /**
     * Stays null until an image has been picked or taken; only a non-empty value replaces the
     * avatar in the model on submit.
     */
    private String base64;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.student_profile_teacher_fragment, container, false);
        // A new model is made each time the view is created, so values written into the earlier
        // model are dropped whenever the view is recreated.
        StaffEditProfileActivity.staffEditProfileModel = new StaffEditProfileModel();

        ((TextView) view.findViewById(R.id.textView9)).setText("Edit Profile");
        view.findViewById(R.id.edit_profile).setVisibility(View.GONE);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> {
            getActivity().onBackPressed();
        });

        camera = view.findViewById(R.id.camera);
        userIcon =  view.findViewById(R.id.imageView8);
        userName =  view.findViewById(R.id.textView8);
        userCountry = view.findViewById(R.id.class_field);
        userAddress =view.findViewById(R.id.textView31);

        viewPager = view.findViewById(R.id.view_pager);
        timelineTab =view.findViewById(R.id.timeline_tab);
        notificationTab =view.findViewById(R.id.notification_tab);
        assigmentTab =view.findViewById(R.id.assigment_tab);
        tabContainer =view.findViewById(R.id.tab_container);
        relativeLayout =view.findViewById(R.id.relative_camera);

        // Precondition: the launching intent must carry the profile under this key. If it is
        // missing, profileResponse is null and reading bioData below throws.
        profileResponse  =(GetTeacherProfileResponse) getActivity().getIntent().getSerializableExtra("teacher_profile");

        // The child fragment manager nests the page fragments inside this fragment. Registering
        // this fragment as listener routes every page button to the callbacks below.
        myPagerAdapter = new StaffEditProfilePagerAdapter(getActivity(), getChildFragmentManager(), profileResponse);
        myPagerAdapter.setListener(this);
        viewPager.setAdapter(myPagerAdapter);
        goToPage(0);
        viewPager.disableScroll(true);

        GetTeacherProfileResponse.BioData bioData = profileResponse.bioData;
        GetTeacherProfileResponse.School school = profileResponse.school;

        Picasso.get().load(bioData.avatar).transform(new CircleTransform()).into(userIcon);
        // String.format turns a null full name into the text "null" rather than an empty label.
        userName.setText(String.format("%s", bioData.getFullName()));
        userCountry.setText(school.staffType);
        userAddress.setText(bioData.address);

        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfilePicSelectionDialog();
            }
        });

        return view;
    }


    /**
     * Shows the page at position and highlights its tab: the matching tab gets the yellow line
     * background and white text, and the other two get a transparent background and the
     * navigation_disable colour. A position outside 0 to 2 still changes the page but leaves the
     * tab styling as it was.
     */
    private void goToPage(int position) {
        viewPager.setCurrentItem(position);
        switch (position) {
            case 0: {
                timelineTab.setBackgroundResource(R.drawable.bg_yellow_line);
                notificationTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                assigmentTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
            }
            break;
            case 1: {
                timelineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                notificationTab.setBackgroundResource(R.drawable.bg_yellow_line);
                assigmentTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));

                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
            }
            break;
            case 2:{
                timelineTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                notificationTab.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
                assigmentTab.setBackgroundResource(R.drawable.bg_yellow_line);

                timelineTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                notificationTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.navigation_disable));
                assigmentTab.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            }
            break;

        }
    }

    /**
     * The page flow is bio data (0) to school (1) to next of kin (2), and each previous button
     * goes back one page.
     */
    @Override
    public void onBiodataNextClicked() {
        goToPage(1);
    }

    @Override
    public void onSchoolPreviousClicked() {
        goToPage(0);
    }

    @Override
    public void onSchoolNextClicked() {
        goToPage(2);
    }

    @Override
    public void onKinPreviousClicked() {
        goToPage(1);
    }

    /**
     * Submits the profile from the last page. An image chosen in this session overrides the
     * avatar. Without one, the model's avatar is left as the model already holds it.
     */
    @Override
    public void onKinNextClicked() {
        if (!TextUtils.isEmpty(base64)) {
           StaffEditProfileActivity.staffEditProfileModel.avatar = base64;
        }

        // Sends the collected profile data to the server
        ServerApi.Teacher.updateProfile(getActivity(), StaffEditProfileActivity.staffEditProfileModel,
                new ServerApi.OnFinishedListener<BaseResponse<UpdatedTeacherProfileresponse>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<UpdatedTeacherProfileresponse> result) {
                        // Three outcomes: with no connection only a toast is shown; on success a
                        // dialog ends the screen; any other failure shows the error dialog and
                        // keeps the user on the page.
                        if (result.isNoConnection()) {
                            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                        } else {
                            if (result.isOk()) {
                                // Not cancelable, so the only way out is the ok button, which sets
                                // RESULT_OK for the caller and finishes the activity.
                                new AlertDialog.Builder(getActivity())

                                        .setMessage("Information updated.")
                                        .setCancelable(false)
                                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent();
                                                getActivity().setResult(Activity.RESULT_OK,intent);
                                                getActivity().finish();
                                                dialog.dismiss();
                                            }
                                        })
                                        .show();
                            } else {
                                showErrorDialog();
                            }
                        }
                    }
                }
        );
    }

    private void showErrorDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Error !");
        alertDialog.setMessage("Unable to update profile");
        alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
    }


    /**
     * Choices are matched by their label text, so any change to a label must be made both in this
     * array and in the comparisons below.
     */
    private void showProfilePicSelectionDialog() {
        CharSequence[] items = {"Take a Photo", "Choose From Gallery",
                "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take a Photo")) {

                    // Without camera permission it asks first, and the capture is then started
                    // from onRequestPermissionsResult once permission is granted. Calling the
                    // fragment's requestPermissions sends the answer to this fragment.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                MY_CAMERA_PERMISSION_CODE);
                    } else {
                        Intent cameraIntent = new
                                Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(cameraIntent, CAMERA_REQUEST);
                    }

                } else if (items[item].equals("Choose From Gallery")) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_PHOTO_FOR_AVATAR);


                } else if (items[item].equals("Cancel")) {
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
            // An empty grantResults array is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new
                        Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(getActivity(), "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery result with no data intent is ignored, leaving any earlier image in place.
        if (requestCode == PICK_PHOTO_FOR_AVATAR && resultCode == Activity.RESULT_OK) {

            final Bitmap bitmap;
            if (data == null) {
                return;
            }

            try {
                Uri filePath = data.getData();
                InputStream inputStream = getActivity().getContentResolver().openInputStream(filePath);

                // The picked picture is sent re-encoded as PNG, as its data URI says, and shown
                // as the preview.
                byte[] bytes = IOUtils.toByteArray(inputStream);
                IOUtils.closeQuietly(inputStream);

                // The image is decoded from the picked Uri and compressed to PNG. PNG is lossless,
                // so the quality value of 70 has no effect on the output.
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), filePath);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);

                userIcon.setImageBitmap(bitmap);
                // NO_PADDING drops the trailing '=' characters, so 4 bytes encode to 6 characters
                // instead of 8. NO_WRAP is not set, so a line break still follows every 76 output
                // characters.
                base64 = "data:image/png;base64," + Base64.encodeToString(stream.toByteArray(), Base64.NO_PADDING);

            } catch (IOException e) {
                // On a read or decode failure the trace is printed, and base64 keeps its previous
                // value.
                e.printStackTrace();
            }

        } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            // Without an output Uri the camera returns only a small thumbnail bitmap in the "data"
            // extra. The upload bytes come from encodeTobase64 at quality 90, not from the stream
            // filled just below.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 70, stream);
            userIcon.setImageBitmap(photo);

            base64 = "data:image/png;base64," + Base64.encodeToString(encodeTobase64(photo), Base64.NO_PADDING);
        }

    }
    /**
     * Despite its name it returns the raw PNG bytes, not base64 text; the caller does the base64
     * step.
     */
    public static byte[] encodeTobase64(Bitmap image) {
        Bitmap immage = image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        immage.compress(Bitmap.CompressFormat.PNG, 90, baos);

        byte[] b = baos.toByteArray();
        return b;
    }

    /**
     * Uses DEFAULT flags, so unlike the data URIs built above the output keeps its padding and
     * line breaks and has no data-URI prefix.
     */
    private String encodeImageToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);

        return imageEncoded;
    }
    /**
     * Decodes base64 text with default flags and then decodes the bytes as an image. BitmapFactory
     * returns null when the bytes are not a decodable image.
     */
    public Bitmap decodeToBase64(String input) {
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }


}
