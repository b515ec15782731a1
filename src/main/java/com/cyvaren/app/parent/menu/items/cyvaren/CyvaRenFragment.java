/*
 * Builds a static about page: a fixed description and the installed version read from the package
 * manager, with a back button that defers to the activity.
 */
package com.cyvaren.app.parent.menu.items.cyvaren;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;

/**
 * A page about the app: what it is for and the installed version.
 */
public class CyvaRenFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cyvaren_fragment, container, false);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());
        TextView about = view.findViewById(R.id.cyvaren_about_text);
        TextView version = view.findViewById(R.id.cyvaren_version_text);
        about.setText("CyvaRen is the school information app for parents and staff. Parents can follow "
                + "school announcements, assignments, attendance, fees, reports, timetables, events, "
                + "documents and galleries, and stay in touch with the school.");
        try {
            // Flags 0 ask for basic package info only; versionName comes from this app's own
            // manifest.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            version.setText(String.format("Version %s", info.versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version line is hidden rather than showing an empty label.
            version.setVisibility(View.GONE);
        }
        return view;
    }
}
