/*
 * Builds the teacher menu from main_teacher_fragment and wires each entry to start its screen's
 * activity through open. Every entry sends a plain Intent that names only the target class and
 * carries no extras. The security entry's visibility is decided once, when the view is created,
 * from SharedPreferenceManager.isSecurity.
 */
package com.cyvaren.app.teacher.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.security.VerifyUserActivity;
import com.cyvaren.app.teacher.menu.item.analytics.AnalyticsActivity;
import com.cyvaren.app.teacher.menu.item.assignment.AssignmentTeacherActivity;
import com.cyvaren.app.teacher.menu.item.attendance.AttendanceStuffActivity;
import com.cyvaren.app.teacher.menu.item.communication.tabs.GroupMessagesCommunicationTeacherActivity;
import com.cyvaren.app.teacher.menu.item.cyvaren.CyvaRenTeacherActivity;
import com.cyvaren.app.teacher.menu.item.gallery.image.PhotoGalleryTeacherActivity;
import com.cyvaren.app.teacher.menu.item.gallery.video.VideoGalleryTeacherActivity;
import com.cyvaren.app.teacher.menu.item.info.InfoSchoolTeacherActivity;
import com.cyvaren.app.teacher.menu.item.medical.MedicalTeacherActivity;
import com.cyvaren.app.teacher.menu.item.note.AbsentNoteActivity;
import com.cyvaren.app.teacher.menu.item.report.StudentReportTeacherActivity;
import com.cyvaren.app.teacher.menu.item.staff.StaffProfileActivity;
import com.cyvaren.app.teacher.menu.item.timetable.TimetableTeacherActivity;
import com.cyvaren.app.teacher.menu.item.transfer.TransferLetterActivity;

/**
 * The teacher's menu: one labelled entry per teacher screen. The security gate entry is shown only
 * to a security user.
 */
public class MainTeacherFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_teacher_fragment, container, false);

        // Each lambda passes only the target class, so adding an entry needs a view id in the
        // layout plus one line here.
        view.findViewById(R.id.menu_attendance).setOnClickListener(v -> open(AttendanceStuffActivity.class));
        view.findViewById(R.id.menu_timetable).setOnClickListener(v -> open(TimetableTeacherActivity.class));
        view.findViewById(R.id.menu_reports).setOnClickListener(v -> open(StudentReportTeacherActivity.class));
        view.findViewById(R.id.menu_assignments).setOnClickListener(v -> open(AssignmentTeacherActivity.class));
        view.findViewById(R.id.menu_staff_profile).setOnClickListener(v -> open(StaffProfileActivity.class));
        view.findViewById(R.id.menu_photo_gallery).setOnClickListener(v -> open(PhotoGalleryTeacherActivity.class));
        view.findViewById(R.id.menu_video_gallery).setOnClickListener(v -> open(VideoGalleryTeacherActivity.class));
        view.findViewById(R.id.menu_leave_note).setOnClickListener(v -> open(AbsentNoteActivity.class));
        view.findViewById(R.id.menu_medical).setOnClickListener(v -> open(MedicalTeacherActivity.class));
        view.findViewById(R.id.menu_communication).setOnClickListener(v -> open(GroupMessagesCommunicationTeacherActivity.class));
        view.findViewById(R.id.menu_transfer_letter).setOnClickListener(v -> open(TransferLetterActivity.class));
        view.findViewById(R.id.menu_school_info).setOnClickListener(v -> open(InfoSchoolTeacherActivity.class));
        view.findViewById(R.id.menu_analytics).setOnClickListener(v -> open(AnalyticsActivity.class));
        view.findViewById(R.id.menu_cyvaren).setOnClickListener(v -> open(CyvaRenTeacherActivity.class));

        // isSecurity is read only when the view is created, so a change to the stored flag shows
        // the next time the view is built. A GONE view takes no clicks, so the listener set below
        // fires only for security users.
        View security = view.findViewById(R.id.menu_security);
        security.setVisibility(new SharedPreferenceManager(getActivity()).isSecurity() ? View.VISIBLE : View.GONE);
        security.setOnClickListener(v -> open(VerifyUserActivity.class));
        return view;
    }

    /**
     * Uses getActivity() as the Intent's context, so it must run while the fragment is attached,
     * as the click handlers on its own views do.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(getActivity(), screen));
    }
}
