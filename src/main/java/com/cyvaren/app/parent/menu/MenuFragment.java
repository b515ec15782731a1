/*
 * Builds the parent menu: the layout is inflated and each of its thirteen rows is wired to start
 * its own screen.
 */
package com.cyvaren.app.parent.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaren.app.R;
import com.cyvaren.app.parent.menu.items.communication.GroupMessagesCommunicationActivity;
import com.cyvaren.app.parent.menu.items.cyvaren.CyvaRenActivity;
import com.cyvaren.app.parent.menu.items.document.DocumentActivity;
import com.cyvaren.app.parent.menu.items.event.EventActivity;
import com.cyvaren.app.parent.menu.items.fee.FeeActivity;
import com.cyvaren.app.parent.menu.items.galleries.photo.PhotoGalleryActivity;
import com.cyvaren.app.parent.menu.items.info.InfoSchoolActivity;
import com.cyvaren.app.parent.menu.items.medical.MedicalActivity;
import com.cyvaren.app.parent.menu.items.note.NoteActivity;
import com.cyvaren.app.parent.menu.items.report.StudentReportActivity;
import com.cyvaren.app.parent.menu.items.student.profile.StudentProfileActivity;
import com.cyvaren.app.parent.menu.items.suggestion.SuggestionActivity;
import com.cyvaren.app.parent.menu.items.timetable.TimetableActivity;

/**
 * One labelled row per parent screen; a tap opens that screen on top of the menu, with no extras.
 */
public class MenuFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parent_menu_fragment, container, false);
        // Each bind pairs a row id in parent_menu_fragment with the activity it opens; adding a
        // screen needs both a row in the layout and a line here.
        bind(view, R.id.menu_fee, FeeActivity.class);
        bind(view, R.id.menu_event, EventActivity.class);
        bind(view, R.id.menu_document, DocumentActivity.class);
        bind(view, R.id.menu_report, StudentReportActivity.class);
        bind(view, R.id.menu_timetable, TimetableActivity.class);
        bind(view, R.id.menu_photo_gallery, PhotoGalleryActivity.class);
        bind(view, R.id.menu_suggestion, SuggestionActivity.class);
        bind(view, R.id.menu_note, NoteActivity.class);
        bind(view, R.id.menu_medical, MedicalActivity.class);
        bind(view, R.id.menu_communication, GroupMessagesCommunicationActivity.class);
        bind(view, R.id.menu_student_profile, StudentProfileActivity.class);
        bind(view, R.id.menu_school_info, InfoSchoolActivity.class);
        bind(view, R.id.menu_cyvaren, CyvaRenActivity.class);
        return view;
    }

    private void bind(View root, int id, final Class<?> screen) {
        // The activity is looked up at tap time, and the intent carries no extras, so each target
        // screen loads its data itself; an id missing from the layout makes findViewById return
        // null and this line throw.
        root.findViewById(id).setOnClickListener(v -> startActivity(new Intent(getActivity(), screen)));
    }
}
