/*
 * Inflates the about page, wires its back button to the activity's back handling, and fills the
 * version label from the package manager.
 */
package com.cyvaren.app.teacher.menu.item.cyvaren;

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
 * A page about the app: its name and installed version.
 */
public class CyvaRenTeacherFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cyvaren_teacher_fragment, container, false);
        view.findViewById(R.id.cyvaren_back).setOnClickListener(v -> getActivity().onBackPressed());
        TextView version = view.findViewById(R.id.cyvaren_version);
        try {
            // Shows this package's installed versionName after "Version ". If the lookup throws
            // NameNotFoundException, the label keeps its layout text.
            version.setText(String.format("Version %s", getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return view;
    }
}
