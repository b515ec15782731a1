/*
 * Shows one group chat room and keeps it live. onCreate reads the serialized "room" extra from the
 * host activity's intent and requests the room's history from the server, and onCreateView builds
 * the message list and the send box. The history callback then attaches a Firebase child listener
 * on the "messages" node, which appends new group messages. That callback writes to adapter, so it
 * relies on onCreateView having run before the response arrives. Sending goes through the server,
 * not Firebase, and onDestroy detaches the listener.
 */
package com.cyvaren.app.parent.menu.items.communication;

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
import com.cyvaren.app.parent.menu.items.communication.tab.chat.ChatCommunicationParentAdapter;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.FirebaseChatEntity;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetMessagesResponse;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupChatFragment extends Fragment {

  RecyclerView recyclerView;
  SharedPreferenceManager spm;
  ChatCommunicationParentAdapter adapter;
  private TextView sendText;
  /**
   * Copied from room in onCreate; both server calls receive it as a string.
   */
  int id;
  private TextView userName;
  private GetMessagesRoomResponse room;
  private Activity activity;
  EditText enterText;
  /**
   * Messages from the history load, after reversal; it is consulted only to skip Firebase messages
   * already loaded from the server.
   */
  List<GetMessagesResponse> currentList;
  /**
   * Held so onDestroy can detach the exact instance that was registered on the "messages"
   * reference.
   */
  private ChildEventListener messagesListener;
  /**
   * Set in onDestroy before the listener is removed; the history callback checks it so a response
   * arriving after destruction does not register a listener that nothing would remove.
   */
  private boolean destroyed;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host context must be an Activity or this cast throws ClassCastException; the reference
    // supplies the context for the keyboard height threshold.
    activity = (Activity) context;

  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity must be started with a Serializable "room" extra; without it room is null and
    // reading its id on the next line throws.
    room = (GetMessagesRoomResponse) getActivity().getIntent().getSerializableExtra("room");
    id = room.id;
    spm = new SharedPreferenceManager(getActivity());
    getGroupMessages();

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
   * Linear scan by message id that returns true at the first match and false for an empty list.
   */
  final boolean listContainId(List<GetMessagesResponse> list, Integer id) {
    for (GetMessagesResponse obj : list) {
      if (obj.id.equals(id)) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

    final View view = inflater.inflate(R.layout.communication_chat_parent_fragment, container, false);
    view.findViewById(R.id.back_btn).setOnClickListener((v) -> getActivity().onBackPressed());

    recyclerView = view.findViewById(R.id.recycler);
    sendText = view.findViewById(R.id.send_text);
    enterText = view.findViewById(R.id.enter_text);
    userName = view.findViewById(R.id.textView9);
    userName.setText(room.name);

    LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
    recyclerView.setLayoutAnimation(animation);
    final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
    // Rows are anchored to the bottom, so a short conversation sits next to the input box instead
    // of at the top of the screen.
    manager.setStackFromEnd(true);
    recyclerView.setLayoutManager(manager);
    adapter = new ChatCommunicationParentAdapter(getActivity(), new ArrayList<>(), room);
    adapter.setHasStableIds(true);
    recyclerView.setAdapter(adapter);

    // Scroll to the last message when the soft keyboard is shown
    view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
      // Root height minus fragment view height estimates the keyboard: e.g. root 1920 px and view
      // 1100 px give 820 px, which exceeds a 600 px threshold and jumps to the last item; a
      // smaller difference leaves the scroll position alone.
      int heightDiff = view.getRootView().getHeight() - view.getHeight();

      if (heightDiff > Tools.dpToPx(activity, 200f)) {
        manager.scrollToPosition(adapter.getItemCount() - 1);
        recyclerView.setLayoutManager(manager);

      }

    });

    enterText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The send button is enabled only while the field holds at least one character; a lone
        // space counts.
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
        // Sends the room id, the typed text and an empty fourth argument; the field is cleared
        // only when isOk reports success, so the text stays for a retry after a failure.
        ServerApi.Teacher.sendGroupMessage(getActivity(), String.valueOf(id), enterText.getText().toString(), "", new ServerApi.OnFinishedListener<BaseResponse>() {
          @Override
          public void onFinishedListener(BaseResponse result) {
            if (result.isOk())
              enterText.setText("");

          }
        });
      }

    });

    View container2 = view.findViewById(R.id.container_2);

    if ("School A".equalsIgnoreCase("School B") || ("School A".equalsIgnoreCase("School C")) || ("School A".equalsIgnoreCase("School D"))
      || ("School A".equalsIgnoreCase("School E"))) {
      container2.setVisibility(View.GONE);
    }

    return view;
  }


  private void getGroupMessages() {
    ServerApi.Teacher.getGroupMessage(getActivity(), String.valueOf(id), new ServerApi.OnFinishedListener<BaseResponse<List<GetMessagesResponse>>>() {
      @Override
      public void onFinishedListener(BaseResponse<List<GetMessagesResponse>> result) {
        currentList = result.getData();
        // A null payload becomes an empty list so the reversal and the later duplicate scans work.
        if (currentList == null) {
          currentList = new ArrayList<>();
        }
        // Reversed before display: with stack-from-end, the server's first item ends up in the
        // bottom row.
        Collections.reverse(currentList);
        adapter.setData(currentList);


        // The history is still handed to the adapter; only the Firebase subscription is skipped
        // once the fragment is destroyed.
        if (destroyed) {
          return;
        }
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        messagesListener = new ChildEventListener() {
          @Override
          public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            FirebaseChatEntity chatEntity = new FirebaseChatEntity(dataSnapshot.getChildren());

            // Only entries whose type is "group" are handled; a null or other type is ignored and
            // left in the database.
            if (chatEntity.type != null) {
              if (chatEntity.type.equals("group")) {
                // The user's own message coming back through Firebase also clears the input box.
                if (chatEntity.sender_id.equals(spm.getUserInfo().getData().getId())) {
                  enterText.setText("");
                }
                // A message is taken when receiver_id, parsed with Integer.valueOf, equals the
                // user's id, or when the user sent it.
                if (Integer.valueOf(chatEntity.receiver_id).equals(spm.getUserInfo().getData().getId()) || chatEntity.sender_id.equals(spm.getUserInfo().getData().getId())) {
                  Log.i("devoloTest", "dataSnapshot: " + dataSnapshot.getValue());
                  if (!listContainId(currentList, chatEntity.message_id)) {
                    GetMessagesResponse obj = new GetMessagesResponse(chatEntity);
                    adapter.addItem(obj);
                    recyclerView.smoothScrollToPosition(adapter.getItemCount()-1);
                    // Both branches delete the node, so each accepted message is consumed once.
                    // onChildAdded also fires for children already present when the listener
                    // attaches, and deleting them stops them reappearing later. Messages that fail
                    // the filters are not deleted.
                    database.getReference("messages").child(dataSnapshot.getKey()).removeValue();
                  } else {
                    database.getReference("messages").child(dataSnapshot.getKey()).removeValue();
                  }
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
        };
        // Subscribes to the whole "messages" node; all filtering happens client-side in
        // onChildAdded.
        database.getReference("messages").addChildEventListener(messagesListener);
      }

    });

  }

}
