/*
 * A dialog for creating a group chat from picked students, or for editing one when setGroupInfo
 * was called with a room. setGroupInfo has to be called before the view is created for the title,
 * button label and member ids to apply. onViewCreated builds the list and embeds a
 * ClassDepartmentSelectionFragment, which calls back through onSelectionDataLoaded and
 * onSelectionChanged. Each callback loads the students of one class, section and department into
 * PickStudentAdapter, passing the existing member ids along. The action button checks the title
 * and the selection, then sends a single createGroup request that carries groupId only when
 * editing.
 */
package com.cyvaren.app.teacher.menu.item.communication.tabs.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.request.GroupRequest;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetGroupMemberResponse;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.server.model.response.GetStudentsForChatResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherBasicData;
import com.cyvaren.app.teacher.ClassDepartmentSelectionFragment;
import com.cyvaren.app.teacher.menu.item.communication.tabs.PickStudentAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupdialogfragment extends DialogFragment implements ClassDepartmentSelectionFragment.ClassDepartmentSelectionListener {

    PickStudentAdapter adapterPickStudent;
    String groupTitle;
    /**
     * The room being edited; null means the dialog creates a new group.
     */
    GetMessagesRoomResponse response;
    /**
     * Member ids built by setGroupInfo; null if setGroupInfo was never called, and that null is
     * what reaches PickStudentAdapter.setData.
     */
    List<Integer> groupMembersList;
    private DialogDismissListener dialogDismissListener;
    List<GetGroupMemberResponse.GroupMember> members;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pick_student_teacher_popup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View closeButton = view.findViewById(R.id.imageView47);
        EditText groupTtl = view.findViewById(R.id.textView10);
        TextView createButton = view.findViewById(R.id.textView142);
        // Edit mode is chosen by whether setGroupInfo supplied a room, which sets both the button
        // label and the prefilled title.
        if (response != null) {
            createButton.setText("Save");
            groupTtl.setText(groupTitle);
        } else {
            createButton.setText("Create Group Chat");
        }
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LayoutAnimationController animation =
                AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterPickStudent = new PickStudentAdapter(getActivity(), new ArrayList<>());
        adapterPickStudent.setHasStableIds(true);
        recyclerView.setAdapter(adapterPickStudent);

        // Checks run in order: a non-empty name first, then at least one picked student. Each
        // failure shows its own toast and sends nothing.
        createButton.setOnClickListener((view1 -> {
            if (!TextUtils.isEmpty(groupTtl.getText().toString())) {
                if (adapterPickStudent.getIntegerIds().size() > 0) {
                    final GroupRequest request = new GroupRequest();
                    request.name = groupTtl.getText().toString();
                    request.members = adapterPickStudent.getIntegerIds();
                    // Only edit mode sets groupId; create mode sends the same request without it.
                    if (response != null){
                        request.groupId = String.valueOf(response.id);
                    }
                    ServerApi.Teacher.createGroup(getActivity(), request, new ServerApi.OnFinishedListener<BaseResponse>() {
                        @Override
                        public void onFinishedListener(BaseResponse response) {
                            // The reply can arrive after the dialog has gone, when getActivity
                            // returns null, so the toast is skipped. The dialog stays open after
                            // success.
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity().getApplicationContext(), response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Pick students!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity().getApplicationContext(), "Enter name of the group!", Toast.LENGTH_SHORT).show();
            }

        }));

        closeButton.setOnClickListener((view1 -> {
            dismiss();
        }));

        ClassDepartmentSelectionFragment selectionFragment = new ClassDepartmentSelectionFragment();
        // commit is asynchronous, so setting the listener right after it still happens before the
        // child fragment runs its lifecycle and reports data.
        getChildFragmentManager().beginTransaction().replace(R.id.selectionLayout, selectionFragment).commit();
        selectionFragment.setSelectionChangeListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Fires on every dismissal, whether from the close button, a back press or a touch
        // outside.
        if (dialogDismissListener != null) dialogDismissListener.onDismiss();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onSelectionDataLoaded(List<GetTeacherBasicData> data) {
        // Only when exactly one class option exists are its students loaded at once and the
        // selector hidden. With zero or several options nothing loads here, and loading waits for
        // onSelectionChanged.
        if (data != null && !data.isEmpty() && data.size() <= 1) {
            if (data.size() == 1) {
                getStudentsForGroup(data.get(0));
                getView().findViewById(R.id.selectionLayout).setVisibility(View.GONE);
            }
        }
    }

    private void getStudentsForGroup(GetTeacherBasicData teacherBasicData) {
        ServerApi.Teacher.getStudentForChatTeacherapi(
                getActivity(),
                teacherBasicData.classId,
                teacherBasicData.sectionId,
                teacherBasicData.departmentId,
                new ServerApi.OnFinishedListener<BaseResponse<List<GetStudentsForChatResponse>>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<List<GetStudentsForChatResponse>> response) {
                        // A reply with null data leaves the current student list unchanged.
                        if (response.getData() != null) {
                            adapterPickStudent.setData(response.getData(), groupMembersList);
                        }
                    }
                },true);
    }

    @Override
    public void onSelectionChanged(GetTeacherBasicData data) {
        // Earlier picks are cleared before another class's students load. The null check covers a
        // selection arriving before onViewCreated has built the adapter.
        if (adapterPickStudent != null)
            adapterPickStudent.clearSelection();
        getStudentsForGroup(data);
    }

    @Override
    public void onError(Exception exception) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog == null)
            return;

        // Full width and wrapped height, with a transparent window background so that only the
        // layout's own background shows.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * A null room leaves the dialog in create mode but still stores the members. A fresh id list
     * is always built, empty when members is null or empty.
     */
    public void setGroupInfo(GetMessagesRoomResponse response, List<GetGroupMemberResponse.GroupMember> members) {
        if (response != null) {
            groupTitle = response.name;
            this.response = response;
        }
        this.members = members;
        groupMembersList = new ArrayList<>();
        if (members != null && !members.isEmpty()) {
            for (GetGroupMemberResponse.GroupMember member : members) {
                groupMembersList.add(member.id);
            }
        }
    }

    public void setDialogDismissListener(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    /**
     * Lets the opener react after the dialog closes, for example to reload its rooms.
     */
    public interface DialogDismissListener {
        void onDismiss();
    }

}
