/*
 * Lists a teacher's group chat rooms, filters them by name, and handles opening, editing, deleting
 * and creating a group. The room list is fetched from the server on every resume, on
 * pull-to-refresh and after the create/edit dialog closes, and each fetch replaces the shared
 * responseList. The search box and button only filter that stored list locally, and clearing the
 * text puts the full list back. Editing first fetches the group's members and then opens the same
 * dialog used for creation. Each non-empty fetch also stores the total unread count in preferences
 * and notifies an optional listener.
 */
package com.cyvaren.app.teacher.menu.item.communication.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.request.GroupRequest;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetGroupMemberResponse;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.server.model.response.GetStudentsForChatResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherBasicData;
import com.cyvaren.app.teacher.ClassDepartmentSelectionFragment;
import com.cyvaren.app.teacher.menu.item.communication.tabs.chat.CreateGroupdialogfragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the adapter's row-action listener, the swipe-refresh listener and the class/department
 * selection listener, so all of these callbacks land in this one fragment.
 */
public class GroupMessagesCommunicationTeacherFragment extends Fragment implements MessagesCommunicationTeacherAdapter.OnGroupClickListener, SwipeRefreshLayout.OnRefreshListener, ClassDepartmentSelectionFragment.ClassDepartmentSelectionListener {

