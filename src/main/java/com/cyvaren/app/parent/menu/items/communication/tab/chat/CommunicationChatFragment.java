/*
 * Runs a single chat room screen. The room arrives as a Serializable intent extra named "room".
 * onCreate asks the server for the room's daily message history, shows it reversed, and then
 * listens on the Firebase "messages" node for new entries. Matching entries are appended to the
 * list and then deleted from Firebase. onCreateView builds the list, the input box and the send
 * button. The history callback uses the adapter created there, so it depends on the view already
 * existing when the response arrives. Sending goes through ServerApi. The input is cleared on a
 * successful response, and again when the user's own message comes back through Firebase.
 * onDestroy detaches the listener.
 */
package com.cyvaren.app.parent.menu.items.communication.tab.chat;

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

public class CommunicationChatFragment extends Fragment {
    int id;
    SharedPreferenceManager spm;
    /**
     * After adapter.setData, this is the same list object the adapter holds. addItem therefore
     * grows it, and listContainId also sees messages added from Firebase.
     */
    List<GetMessagesResponse> currentList;
    ChatCommunicationAdapter adapter;
    private View messageComposingView;
    RecyclerView recyclerView;
    private TextView sendText;
    EditText enterText;
    private TextView userName;
    private GetMessagesRoomResponse room;
    private Activity activity;
    private DatabaseReference messagesReference;
    private ChildEventListener messagesListener;
    /**
     * Set in onDestroy. Stops a history response that arrives late from attaching a listener that
     * would never be removed.
     */
    private boolean destroyed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the pixel conversion in the layout listener.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry the room under "room". Without it, reading room.id throws.
        room = (GetMessagesRoomResponse) getActivity().getIntent().getSerializableExtra("room");
        id = room.id;
        spm = new SharedPreferenceManager(getActivity());

        ServerApi.Common.getDailyMessagesById(getActivity(), String.valueOf(id), response -> {

            currentList = response.getData();
            if (currentList == null) {
                currentList = new ArrayList<>();
            }
            // The server list is reversed before display, so the adapter's last row is the end of
            // the reversed order.
            if (!currentList.isEmpty()) {
                Collections.reverse(currentList);
            }
            // Runs before the destroyed check, so the adapter still gets the data even when the
            // fragment has gone.
            adapter.setData(currentList);

            // Returns before adding the listener, because onDestroy has already run and would not
            // detach it.
            if (destroyed) {
                return;
            }
            FirebaseDatabase firebase = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = firebase.getReference("messages");
            messagesListener = new ChildEventListener() {
                @Override
                public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                    FirebaseChatEntity chatEntity = new FirebaseChatEntity(dataSnapshot.getChildren());
                    // Only entries typed "daily" between this room's members are handled. Entries
                    // of any other type or room stay in the node untouched.
                    if (chatEntity.type != null && chatEntity.type.equals("daily")
                            && room.members.contains(chatEntity.sender_id) && room.members.contains(chatEntity.receiver_id)) {
                        // Seeing the user's own message come back clears the input box.
                        if (chatEntity.sender_id.equals(((LoginResponse) spm.getUserInfo().getData()).getId())) {
                            enterText.setText("");
                        }
                        // Only entries where the signed-in user is the receiver or the sender are
                        // shown or deleted. Entries in the room between two other members stay in
                        // the node.
                        if (Integer.valueOf(chatEntity.receiver_id.intValue()).equals(((LoginResponse) spm.getUserInfo().getData()).getId()) || chatEntity.sender_id.equals(((LoginResponse) spm.getUserInfo().getData()).getId())) {
                            Log.i("devoloTest", "dataSnapshot: " + dataSnapshot.getValue());
                            // In both branches the entry is deleted from Firebase, so it is
                            // handled once. For example, if the history holds ids 5 and 6, an
                            // entry with message_id 6 is only deleted, while one with 7 is
                            // appended, scrolled to, and then deleted.
                            if (!listContainId(currentList, chatEntity.message_id)) {
                                GetMessagesResponse item = new GetMessagesResponse(chatEntity);
                                adapter.addItem(item);
                                // Scrolls to the last index, which is the newly appended message.
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                                databaseReference.child(dataSnapshot.getKey()).removeValue();
                            } else {
                                databaseReference.child(dataSnapshot.getKey()).removeValue();
                            }
                        }
                    }
                }

                // Changes, removals, moves and cancellation are ignored. Only added children are
                // handled.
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
            };
            databaseReference.addChildEventListener(messagesListener);
            messagesReference = databaseReference;
        });
    }

    @Override
    public void onDestroy() {
        // Set before detaching, so a history callback that fires after this point skips adding its
        // listener.
        destroyed = true;
        if (messagesReference != null && messagesListener != null) {
            messagesReference.removeEventListener(messagesListener);
        }
        super.onDestroy();
    }

    /**
     * Scans linearly and stops at the first GetMessagesResponse whose id equals the given id. An
     * empty list gives false.
     */
    final boolean listContainId(List<GetMessagesResponse> list, Integer id) {
        for (GetMessagesResponse d : list) {
            if (d.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View V = inflater.inflate(R.layout.communication_chat_fragment, container, false);

        V.findViewById(R.id.back_btn)
                .setOnClickListener(v -> getActivity().onBackPressed());

        recyclerView = V.findViewById(R.id.recycler);
        sendText = V.findViewById(R.id.send_text);
        enterText = V.findViewById(R.id.enter_text);
        userName = V.findViewById(R.id.textView9);
        userName.setText(room.name);
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps the rows anchored to the bottom, next to the input box.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with an empty list, which the history callback later replaces. Stable ids are on,
        // and the adapter uses positions as ids.
        adapter = new ChatCommunicationAdapter(getActivity(), new ArrayList<>(), room);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Runs on every layout pass. While the root view is taller than this view by more than
        // Tools.dpToPx(activity, 200), it jumps to the last message and sets the same layout
        // manager again.
        V.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int heightDiff = V.getRootView().getHeight() - V.getHeight();
            if (heightDiff > Tools.dpToPx(activity, 200)) {
                layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                recyclerView.setLayoutManager(layoutManager);
            }
        });

        enterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while the input box holds text.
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
                // Sends the room id and the typed text, with an empty string as the last argument.
                // The input is cleared only when the response reports success.
                ServerApi.Common.sendDailyMessagesById(getActivity(), id, enterText.getText().toString(), "", response -> {
                    if (response.isOk()) {
                        enterText.setText("");
                    }
                });
            }
        });
        messageComposingView = V.findViewById(R.id.container_2);
        if ("Sample Academy".equalsIgnoreCase("Alpha School") || "Sample Academy".equalsIgnoreCase("Beta School") || "Sample Academy".equalsIgnoreCase("Gamma School") || "Sample Academy".equalsIgnoreCase("Delta School")) {
            messageComposingView.setVisibility(View.GONE);
        }

        return V;
    }
}
