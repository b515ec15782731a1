/*
 * Shows one medical chat room and keeps it live. onCreate reads the room from the hosting
 * activity's "room" intent extra, fetches the room's history from the server, reverses it, hands
 * it to the adapter, and then subscribes to the shared Firebase "messages" node. onCreateView must
 * have built the adapter before that history callback runs, because the callback uses it straight
 * away. Sending goes only through the server API and never adds the text to the list locally, so
 * the list grows only through the Firebase listener. onDestroy sets the destroyed flag and
 * detaches the listener, so a late history reply does not register a new listener.
 */
package com.cyvaren.app.parent.menu.items.medical.tabs.chat;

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
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MedicalChatFragment extends Fragment {

    private TextView sendText;
    EditText enterText;
    private Activity activity;

    private TextView userName;

    RecyclerView recyclerView;

    ChatMedicalAdapter adapter;

    private GetMessagesRoomResponse room;

    /**
     * Room id taken from the intent extra; both the history fetch and the send call pass it as a
     * string.
     */
    int id;

    /**
     * Null until the history request succeeds; kept so onDestroy can detach this exact listener.
     */
    private ChildEventListener messagesListener;
    /**
     * Set in onDestroy and checked in the history callback, so no listener is attached after the
     * fragment is gone.
     */
    private boolean destroyed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the keyboard-height check, which needs a context inside the global layout
        // callback.
        activity = (Activity) context;
    }

    /**
     * Server history after reversal; the duplicate check in onChildAdded compares incoming message
     * ids only against this list.
     */
    List<GetMessagesResponse> currentList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry a "room" extra; without it room is null and reading room.id
        // throws.
        room = (GetMessagesRoomResponse) getActivity().getIntent().getSerializableExtra("room");
        id = room.id;

        spm = new SharedPreferenceManager(getActivity());


        // Only two reply kinds are handled, no connection (toast) and ok; any other reply is
        // ignored silently and the Firebase listener is never attached.
        ServerApi.Common.getMedicalMessagesById(getActivity(), String.valueOf(id), (BaseResponse<List<GetMessagesResponse>> response) -> {
            if (response.isNoConnection()) {
                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
            } else if (response.isOk()) {
                currentList = response.getData();
                // Reverses the server's order in place, so [3, 2, 1] becomes [1, 2, 3] and the
                // item the server listed first ends up at the bottom of the stacked-from-end list.
                Collections.reverse(currentList);
                adapter.setData(currentList);
                // The adapter is filled before this check, but no Firebase listener is registered
                // once the fragment is destroyed.
                if (destroyed) {
                    return;
                }
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                // The listener covers the whole "messages" node, so onChildAdded also fires once
                // for each child already stored there, as well as for every later one.
                messagesListener = database.getReference("messages").addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                        FirebaseChatEntity firebaseChatEntity = new FirebaseChatEntity(dataSnapshot.getChildren());
                        // Only "medical" entries between this room's members, where the logged-in
                        // user is the receiver or the sender, are handled. All other entries are
                        // left in the node untouched.
                        if (firebaseChatEntity.type != null && firebaseChatEntity.type.equals("medical")
                                && room.members.contains(firebaseChatEntity.sender_id) && room.members.contains(firebaseChatEntity.receiver_id)) {
                            if (Integer.valueOf(firebaseChatEntity.receiver_id).equals(((LoginResponse) spm.getUserInfo().getData()).getId()) ||
                                    firebaseChatEntity.sender_id.equals(((LoginResponse) spm.getUserInfo().getData()).getId())) {

                                Log.i("devoloTest", "dataSnapshot: " + dataSnapshot.getValue());

                                // A matching entry is removed from Firebase in both branches, so
                                // each one is handled once. For example, an entry with message_id
                                // 42 that is already in the history is deleted without being
                                // shown, while an unseen id is first added and scrolled into view.
                                if (!listContainId(currentList, firebaseChatEntity.message_id)) {
                                    GetMessagesResponse getMessagesResponse = new GetMessagesResponse(firebaseChatEntity);
                                    adapter.addItem(getMessagesResponse);
                                    // Scrolls to index itemCount - 1, the item just appended.
                                    recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);

                                    database.getReference("messages").child(dataSnapshot.getKey()).removeValue();

                                } else {
                                    database.getReference("messages").child(dataSnapshot.getKey()).removeValue();
                                }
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
        });
    }

    /**
     * Linear scan that stops at the first equal id. An empty list gives false, and an element with
     * a null id throws.
     */
    final boolean listContainId(List<GetMessagesResponse> list, Integer valueForSearch) {
        boolean isMatchId = false;
        for (GetMessagesResponse entity : list) {
            if (entity.id.equals(valueForSearch)) {
                isMatchId = true;
                break;
            }
        }
        return isMatchId;
    }

    SharedPreferenceManager spm;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.medical_chat_fragment, container, false);

        view.findViewById(R.id.back_btn).setOnClickListener((View v) -> {
            getActivity().onBackPressed();
        });

        recyclerView = view.findViewById(R.id.recycler);

        sendText = view.findViewById(R.id.send_text);
        enterText = view.findViewById(R.id.enter_text);

        userName = view.findViewById(R.id.textView9);
        // Needs room to have been set in onCreate, which runs before this method.
        userName.setText(room.name);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        recyclerView.setLayoutAnimation(controller);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // New and reversed items stack from the bottom, so the newest message sits above the input
        // field.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatMedicalAdapter(getActivity(), new ArrayList<>(), room);
        // Stable ids require the adapter's getItemId to return a distinct, unchanging id for each
        // message.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Scroll to the last message when the soft keyboard opens
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    // The root view's height minus this view's height is taken as the keyboard
                    // height. For example, if the threshold comes to 400 px, a 2000 px root
                    // against a 1200 px view gives 800 and triggers the scroll.
                    int heightDiff = view.getRootView().getHeight() - view.getHeight();
                    if (heightDiff > Tools.dpToPx(activity, 200)) {
                        // Runs on every layout pass while the difference stays above the
                        // threshold, not just once when the keyboard opens.
                        layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                        recyclerView.setLayoutManager(layoutManager);
                    }
                }
        );


        enterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send control is enabled only while the field holds at least one character;
                // before any typing, its state is whatever the layout sets.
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
                // The text is cleared only on an ok reply; on any other reply it stays in the
                // field, with no message shown.
                ServerApi.Common.sendMedicalMessagesById(getActivity(), String.valueOf(id), enterText.getText().toString(), "", response -> {
                    if (response.isOk()) {
                        enterText.setText("");
                    }
                });
            }
        });
        if ("Example School".equalsIgnoreCase("School A") || "Example School".equalsIgnoreCase("School B") || "Example School".equalsIgnoreCase("School C")) {
            view.findViewById(R.id.container_2).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // The flag is set before the listener is removed, so a history reply still in flight sees
        // it and skips registration.
        destroyed = true;
        if (messagesListener != null) {
            FirebaseDatabase.getInstance().getReference("messages").removeEventListener(messagesListener);
            messagesListener = null;
        }
        super.onDestroy();
    }
}
