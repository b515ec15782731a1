/*
 * Shows parent or guardian contact details from a list of GetProfileResponse.Parents passed
 * through the fragment arguments. The layout has a fixed father block and a fixed mother block.
 * onCreateView places the list entries into these blocks according to each entry's relation
 * string, then hides the block that has no entry. The list must be set by onCreate before
 * onCreateView runs. A list of any size other than one or two fills nothing and leaves the blocks
 * as the layout inflates them.
 */
package com.cyvaren.app.parent.menu.items.student.profile;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetProfileResponse;

import java.util.ArrayList;

public class ParentInfoFragment extends Fragment {

    private TextView motherName;

    private TextView fatherName;
    private TextView fatherPhone;
    private TextView fatherEmail;
    private TextView fatherHome;

    private TextView motherPhone;
    private TextView motherEmail;
    private TextView motherHome;

    /**
     * Read from the arguments in onCreate. Only sizes one and two are handled when the views are
     * filled.
     */
    ArrayList<GetProfileResponse.Parents> parents;

    /**
     * The list is stored as Serializable under "item", so every element travels with the Bundle;
     * the same key is read back in onCreate.
     */
    public static Fragment newInstance(ArrayList<GetProfileResponse.Parents> parents) {
        Fragment fragment = new ParentInfoFragment();
        Bundle extras = new Bundle();
        extras.putSerializable("item", parents);
        fragment.setArguments(extras);
        return fragment;
    }

    private View fatherContainer;
    private View motherContainer;
    private TextView headerName;
    private View fatherDivider;
    private View motherDivider;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast; the arguments must hold exactly the list that newInstance put there.
        this.parents = (ArrayList<GetProfileResponse.Parents>) getArguments().getSerializable("item");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parent_info_fragment, container, false);
        fatherContainer = view.findViewById(R.id.father_container);
        motherContainer = view.findViewById(R.id.mother_container);
        // Header text of the mother block; it is changed only when a lone guardian takes that
        // block.
        headerName = view.findViewById(R.id.textView874);

        fatherName = view.findViewById(R.id.textView90);
        fatherPhone = view.findViewById(R.id.textView92);
        fatherEmail = view.findViewById(R.id.textView94);
        fatherHome = view.findViewById(R.id.textView96);
        fatherDivider = view.findViewById(R.id.father_divider);

        motherName = view.findViewById(R.id.textView98);
        motherPhone = view.findViewById(R.id.textView100);
        motherEmail = view.findViewById(R.id.textView102);
        motherHome = view.findViewById(R.id.textView104);
        motherDivider = view.findViewById(R.id.mother_divider);

        // With two entries, only the first entry's relation is checked. If the first is "mother",
        // the second goes to the father block; any other first relation puts it in the father
        // block and the second in the mother block. For example, [father, mother] and [guardian,
        // mother] both put the first entry under father.
        if(parents.size() == 2) {
            GetProfileResponse.Parents firstIndex = parents.get(0);
            GetProfileResponse.Parents secondIndex = parents.get(1);

            // Comparison is exact and case-sensitive; "Mother" takes the else path.
            if(firstIndex.getRelation().equals("mother")) {
                fatherName.setText(secondIndex.name);
                fatherEmail.setText(secondIndex.getEmail());
                fatherPhone.setText(secondIndex.getPhone());
                fatherHome.setText(secondIndex.getAddress());

                motherName.setText(firstIndex.name);
                motherPhone.setText(firstIndex.getPhone());
                motherEmail.setText(firstIndex.getEmail());
                motherHome.setText(firstIndex.getAddress());
            } else {
                fatherName.setText(firstIndex.name);
                fatherEmail.setText(firstIndex.getEmail());
                fatherPhone.setText(firstIndex.getPhone());
                fatherHome.setText(firstIndex.getAddress());

                motherName.setText(secondIndex.name);
                motherPhone.setText(secondIndex.getPhone());
                motherEmail.setText(secondIndex.getEmail());
                motherHome.setText(secondIndex.getAddress());
            }
        } else if(parents.size() == 1) {
            GetProfileResponse.Parents parent = parents.get(0);

            // A lone mother hides the father block and its divider, and fills the mother block.
            if(parent.getRelation().equals("mother")) {
                fatherContainer.setVisibility(View.GONE);
                fatherDivider.setVisibility(View.GONE);
                motherName.setText(parent.name);
                motherPhone.setText(parent.getPhone());
                motherEmail.setText(parent.getEmail());
                motherHome.setText(parent.getAddress());
            } else if(parent.getRelation().equals("guardian")){
                fatherContainer.setVisibility(View.GONE);
                headerName.setText("Guardian's Information");
                fatherDivider.setVisibility(View.GONE);
                motherName.setText(parent.name);
                motherPhone.setText(parent.getPhone());
                motherEmail.setText(parent.getEmail());
                motherHome.setText(parent.getAddress());

            } else {
                motherContainer.setVisibility(View.GONE);
                motherDivider.setVisibility(View.GONE);
                fatherName.setText(parent.name);
                fatherEmail.setText(parent.getEmail());
                fatherPhone.setText(parent.getPhone());
                fatherHome.setText(parent.getAddress());
            }
        }


        return view;
    }
}
