/*
 * Runs a teacher's medical chat for the room passed in the activity intent. onCreate loads the
 * room history from the server, fills the adapter and then subscribes to the Firebase "messages"
 * node. onCreateView builds the adapter and the views that this callback later uses. After the
 * initial load, only the Firebase listener adds rows; the send button just posts text to the
 * server and clears the input when the post succeeds. onDestroy sets a flag and detaches the
 * listener, so a history load that finishes late never leaves a subscription behind.
 */
package com.cyvaren.app.teacher.menu.item.medical.tabs.chat;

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
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.FirebaseChatEntity;
import com.cyvaren.app.server.model.response.GetMessagesResponse;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MedicalChatTeacherFragment extends Fragment {
    private GetMessagesRoomResponse room;
    private Activity activity;
    private TextView userName;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the dp-to-pixel conversion in the layout listener.
        activity = (Activity) context;
    }

    ChatMedicalTeacherAdapter adapter;
    private TextView sendText;
    EditText enterText;
    RecyclerView recyclerView;
    /**
     * Room id, turned into a string for both the fetch and the send calls.
     */
    int id;

    SharedPreferenceManager spm;
    List<GetMessagesResponse>  currentList;
    /**
     * Held so onDestroy can detach it. The destroyed flag stops a late server response from
     * attaching a new one.
     */
    private ChildEventListener messagesListener;
    private boolean destroyed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a GetMessagesRoomResponse under "room". Its name, members and
        // avatar are all read later.
        room = (GetMessagesRoomResponse) getActivity().getIntent().getSerializableExtra("room");
        id = room.id;
        spm = new SharedPreferenceManager(getActivity());
        ServerApi.Common.getMedicalMessagesById(getActivity(), String.valueOf(id),teacherGetMedicalMessagesByIdResponse -> {
            if(teacherGetMedicalMessagesByIdResponse.isNoConnection()){
                Toast.makeText(getActivity(),"No Internet",Toast.LENGTH_SHORT).show();
            }else {
                if(teacherGetMedicalMessagesByIdResponse.isOk()){
                    currentList = teacherGetMedicalMessagesByIdResponse.getData();
                    // Reversed in place, so the adapter shows the list in this reversed order and
                    // the code treats the last index as the newest message. setData keeps this
                    // same object, so later addItem calls append to currentList as well, and
                    // listContainId sees them.
                    Collections.reverse(currentList);
                    adapter.setData(currentList);
                    if(currentList != null && currentList.size()>0) {
                        recyclerView.scrollToPosition(currentList.size() - 1);
                    }
                    // If the fragment was destroyed while the request was in flight, subscribing
                    // now would leave a listener that nothing removes.
                    if (destroyed) {
                        return;
                    }
                    FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();

                    // Live medical messages for the current user; handled entries are removed from Firebase
                    messagesListener = mDatabase.getReference("messages").addChildEventListener(new ChildEventListener() {
                        @Override
                        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                            FirebaseChatEntity entity = new FirebaseChatEntity(dataSnapshot.getChildren());
                            // An entry is accepted only if its type is "medical", both sender and
                            // receiver are room members, and the current user is one of them. For
                            // example, with members [5, 9] and user 5, sender 9 to receiver 5
                            // passes, but sender 9 to receiver 7 fails because 7 is not a member.
                            if (entity.type != null && entity.type.equals("medical") && room.members.contains(entity.sender_id) && room.members.contains(entity.receiver_id) && (Integer.valueOf(entity.receiver_id.intValue()) .equals(((LoginResponse)spm.getUserInfo().getData()).getId())
                                    ||  entity.sender_id.equals(((LoginResponse)spm.getUserInfo().getData()).getId()))){
                            Log.i("devoloTest", "dataSnapshot: " + dataSnapshot.getValue());
                            // In both branches the entry is deleted from Firebase, so it is
                            // handled here only once. The entry becomes a row only when its
                            // message id is not already in the list.
                            if (!listContainId(currentList, entity.message_id)) {
                                GetMessagesResponse chat = new GetMessagesResponse(entity);
                                adapter.addItem(chat);
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                                mDatabase.getReference("messages").child(dataSnapshot.getKey()).removeValue();
                            }else {
                                mDatabase.getReference("messages").child(dataSnapshot.getKey()).removeValue();
                            }
                        }
                        }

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
            }
        }
        });
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (messagesListener != null) {
            FirebaseDatabase.getInstance().getReference("messages").removeEventListener(messagesListener);
            messagesListener = null;
        }
        super.onDestroy();
    }

    /**
     * Compares each message id to the given id with equals and returns at the first match. An
     * empty list gives false.
     */
    final boolean listContainId(List<GetMessagesResponse>  list, Integer id) {
        for (GetMessagesResponse object : list) {
            if (object.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.medical_chat_teacher_fragment, container, false);
        v.findViewById(R.id.back_btn).setOnClickListener(v1 -> getActivity().onBackPressed());
        recyclerView = v.findViewById(R.id.recycler);
        sendText = v.findViewById(R.id.send_text);
        enterText = v.findViewById(R.id.enter_text);
        userName = v.findViewById(R.id.textView9);
        userName.setText(room.name);
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Anchors the rows to the bottom, so a short conversation sits next to the input field.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChatMedicalTeacherAdapter(getActivity(), new ArrayList<GetMessagesResponse>(), room);
        // Uses the adapter's position-based ids.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Runs on every layout pass. When the root view is taller than this fragment's view by
        // more than 200 dp, it jumps to the last row so the newest message stays visible above the
        // keyboard.
        v.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                final int heightDiff = v.getRootView().getHeight() - v.getHeight();
                if (heightDiff > Tools.dpToPx(activity, 200)) { // if more than 200 dp, it's probably a keyboard...
                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                    recyclerView.setLayoutManager(layoutManager);
                }
            });

        enterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Sending is enabled only while the field holds at least one character.
                if (charSequence.length() == 0) {
                    sendText.setEnabled(false);
                } else {
                    sendText.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the text as typed. The field is cleared only when the response is OK, so a
                // failed send keeps the text. The scroll uses currentList, which after the initial
                // load is the adapter's own list.
                ServerApi.Common.sendMedicalMessagesById(getActivity(), String.valueOf(id),  enterText.getText().toString(), "",teacherSendMedicalMessagesByIdRespon->{
                    if(teacherSendMedicalMessagesByIdRespon.isOk()){
                        enterText.setText("");
                        if(currentList != null && currentList.size()>0) {
                            recyclerView.smoothScrollToPosition(currentList.size() - 1);
                        }
                    }
                } );

            }
        });
        return v;
    }
}
