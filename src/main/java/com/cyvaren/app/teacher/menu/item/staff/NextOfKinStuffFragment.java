/*
 * Shows a teacher's next-of-kin details on one page. The NextOfKin record comes in through the
 * "item" argument set by newInstance and is read back in onCreate. onCreateView then joins the
 * name parts into one line and copies relation, phone, email and home address into their text
 * views.
 */
package com.cyvaren.app.teacher.menu.item.staff;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.teacher.GetTeacherProfileResponse;

public class NextOfKinStuffFragment extends Fragment {

    private TextView fullName;
    private TextView relationText;
    private TextView phoneText;
    private TextView emailText;
    private TextView addressText;
    private GetTeacherProfileResponse.NextOfKin nextOfKin;

    /**
     * This factory puts the record into the fragment arguments, which onCreate needs to be
     * present.
     */
    public static Fragment newInstance(GetTeacherProfileResponse.NextOfKin item) {
        Fragment fragment = new NextOfKinStuffFragment();

        Bundle bundle = new Bundle();

        bundle.putSerializable("item", item);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nextOfKin = (GetTeacherProfileResponse.NextOfKin) getArguments().getSerializable("item");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.next_of_kin_stuff_fragment, container, false);

        fullName = view.findViewById(R.id.textView88);
        relationText = view.findViewById(R.id.textView86);
        phoneText = view.findViewById(R.id.textView84);
        emailText = view.findViewById(R.id.textView80);
        addressText = view.findViewById(R.id.textView82);

        // The first, middle and last names are joined with single spaces, so first "A", middle "B"
        // and last "C" give "A B C".
        StringBuilder fullname = new StringBuilder();

        fullname.append(nextOfKin.kinFirstName);

        // TextUtils.isEmpty is true for null as well as for "", so a missing middle name gives "A
        // C" with no double space.
        if(!TextUtils.isEmpty(nextOfKin.kinMiddleName)) {
            fullname.append(" ").append(nextOfKin.kinMiddleName);
        }

        fullname.append(" ").append(nextOfKin.kinLastName);


        fullName.setText(fullname.toString());
        relationText.setText(nextOfKin.getRelation());
        phoneText.setText(nextOfKin.getPhone());
        emailText.setText(nextOfKin.getEmailAddress());
        addressText.setText(nextOfKin.getHomeAddress());

        return view;
    }
}