    private RecyclerView recyclerView;
    private MessagesCommunicationTeacherAdapter adapter;
    private TextView noInfoText;
    private SwipeRefreshLayout refreshLayout;
    private View createGroup;
    private View mainContainer;
    /**
     * Last full room list from the server; null until the first response arrives. Searches read
     * from it and never write to it, so each query filters the complete set rather than the
     * previous result.
     */
    private List<GetMessagesRoomResponse> responseList;
    private EditText searchEt;
    /**
     * Student ids handed to the pick-student adapter together with each fetched student list.
     */
    List<Integer> groupMembersList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.group_message_communication_teacher_fragment, container, false);


        recyclerView = view.findViewById(R.id.recycler);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        noInfoText = view.findViewById(R.id.noinfotext);
        refreshLayout.setOnRefreshListener(this);
        // Tapping this view opens the group dialog with no group and no members, which is its
        // create mode.
        createGroup = view.findViewById(R.id.textView141);
        mainContainer = view.findViewById(R.id.main_container);


        searchEt = view.findViewById(R.id.search);
        ImageView searchBtn = view.findViewById(R.id.searchBtn);


        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animationController);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts empty; rows arrive only when getGroups gets a non-empty response.
        adapter = new MessagesCommunicationTeacherAdapter(getActivity(), new ArrayList<GetMessagesRoomResponse>(), true);
        // Must be called before setAdapter, because RecyclerView refuses to change the stable-id
        // setting once the adapter has registered observers.
        adapter.setHasStableIds(true);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        createGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(null, null);
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // The query is read when the button is tapped; an empty box shows a warning
                // instead of clearing the filter.
                String query = searchEt.getText().toString();
                if (!TextUtils.isEmpty(query)) {
                    searchUser(query, true);

                } else {
                    showErrorDialog("Please input something to search.");
                }
            }
        });

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search; returning false lets the
                // editor run its default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    String query = searchEt.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        searchUser(query, true);

                    } else {
                        showErrorDialog("Please input something to search.");
                    }
                }
                return false;
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing filters live and passes false, so no dialog appears on zero matches;
                // deleting all text restores the last full list.
                if (!TextUtils.isEmpty(s.toString())) {
                    searchUser(s.toString(), false);
                } else {
                    adapter.setData(responseList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    String query = searchEt.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        searchUser(query, true);

                    } else {
                        showErrorDialog("Please input something to search.");
                    }
                }
                return false;
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    searchUser(s.toString(), false);
                } else {
                    adapter.setData(responseList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return view;
    }

    /**
     * A null group and member list opens the dialog for creating a group; a room plus its members
     * opens it for editing.
     */
    private void showPopup(GetMessagesRoomResponse groupToEdit, List<GetGroupMemberResponse.GroupMember> groupMember) {

        CreateGroupdialogfragment dialog = new CreateGroupdialogfragment();
        dialog.setGroupInfo(groupToEdit, groupMember);
        // Reloads with the flag true on dismissal, the same value onResume passes, so the list
        // shows whatever the server now holds.
        dialog.setDialogDismissListener(() -> getGroups(true));
        dialog.show(getChildFragmentManager(), "Dialog");
    }

    /**
     * Fetches the rooms, stops the refresh spinner, stores the result in responseList, and then
     * shows either the list or the empty-state text.
     */
    private void getGroups(boolean shouldShowDialog) {
        ServerApi.Teacher.getGroups(getActivity(), response -> {
            // refreshLayout is set only in onCreateView, so it is checked before the spinner is
            // stopped.
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
            // Stored even when null or empty, so a later search on this state finds nothing and
            // reports no matches.
            responseList = response.getData();
            if (responseList != null && !responseList.isEmpty()) {
                //populate
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(responseList);
                // The unread total is updated only in this non-empty branch; an empty response
                // leaves the stored total as it was.
                setUnreadCount(responseList);
                noInfoText.setVisibility(View.GONE);
            } else {
                noInfoText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                //no data
            }

        }, shouldShowDialog);
    }

    /**
     * Adds up unRead over all rooms; for example, rooms with 2, 0 and 5 unread store 7. A null or
     * empty list stores 0, and the listener is told only if one was set through setListener.
     */
    private void setUnreadCount(List<GetMessagesRoomResponse> responseList) {
        SharedPreferenceManager preferenceManager = new SharedPreferenceManager(getActivity());
        int unreadcount = 0;
        if (responseList != null && !responseList.isEmpty()) {
            for (GetMessagesRoomResponse response : responseList) {
                unreadcount += response.unRead;
            }
        }
        preferenceManager.setTotalGroupUnreadCount(unreadcount);
        if (listener != null) {
            listener.onGroupChatCount();
        }
    }

    @Override
    public void onEditClicked(int position, GetMessagesRoomResponse response) {
        //first get the details of the group and the members before editing
        ServerApi.Teacher.getGroupMembers(getActivity(), response.id, new ServerApi.OnFinishedListener<BaseResponse<GetGroupMemberResponse>>() {
            @Override
            public void onFinishedListener(BaseResponse<GetGroupMemberResponse> membersResponse) {
                // A lost connection shows a toast; any other failure opens nothing and shows no
                // message.
                if (membersResponse.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    if (membersResponse.isOk()) {
                        // The room and its fetched members go together into the dialog, which
                        // opens it in edit mode.
                        showPopup(response, membersResponse.getData().members);
                    }
                }

            }
        });

    }

    /**
     * Asks for confirmation, using the delete message resource followed by the room name, before
     * anything is sent to the server.
     */
    @Override
    public void onDeleteClicked(int position, GetMessagesRoomResponse response) {
        //Showing delete dialog...
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.delete_title));
        builder.setMessage(getString(R.string.delete_msg) + response.name + " ?");
        builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The delete request is sent first; the confirmation dialog is then dismissed
                // without waiting for the result.
                deleteGroup(response);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    private void deleteGroup(GetMessagesRoomResponse room) {
        // The request carries the room's name, members and id, with the numeric id converted to a
        // string.
        GroupRequest request = new GroupRequest();
        request.name = room.name;
        request.members = room.members;
        request.groupId = String.valueOf(room.id);
        ServerApi.Teacher.deleteGroup(getActivity(), request, new ServerApi.OnFinishedListener<BaseResponse>() {
            @Override
            public void onFinishedListener(BaseResponse response) {
                if (response.isOk()) {
                    // After a successful delete the list is reloaded, and the server's message is
                    // shown under a success title.
                    getGroups(true);
                    showDialogForDelete("Deleted Successfully!", response.getMessage());
                } else {
                    showDialogForDelete("Error", response.getMessage());
                }
            }
        });
    }

    @Override
    public void onItemClicked(int position, GetMessagesRoomResponse response) {
        //start the group chat activity.
        Intent intent = new Intent(getActivity(), GroupChatTeacherActivity.class);
        // The whole room object travels in the intent under the key "room".
        intent.putExtra("room", response);
        startActivity(intent);
    }

    /**
     * Shows a single-button dialog with the given title and the server's message; it is used for
     * both delete outcomes.
     */
    public void showDialogForDelete(String title, String msg) {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from a group chat, so unread counts and room
        // names are fetched again.
        getGroups(true);
    }

    @Override
    public void onRefresh() {
        // Passes false here, while onResume and dialog dismissal pass true.
        getGroups(false);
    }

    public void hideKeyboard() {
        // Uses getActivity(), so it is only valid while the fragment is attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
    }

    /**
     * Tapping OK also clears the search box; that empty text makes the watcher put the full list
     * back.
     */
    private void showErrorDialog(String msg) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Warning!");
        builder.setMessage(msg);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                searchEt.setText("");
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * Case-insensitive substring match on the room name; for example, "SCI" becomes "sci", which
     * is found in "science club". A search from the button shows a dialog when nothing matches,
     * while a search from typing just shows an empty list.
     */
    private void searchUser(String query, boolean fromsearchButton) {
        List<GetMessagesRoomResponse> searchResultList = new ArrayList<>();
        List<GetMessagesRoomResponse> toSearchList = responseList;
        // With no loaded rooms the adapter is left unchanged; only a button search reports the
        // empty result.
        if (toSearchList == null || toSearchList.isEmpty()) {
            if (fromsearchButton) {
                showErrorDialog("Sorry, no matches found for your query.");
            }
        } else {
            for (GetMessagesRoomResponse searchChat : toSearchList) {
                if (searchChat.name.toLowerCase().contains(query.toLowerCase())) {
                    searchResultList.add(searchChat);
                }
            }
            // Matching rooms replace the adapter's rows in their original server order.
            if (!searchResultList.isEmpty()) {
                adapter.setData(searchResultList);
            } else {
                if (fromsearchButton) {
                    showErrorDialog("Sorry, no matches found for your query.");
                    // The list is emptied either way; the dialog's OK then clears the text, which
                    // restores the full list.
                    adapter.setData(new ArrayList<GetMessagesRoomResponse>());
                } else {
                    adapter.setData(new ArrayList<GetMessagesRoomResponse>());
                }

            }
        }
    }

    /**
     * Implemented by a host that wants to know when the stored group unread total has been
     * refreshed.
     */
    public interface OnGroupChatCountListener {
        void onGroupChatCount();
    }

    /**
     * Optional listener; setUnreadCount skips the call while it is null.
     */
    private OnGroupChatCountListener listener;

    public void setListener(OnGroupChatCountListener listener) {
        this.listener = listener;
    }

    PickStudentAdapter adapterPickStudent;

    @Override
    public void onError(Exception ex) {
        //not implemented here
    }

    @Override
    public void onSelectionDataLoaded(List<GetTeacherBasicData> data) {
        //not implemented here
    }

    @Override
    public void onSelectionChanged(GetTeacherBasicData data) {

        getStudentsForGroup(data);

    }

    /**
     * Requests students by the selection's class, section and department ids, passing true as the
     * request's final flag.
     */
    private void getStudentsForGroup(GetTeacherBasicData data) {
        ServerApi.Teacher.getStudentForChatTeacherapi(getActivity(), data.classId, data.sectionId, data.departmentId, new ServerApi.OnFinishedListener<BaseResponse<List<GetStudentsForChatResponse>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetStudentsForChatResponse>> response) {
                // Non-null data goes to the pick-student adapter together with groupMembersList.
                if (response.getData() != null) {
                    adapterPickStudent.setData(response.getData(), groupMembersList);
                } else {
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        Collections.sort(response.getData());
                        for (GetStudentsForChatResponse student : response.getData()
                                ) {
                            groupMembersList.add(student.id);
                        }
                    }
                    adapterPickStudent.setData(response.getData(), groupMembersList);
                }
            }
        }, true);
    }
}
