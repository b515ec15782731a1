/*
 * Shows one group chat room read from the host activity's intent, loads its past messages from the
 * server, then listens on the Firebase "messages" node for new group messages involving the
 * logged-in user. onCreate reads the room and starts the load, and the load's callback fills the
 * adapter set up in onCreateView. Only after that does it register the listener, and it skips this
 * if onDestroy has already run. The listener appends unseen messages, scrolls to the end and
 * deletes each handled node, while sending goes through the server API and clears the input on
 * success.
 */
package com.cyvaren.app.teacher.menu.item.communication.tabs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.FirebaseChatEntity;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetMessagesResponse;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.cyvaren.app.teacher.menu.item.communication.tabs.chat.ChatCommunicationTeacherAdapter;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupChatTeacherFragment extends Fragment {
    /**
     * Room object from the "room" extra; its id drives loading and sending and its name is the
     * title.
     */
    private GetMessagesRoomResponse room;
    RecyclerView recyclerView;
    EditText enterText;
    private TextView sendText, userName;
    ChatCommunicationTeacherAdapter adapter;
    int id;
    private Activity activity;
    /**
     * Server history after reversal, checked by id so that Firebase messages already loaded are
     * not appended twice.
     */
    List<GetMessagesResponse> currentList;
    SharedPreferenceManager spm;
    /**
     * Kept so onDestroy can detach it from the same "messages" reference.
     */
    private ChildEventListener messagesListener;
    /**
     * Lets a server response that arrives after onDestroy skip registering a listener nobody would
     * remove.
     */
    private boolean destroyed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; it is used later for the dp-to-pixel conversion.
        activity = (Activity) context;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a "room" extra, or reading room.id on the next line fails.
        room = (GetMessagesRoomResponse) getActivity().getIntent().getSerializableExtra("room");
        id = room.id;
        spm = new SharedPreferenceManager(getActivity());
        getGroupMessages();
    }

    @Override
    public void onDestroy() {
        // Set first, so that a pending load callback sees it and adds no listener.
        destroyed = true;
        if (messagesListener != null) {
            FirebaseDatabase.getInstance().getReference("messages").removeEventListener(messagesListener);
            messagesListener = null;
        }
        super.onDestroy();
    }

    /**
     * Returns true at the first item whose id equals the given value, and false for an empty list;
     * callers pass a message id.
     */
    final boolean listContainId(List<GetMessagesResponse> items, Integer userId) {
        for (GetMessagesResponse x : items)
            if (x.id.equals(userId))
                return true;
        return false;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.communication_chat_teacher_fragment, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());

        recyclerView = view.findViewById(R.id.recycler);
        sendText = view.findViewById(R.id.send_text);
        enterText = view.findViewById(R.id.enter_text);
        userName = view.findViewById(R.id.textView9);

        userName.setText(room.name);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(),
                R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        // Anchors items to the bottom, so a short chat sits next to the input and the newest
        // message is visible.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChatCommunicationTeacherAdapter(getActivity(), new ArrayList<>(), room);
        // Tells RecyclerView that getItemId is unique and stable for each message.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // When the soft keyboard is shown, keep the newest message visible
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // For example, a 1920 px root over a 1100 px view gives 820 px, above 200 dp (600 px
            // at density 3), so the list jumps to the last message.
            int heightDiff = view.getRootView().getHeight() - view.getHeight();
            if (heightDiff > Tools.dpToPx(activity, 200)) {
                linearLayoutManager.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.setLayoutManager(linearLayoutManager);
            }
        });

        enterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Sending is allowed only while the input holds at least one character.
                if (charSequence.length() == 0)
                    sendText.setEnabled(false);
                else
                    sendText.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends to the room id as a string with an empty fourth argument.
                ServerApi.Teacher.sendGroupMessage(getActivity(), String.valueOf(id),
                        enterText.getText().toString(), "", new ServerApi.ApiCallback<BaseResponse>() {
                    @Override
                    public void OnResponseCallback(BaseResponse response) {
                        // A failed response leaves the typed text in place; the Firebase echo of
                        // the user's own message also clears it.
                        if (response.isOk()) {
                            enterText.setText("");
                        }
                    }
                });
            }
        });
        return view;
    }

    private void getGroupMessages() {
        ServerApi.Teacher.getGroupMessage(getActivity(), String.valueOf(id), response -> {
            currentList = response.getData();
            // Reversed so the list's last element is drawn at the bottom beside the input.
            Collections.reverse(currentList);
            adapter.setData(currentList);
            // The adapter still gets the data, but a destroyed fragment attaches no listener.
            if (destroyed) {
                return;
            }
            FirebaseDatabase instance = FirebaseDatabase.getInstance();
            // Watches the whole "messages" node rather than one room; Firebase calls onChildAdded
            // for every child already present and then for each new one.
            messagesListener = instance.getReference("messages").addChildEventListener(new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    FirebaseChatEntity firebaseChatEntity =
                            new FirebaseChatEntity(dataSnapshot.getChildren());
                    // Nodes without a type, or of any type other than "group", are ignored.
                    if (firebaseChatEntity.type == null) return;
                    if (!firebaseChatEntity.type.equals("group")) return;
                    // An echo of the user's own message clears the input, as a successful send
                    // does.
                    if (((LoginResponse) spm.getUserInfo().getData()).getId().equals(firebaseChatEntity.sender_id)) {
                        enterText.setText("");
                    }
                    // Accepts a message only if it is addressed to the user's id or sent by the
                    // user; receiver_id is boxed to Integer so that equals compares two Integers.
                    if (Integer.valueOf(firebaseChatEntity.receiver_id.intValue())
                            .equals(((LoginResponse) spm.getUserInfo().getData()).getId())
                            || firebaseChatEntity.sender_id.equals(((LoginResponse) spm.getUserInfo().getData()).getId())) {
                        Log.i("devoloTest", "dataSnapshot: " + dataSnapshot.getValue());
                        // For example, a node whose message_id is already in the history is not
                        // shown again, yet it is still deleted.
                        if (!listContainId(currentList, firebaseChatEntity.message_id)) {
                            GetMessagesResponse newMessage = new GetMessagesResponse(firebaseChatEntity);
                            adapter.addItem(newMessage);
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                            // Deleting the node after handling it stops it from being delivered
                            // again as an added child.
                            instance.getReference("messages").child(dataSnapshot.getKey()).removeValue();
                        }else {
                            instance.getReference("messages").child(dataSnapshot.getKey()).removeValue();
                        }
                    }
                }

                // Changes, removals, moves and cancellation are ignored, so deletions made above
                // cause no UI update.
                @Override
                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                }

                @Override
                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        });
    }
}
