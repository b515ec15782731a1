/*
 * Shows a school's "about us" page from a GetSchoolProfileResponse that newInstance stores in the
 * arguments bundle and onCreate reads back, so onCreate must run before onCreateView uses it.
 * onCreateView binds the school texts, wires call and website taps, then finds the principal among
 * the teachers and hands them to updateUi to fill the principal's photo and name.
 */
package com.cyvaren.app.teacher.menu.item.info;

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

public class AboutUsTeacherFragment extends Fragment {

    /**
     * Profile read from the arguments in onCreate; every view binding and click handler reads from
     * it.
     */
    private GetSchoolProfileResponse data;
    private TextView bigInfo;
    private TextView webSite;
    private TextView schoolEmail;
    private TextView schoolPhones;
    private TextView workingTime;
    private ImageView principalAva;
    private TextView principalName;
    private TextView otherPhone;
    private LinearLayout personalnumberLayout;
    private LinearLayout othersnumberLayout;
    /**
     * First teacher whose user type is "principal", or null when there is none.
     */
    private GetSchoolProfileResponse.Teacher mainTeacher;

    public static Fragment newInstance(GetSchoolProfileResponse data) {
        Fragment fragment = new AboutUsTeacherFragment();
        Bundle bundle = new Bundle();
        // Stored under "item", the same key onCreate reads, so the data comes back when the system
        // recreates the fragment from its arguments.
        bundle.putSerializable("item", data);
        fragment.setArguments(bundle);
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
        View view = inflater.inflate(R.layout.about_us_fragment,container,false);
        bigInfo = view.findViewById(R.id.big_info);
        webSite = view.findViewById(R.id.web_site);
        schoolEmail = view.findViewById(R.id.school_email);
        schoolPhones = view.findViewById(R.id.school_phones);
        workingTime = view.findViewById(R.id.working_time);
        principalAva = view.findViewById(R.id.imageView37);
        principalName = view.findViewById(R.id.textView108);
        otherPhone = view.findViewById(R.id.other_phone);
        bigInfo.setText(data.getSchoolMessage());
        webSite.setText(data.getSchoolWebsite());
        schoolEmail.setText(data.getSchoolEmail());
        schoolPhones.setText(data.getPhone());
        otherPhone.setText(data.otherPhone);
        personalnumberLayout = view.findViewById(R.id.personal_lin);
        othersnumberLayout = view.findViewById(R.id.other_lin);
        workingTime.setText(String.format("%s - %s", data.getOpeningTime(), data.getClosingTime()));
        // Hidden by default and shown only when otherPhone has text, so an empty or null number
        // leaves no tappable row.
        othersnumberLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.otherPhone)) {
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
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    url = "http://" + url;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        // Stops at the first "principal" match; if none matches, updateUi is never called and the
        // principal views keep their layout defaults.
        for (GetSchoolProfileResponse.Teacher teacher : data.getTeachers()) {
            if (teacher.getUserType().equals("principal")) {
                mainTeacher = teacher;
                updateUi();
                break;
            }
        }
        return view;
    }

    /**
     * Fills the principal views from mainTeacher, loading the avatar through Picasso cropped to a
     * circle; an empty avatar URL skips the load and leaves the image view as it is.
     */
    private void updateUi() {
        if(mainTeacher != null){
            if ( mainTeacher.getAvatar().length() > 0) {
                Picasso.get()
                        .load(mainTeacher.getAvatar())
                        .transform(new CircleTransform())
                        .into(principalAva);
            }
            principalName.setText(mainTeacher.getName());
        }
    }
}
