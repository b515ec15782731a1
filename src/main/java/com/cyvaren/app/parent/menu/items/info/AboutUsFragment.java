/*
 * Shows one school profile that arrives through the fragment arguments: contact text, opening
 * hours, tap-to-call phone rows, a website link and the principal's name and avatar. newInstance
 * stores the response under "item" and onCreate reads it back. onCreateView then binds each view
 * and fills it from that object, so the arguments must be set before onCreate runs.
 */
package com.cyvaren.app.parent.menu.items.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.model.response.GetSchoolProfileResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

public class AboutUsFragment extends Fragment {
    /**
     * Serializable profile read from the arguments in onCreate; every view and click handler reads
     * from it.
     */
    private GetSchoolProfileResponse data;
    private TextView bigInfo, webSite, schoolEmail, schoolPhones, workingTime, principalName, otherPhone;
    private ImageView principalAva;
    private LinearLayout personalnumberLayout, othersnumberLayout;
    /**
     * First teacher whose user type is "principal"; it stays null when there is none, and updateUi
     * then leaves the principal views untouched.
     */
    private GetSchoolProfileResponse.Teacher mainTeacher;

    public static Fragment newInstance(GetSchoolProfileResponse response) {
        Fragment fragment = new AboutUsFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", response);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (GetSchoolProfileResponse) getArguments().getSerializable("item");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.about_us_fragment, container, false);
        bigInfo = root.findViewById(R.id.big_info);
        webSite = root.findViewById(R.id.web_site);
        schoolEmail = root.findViewById(R.id.school_email);
        schoolPhones = root.findViewById(R.id.school_phones);
        workingTime = root.findViewById(R.id.working_time);
        principalAva = root.findViewById(R.id.imageView37);
        principalName = root.findViewById(R.id.textView108);
        otherPhone=root.findViewById(R.id.other_phone);
        personalnumberLayout=root.findViewById(R.id.personal_lin);
        othersnumberLayout=root.findViewById(R.id.other_lin);

        bigInfo.setText(data.getSchoolMessage());
        webSite.setText(data.getSchoolWebsite());
        schoolEmail.setText(data.getSchoolEmail());
        schoolPhones.setText(data.getPhone());
        otherPhone.setText(data.otherPhone);
        // Hours are joined as "opening - closing", for example "08:00 - 16:00".
        workingTime.setText(String.format("%s - %s", data.getOpeningTime(), data.getClosingTime()));

        // The secondary phone row starts hidden and is shown only when otherPhone is neither null
        // nor empty.
        othersnumberLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.otherPhone)){
            othersnumberLayout.setVisibility(View.VISIBLE);
        }
        othersnumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.doCall(getActivity(), data.otherPhone);
            }
        });

        personalnumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tools.doCall(getActivity(), data.getPhone());
            }
        });

        webSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = data.getSchoolWebsite();
                if (!url.startsWith("https://") && !url.startsWith("http://")){
                    url = "http://" + url;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);

            }
        });

        // Stops at the first principal found, so any later teacher with the same type is ignored.
        for (GetSchoolProfileResponse.Teacher t : data.getTeachers()){
            if (t.getUserType().equals("principal")){
                mainTeacher = t;
                updateUi();
                break;
            }
        }
        return root;
    }

    private void updateUi() {
        if (mainTeacher != null) {
            // An empty avatar string skips the Picasso load and leaves the layout's default image;
            // otherwise the image is cropped to a circle by CircleTransform.
            if (mainTeacher.getAvatar().length() > 0) {
                Picasso.get().load(mainTeacher.getAvatar()).transform(new CircleTransform()).into(principalAva);
            }
            principalName.setText(mainTeacher.getName());
        }
    }
}
