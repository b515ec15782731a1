/*
 * Shows one teacher's bio data as read-only text on a single page. newInstance stores the BioData
 * in the argument bundle, and onCreate reads it back into bioData. onCreateView inflates the
 * layout, looks up the views, hides the state and lga rows for one country value, and then fills
 * each text view from bioData. Because the data travels through the fragment arguments, a fragment
 * that the system recreates gets the same record back.
 */
package com.cyvaren.app.teacher.menu.item.staff;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.teacher.GetTeacherProfileResponse;

public class BioDataStuffFragment extends Fragment {

    private TextView stateOfOrigin;
    private TextView bith;
    private TextView homeAddress;
    private TextView religion;
    private TextView teacher;
    private TextView ninvalue;

    private GetTeacherProfileResponse.BioData bioData;
    private TextView countyField;
    private TextView lgaField;
    private TextView ageValue;
    private LinearLayout stateContainer;
    private LinearLayout lgaContainer;

    /**
     * Use this factory rather than the constructor, because onCreate reads the record from the
     * "item" argument and would find no arguments otherwise.
     */
    public static Fragment newInstance(GetTeacherProfileResponse.BioData item) {
        Fragment fragment = new BioDataStuffFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable("item", item);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so bioData is already set when the views are filled
        // below.
        bioData = (GetTeacherProfileResponse.BioData) getArguments().getSerializable("item");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bio_data_stuff_fragment, container, false);

        stateOfOrigin = view.findViewById(R.id.textView71);
        bith = view.findViewById(R.id.textView73);
        homeAddress = view.findViewById(R.id.textView75);
        religion = view.findViewById(R.id.textView77);
        ninvalue = view.findViewById(R.id.tv_nin);
        teacher = view.findViewById(R.id.textView79);
        countyField = view.findViewById(R.id.county_field);
        lgaField = view.findViewById(R.id.lga_field);
        ageValue = view.findViewById(R.id.age_value);
        stateContainer = view.findViewById(R.id.state_container);
        lgaContainer = view.findViewById(R.id.lga_container);

        // This call must come after the container lookups above, because it changes their
        // visibility.
        showhideview();
        stateOfOrigin.setText(bioData.getStateOfOrigin());
        bith.setText(bioData.getDob());
        homeAddress.setText(bioData.getAddress());
        religion.setText(bioData.getReligion());
        // The view held in the field named teacher shows the marital status.
        teacher.setText(bioData.getMaritalStatus());
        countyField.setText(bioData.country);
        lgaField.setText(bioData.lga);
        ageValue.setText(bioData.age);
        ninvalue.setText(bioData.nin);
        return view;
    }

    private void showhideview() {
        // equals is called on country, so country must be non-null here. Only this exact,
        // case-sensitive value hides the two rows, and nothing in this class makes them visible
        // again.
        if (bioData.country.equals("Non Nigerian")) {
            stateContainer.setVisibility(View.GONE);
            lgaContainer.setVisibility(View.GONE);
        }
    }
}
