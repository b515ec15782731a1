/*
 * Shows a student's bio data, which arrives as a GetProfileResponse.BioData object in the fragment
 * arguments. newInstance stores the object under "item", and onCreate reads it back into bioData.
 * onCreateView then inflates the layout and looks up each view. It calls showhidedata to set
 * whether the LGA and state rows are visible, and then fills every text view and the teacher
 * avatar from bioData. onCreate must run before onCreateView, because every view is filled from
 * the field that onCreate sets.
 */
package com.cyvaren.app.parent.menu.items.student.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetProfileResponse;
import com.cyvaren.app.tools.CircleTransform;
import com.squareup.picasso.Picasso;

public class BioDataFragment extends Fragment {

    private TextView stateOfOrigin;
    private TextView bith;
    private TextView nin;
    private TextView homeAddress;
    private TextView religion;
    private TextView teacher;
    private TextView lgaField;
    private TextView countyField;
    private TextView ageValue;
    private LinearLayout lgafieldlin;
    private LinearLayout statefieldlin;
    private ImageView teacherIcon;
    /**
     * Passes the data through arguments rather than a constructor, so the framework can rebuild
     * the fragment from the same Bundle; the "item" key must match the one read in onCreate.
     */
    public static Fragment newInstance(GetProfileResponse.BioData bioData) {
        Fragment fragment = new BioDataFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("item", bioData);
        fragment.setArguments(extras);
        return fragment;
    }

    private GetProfileResponse.BioData bioData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, including when the framework recreates the fragment, so bioData
        // always comes from the saved arguments.
        this.bioData = (GetProfileResponse.BioData) getArguments().getSerializable("item");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bio_data_fragment, container, false);
        stateOfOrigin = view.findViewById(R.id.textView71);
        bith = view.findViewById(R.id.textView73);
        nin = view.findViewById(R.id.nin_value);
        homeAddress = view.findViewById(R.id.textView75);
        religion = view.findViewById(R.id.textView77);
        teacher = view.findViewById(R.id.textView79);
        ageValue = view.findViewById(R.id.age_value);
        lgafieldlin=view.findViewById(R.id.lga_field_one);
        statefieldlin=view.findViewById(R.id.state_field_one);
        lgaField = view.findViewById(R.id.lga_field);
        countyField = view.findViewById(R.id.county_field);
        teacherIcon = view.findViewById(R.id.imageView49);

        // Visibility is decided before any text is set; hidden rows still get their text but stay
        // GONE.
        showhidedata();
        stateOfOrigin.setText(bioData.getStateOfOrigin());
        bith.setText(bioData.getDob());
        homeAddress.setText(bioData.getAddress());
        religion.setText(bioData.getReligion());
        teacher.setText(bioData.getClassTeacher());

        // These four values are read straight from public fields, not through getters as above.
        lgaField.setText(bioData.lga);
        ageValue.setText(bioData.age);
        countyField.setText(bioData.country);
        nin.setText(bioData.nin);

        // Only a non-null, non-empty avatar URL is loaded, otherwise the image view keeps its
        // layout default. Picasso loads it asynchronously and crops it through CircleTransform
        // before it is shown.
        if(bioData.teacherAvatar != null && bioData.teacherAvatar.length() > 0) {
            Picasso.get().load(bioData.teacherAvatar).transform(new CircleTransform()).into(teacherIcon);
        }
        return view;
    }

    /**
     * Hides both the LGA and state rows only when country equals exactly "Non Nigerian" (the match
     * is case-sensitive). Any other value shows them. GONE also frees the space those rows take in
     * the layout.
     */
    private void showhidedata() {
        if (bioData.country.equals("Non Nigerian")){
            lgafieldlin.setVisibility(View.GONE);
            statefieldlin.setVisibility(View.GONE);
        }else {
          lgafieldlin.setVisibility(View.VISIBLE);
            statefieldlin.setVisibility(View.VISIBLE);
        }
    }
}
