/*
 * Shows one chat room's history and live messages, and sends new ones. onCreate reads the room
 * from the activity intent and requests the history from the server. Only when that reply succeeds
 * is a Firebase child listener attached to the "messages" node. The listener appends entries
 * addressed to or from the logged-in user that are not already listed, and deletes each such entry
 * from Firebase. Sending only posts to the server and adds nothing to the list itself, so rows
 * appear only through the history load or the listener. The listener is detached in onDestroy.
 */
package com.cyvaren.app.teacher.menu.item.communication.tabs.chat;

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
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetMessagesResponse;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.server.model.response.LoginResponse;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunicationChatTeacherFragment extends Fragment {


    RecyclerView recyclerView;
    ChatCommunicationTeacherAdapter adapter;
    /**
     * The history list from the server. The adapter stores this same object, so messages the
     * listener appends through addItem land here too and later duplicate checks see them.
     */
    List<GetMessagesResponse> currentList;

    /**
     * The room id, used both for loading history and for sending messages.
     */
    int id;
    private GetMessagesRoomResponse room;
    private TextView userName;
    private Activity activity;
    SharedPreferenceManager spm;
    private TextView sendText;
    EditText enterText;
    /**
     * Kept so onDestroy can detach the listener from the same reference it was added to.
     */
    private DatabaseReference dailyMessagesRef;
    private ChildEventListener dailyMessagesListener;
    /**
     * Set in onDestroy and checked in the history callback, so a reply arriving after destruction
     * never attaches a listener that would not be removed.
     */
    private boolean destroyed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; it is kept for the pixel conversion in the keyboard layout
        // listener.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must put a GetMessagesRoomResponse under "room" in its intent; without
        // it, room.id throws here.
        room = (GetMessagesRoomResponse) getActivity().getIntent().getSerializableExtra("room");
        id = room.id;
        spm = new SharedPreferenceManager(getActivity());
        // This starts before onCreateView; the success callback uses the adapter, which is only
        // set in onCreateView.
        getDailyMessages();
    }

    @Override
    public void onDestroy() {
        // Set first so that a history reply still in flight skips attaching the Firebase listener.
        destroyed = true;
        // The listener exists only after a successful history load, so this check covers
        // destruction before the reply arrives.
        if (dailyMessagesListener != null) {
            dailyMessagesRef.removeEventListener(dailyMessagesListener);
            dailyMessagesListener = null;
        }
        super.onDestroy();
    }

    /**
     * Linear scan comparing message ids with equals; an empty list gives false.
     */
    final boolean listContainId(List<GetMessagesResponse> list,
                                       Integer id){
        for (GetMessagesResponse r : list){
            if (r.id.equals(id)){
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.communication_chat_teacher_fragment, container, false);


        view.findViewById(R.id.back_btn).setOnClickListener((view1 -> getActivity().onBackPressed()));
        recyclerView = view.findViewById(R.id.recycler);
        sendText = view.findViewById(R.id.send_text);
        enterText = view.findViewById(R.id.enter_text);
        userName = view.findViewById(R.id.textView9);
        userName.setText(room.name);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Stacking from the end fills the list from the bottom, so the last message sits just
        // above the input box.
        manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(manager);

        adapter = new ChatCommunicationTeacherAdapter(getActivity(), new ArrayList<>(), room);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);


        // Runs on every layout pass and compares the root height with this fragment's height. For
        // example, if the threshold for 200 dp is 600 px, a root of 1920 px and a view of 1100 px
        // give 820, which is larger, so the list jumps to its last row.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int heightDiff = view.getRootView().getHeight() - view.getHeight();
            if (heightDiff > Tools.dpToPx(activity, 200.0F)) {
                // soft keyboard is probably shown
                manager.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.setLayoutManager(manager);

            }
        });

        enterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only while the box holds at least one character.
                if (s.length() == 0) {
                    sendText.setEnabled(false);
                } else {
                    sendText.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fourth argument is sent empty. The box is cleared only when the server
                // reports success, so a failed send keeps the typed text.
                ServerApi.Common.sendDailyMessagesById(getActivity(), id, enterText.getText().toString(), "", new ServerApi.OnFinishedListener<BaseResponse>() {
                    @Override
                    public void onFinishedListener(BaseResponse response) {
                        if (response.isOk()) {
                            enterText.setText("");
                        }
                    }
                });

            }
        });

        return view;
    }


    private void getDailyMessages() {
        ServerApi.Common.getDailyMessagesById(getActivity(), String.valueOf(id),
                new ServerApi.OnFinishedListener<BaseResponse<List<GetMessagesResponse>>>() {
                    @Override
                    public void onFinishedListener(BaseResponse<List<GetMessagesResponse>> response) {
                        // With no connection, only a toast is shown; no Firebase listener is
                        // attached, so this fragment instance gets no live updates.
                        if (response.isNoConnection()) {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                        } else if (response.isOk()) {

                            currentList = response.getData();

                            // The server's list is reversed before display, so its first item ends
                            // up at the bottom beside the input box.
                            Collections.reverse(currentList);
                            adapter.setData(currentList);

                            if (destroyed) {
                                return;
                            }
                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                            // The listener covers the whole "messages" node. Firebase calls
                            // onChildAdded once for every child already present and then for each
                            // new one, so older unconsumed entries are processed as soon as the
                            // listener is attached.
                            DatabaseReference messagesRef = database.getReference("messages");
                            dailyMessagesRef = messagesRef;
                            dailyMessagesListener = messagesRef.addChildEventListener(new ChildEventListener() {
                                @Override
                                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {

                                    FirebaseChatEntity entity = new FirebaseChatEntity(dataSnapshot.getChildren());
                                    // Entries whose type is missing or not "daily", or that are
                                    // not between this room's members, are ignored and left in the
                                    // database.
                                    if (entity.type == null || !entity.type.equals("daily")
                                            || !room.members.contains(entity.sender_id) || !room.members.contains(entity.receiver_id)) {

                                        return;
                                    }

                                    // A message sent by the logged-in user clears the input box,
                                    // as a successful send reply also does.
                                    if (entity.sender_id.equals(((LoginResponse) spm.getUserInfo().getData()).getId())) {
                                        enterText.setText("");
                                    }
                                    // Only entries sent to or by the logged-in user are handled;
                                    // entries between two other room members pass the filter above
                                    // but are neither shown nor removed.
                                    if (Integer.valueOf(entity.receiver_id.intValue()).equals(((LoginResponse) spm.getUserInfo().getData()).getId())
                                            || entity.sender_id.equals(((LoginResponse) spm.getUserInfo().getData()).getId())) {

                                        Log.i("devoloTest", "dataSnapshot: " + dataSnapshot.getValue());

                                        // Both branches delete the entry from Firebase, so each
                                        // entry handled here is consumed whether it was new or
                                        // already listed by message_id.
                                        if(!listContainId(currentList, entity.message_id)){

                                            GetMessagesResponse resp = new GetMessagesResponse(entity);
                                            adapter.addItem(resp);
                                            // Scrolls to the new last row, the message just
                                            // appended.
                                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                                            messagesRef.child(dataSnapshot.getKey()).removeValue();
                                        }else{
                                            messagesRef.child(dataSnapshot.getKey()).removeValue();
                                        }

                                    }
                                }

                                @Override
                                public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {

                                }

                                @Override
                                public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

                                }

                                @Override
                                public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String previousChildName) {

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });
                        }
                    }
                });
    }
}
