/*
 * Lists the user's group chat rooms and lets them be searched, refreshed and opened. getGroups
 * loads the rooms from the server on every resume, on swipe-to-refresh and when the group popup
 * closes. It keeps the full result in responseList, feeds the adapter and recomputes the total
 * unread count, which is saved and reported to an optional OnGroupUnreadListener. Searching
 * filters responseList locally by room name without another server call. Tapping a room starts
 * GroupChatActivity with the room as its "room" extra, the key GroupChatFragment reads.
 */
package com.cyvaren.app.parent.menu.items.communication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.cyvaren.app.teacher.menu.item.communication.tabs.PickStudentAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupMessagesCommunicationFragment extends Fragment implements MessagesCommunicationgroupAdapter.OnGroupClickListener, SwipeRefreshLayout.OnRefreshListener {

  private RecyclerView recyclerView;
  private MessagesCommunicationgroupAdapter adapter;
  /**
   * Full, unfiltered result of the last non-empty getGroups response; searches filter it, and an
   * emptied search box puts it back.
   */
  private List<GetMessagesRoomResponse> responseList;
  private SwipeRefreshLayout refreshLayout;
  private View mainContainer;
  private EditText searchEt;
  private TextView noInfotextView;

  public GroupMessagesCommunicationFragment() {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.group_message_communication_fragment, container, false);
    recyclerView = view.findViewById(R.id.recycler);
    refreshLayout = view.findViewById(R.id.refreshLayout);
    noInfotextView = view.findViewById(R.id.noinfotext);
    refreshLayout.setOnRefreshListener(this);
    mainContainer = view.findViewById(R.id.main_container);
    searchEt = view.findViewById(R.id.search);
    ImageView searchImageView = view.findViewById(R.id.searchBtn);

    LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
    recyclerView.setLayoutAnimation(animation);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    adapter = new MessagesCommunicationgroupAdapter(getActivity(), new ArrayList<>(), true);
    adapter.setHasStableIds(true);
    // Room taps from the adapter arrive in onItemClicked.
    adapter.setListener(this);
    recyclerView.setAdapter(adapter);

    searchImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        hideKeyboard();
        String s = searchEt.getText().toString();
        // The button and the keyboard search action both search with showError true, so an empty
        // box or a search with no match opens a dialog.
        if (!TextUtils.isEmpty(s)) {
          searchUsertgroup(s, true);
        } else {
          showErrorDialog("Please input something to search.");
        }
      }
    });

    searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          hideKeyboard();
          String query = searchEt.getText().toString();
          if (!TextUtils.isEmpty(query)) {
            searchUsertgroup(query, true);
          } else {
            showErrorDialog("Please input something to search.");
          }
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
      }
    });
    searchEt.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Typing searches with showError false: no dialog is shown, and no match leaves an empty
        // list. Clearing the box restores responseList.
        if (!TextUtils.isEmpty(charSequence.toString())) {
          searchUsertgroup(charSequence.toString(), false);
        } else {
          adapter.setData(responseList);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }

    });


    return view;
  }

  /**
   * Builds a full-screen student picker. title labels the submit view and name pre-fills the group
   * name. A null response means a new group; otherwise its id is sent as groupId.
   */
  private void showPopup(String title, String name, GetMessagesRoomResponse response, List<GetGroupMemberResponse.GroupMember> membersList) {
    PopupWindow pw = new PopupWindow(getActivity());
    pw.setAnimationStyle(R.style.MyAniam);
    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
    View popupView = layoutInflater.inflate(R.layout.pick_student_popup, null, false);
    pw.setContentView(popupView);
    pw.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
    pw.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
    pw.setOutsideTouchable(false);
    pw.setFocusable(true);
    pw.update();
    pw.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
    View buttonBack = popupView.findViewById(R.id.imageView47);
    EditText editGroupName = popupView.findViewById(R.id.textView10);
    TextView createTextView = popupView.findViewById(R.id.textView142);
    createTextView.setText(title);
    if (!TextUtils.isEmpty(name)) {
      editGroupName.setText(name);
    }

    RecyclerView recyclerView = popupView.findViewById(R.id.recycler_view);
    LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
    recyclerView.setLayoutAnimation(animation);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    PickStudentAdapter adapterPickStudent = new PickStudentAdapter(getActivity(), new ArrayList<>());
    adapterPickStudent.setHasStableIds(true);
    recyclerView.setAdapter(adapterPickStudent);

    // Ids of the existing members, used to pre-check those students in the picker.
    List<Integer> groupMembersList = new ArrayList<>();
    if (membersList != null && !membersList.isEmpty()) {
      for (GetGroupMemberResponse.GroupMember obj : membersList) {
        groupMembersList.add(obj.id);
      }
    }

    ServerApi.Teacher.getStudentForChat(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetStudentsForChatResponse>>>() {
      @Override
      public void onFinishedListener(BaseResponse<List<GetStudentsForChatResponse>> result) {
        // When editing, only the existing members are pre-checked. When creating, every returned
        // student is pre-checked and the list is sorted in its natural order first.
        if (response != null) {
          adapterPickStudent.setData(result.getData(), groupMembersList);
        } else {
          if (result.getData() != null) {
            if (!result.getData().isEmpty()) {
              for (GetStudentsForChatResponse obj : result.getData()) {
                groupMembersList.add(obj.id);
              }
            }
          }
          if (result.getData() != null) {
            Collections.sort(result.getData());
          }
          adapterPickStudent.setData(result.getData(), groupMembersList);
        }
      }
    }, true);

    createTextView.setOnClickListener((view -> {
      // Submitting needs a non-empty name and at least one picked student; otherwise a toast is
      // shown and the popup stays open.
      if (editGroupName.getText().length() > 0) {
        if (adapterPickStudent.getIntegerIds().size() > 0) {

          GroupRequest request = new GroupRequest();
          request.name = editGroupName.getText().toString();
          request.members = adapterPickStudent.getIntegerIds();
          if (response != null) {
            request.groupId = String.valueOf(response.id);
          }
          ServerApi.Teacher.createGroup(getActivity(), request, new ServerApi.OnFinishedListener<BaseResponse>() {
            @Override
            public void onFinishedListener(BaseResponse result) {
              // The popup closes and the server's message is toasted whatever the result; the
              // dismiss listener then reloads the room list.
              pw.dismiss();
              Toast.makeText(getActivity().getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();

            }
          });
        } else {

          Toast.makeText(getActivity().getApplicationContext(), "Pick students!", Toast.LENGTH_SHORT).show();
        }
      } else {
        Toast.makeText(getActivity().getApplicationContext(), "Enter name of the group!", Toast.LENGTH_SHORT).show();
      }
    }));

    buttonBack.setOnClickListener((view) -> pw.dismiss());
    pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        getGroups(true);
      }
    });

    try {
      //WindowManager.BadTokenException will be caught and the app would not display
      //the 'Force Close' message
      pw.showAtLocation(mainContainer, Gravity.NO_GRAVITY, 0, 0);
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    }
  }

  public void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    //Find the currently focused view, so we can grab the correct window token from it.
    View view = getActivity().getCurrentFocus();
    //If no view currently has focus, create a new one, just so we can grab a window token from it
    if (view == null) {
      view = new View(getActivity());
    }
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }


  @Override
  public void onItemClicked(int position, GetMessagesRoomResponse response) {
    Intent intent = new Intent(getActivity(), GroupChatActivity.class);
    // "room" is the extra key GroupChatFragment casts back to GetMessagesRoomResponse.
    intent.putExtra("room", response);
    startActivity(intent);
  }

  public void showDialogForDelete(String title, String s) {

    AlertDialog dialog = new AlertDialog.Builder(getActivity())
      .setTitle(title)
      .setMessage(s)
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
    // Reloads on every resume, so returning from a chat refreshes the room list and the unread
    // counts.
    getGroups(true);

  }

  private void getGroups(boolean show) {

    // show is passed straight to the server call: onResume and the popup dismiss pass true,
    // swipe-to-refresh passes false.
    ServerApi.Teacher.getGroups(getActivity(), (result) -> {
      // The refresh spinner stops on every response, including an empty one.
      refreshLayout.setRefreshing(false);
      responseList = result.getData();
      // A null or empty result hides the list and shows the no-info text; the adapter keeps its
      // old rows and the unread total is not recomputed.
      if (responseList != null
        && !responseList.isEmpty()) {
        recyclerView.setVisibility(View.VISIBLE);
        noInfotextView.setVisibility(View.GONE);

        adapter.setData(responseList);
        updateUnreadCount(responseList);
      } else {
        noInfotextView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

      }

    }, show);
  }

  private void updateUnreadCount(List<GetMessagesRoomResponse> roomsList) {
    SharedPreferenceManager spm = new SharedPreferenceManager(getActivity());
    int totalUnread = 0;
    if (roomsList != null && !roomsList.isEmpty()) {
      for (GetMessagesRoomResponse room : roomsList) {
        // Only positive counts are added: rooms with 3, 0 and 2 unread give 5, and a null or empty
        // list stores 0.
        if (room.unRead > 0) {
          totalUnread = totalUnread + room.unRead;
        }
      }
    }
    spm.setTotalGroupUnreadCount(totalUnread);
    if (onGroupUnreadListener != null) {
      // Called after the new total is saved, so a listener that reads it back sees the updated
      // value.
      onGroupUnreadListener.updateGroupUnreadCount();

    }
  }

  private void searchUsertgroup(String s, boolean showError) {
    List<GetMessagesRoomResponse> search = new ArrayList<>();
    if (responseList != null && !responseList.isEmpty()) {

      for (GetMessagesRoomResponse response : responseList) {
        // Case-insensitive substring match using the default locale: "mat" matches "Maths Group".
        if (response.name.toLowerCase().contains(s.toLowerCase())) {
          search.add(response);
        }
      }
      if (!search.isEmpty()) {
        adapter.setData(search);
      } else {
        if (showError) {
          showErrorDialog("Sorry, no matches found for your query.");
          adapter.setData(new ArrayList<>());
        } else {
          adapter.setData(new ArrayList<>());
        }
      }

    } else {
      // With no rooms loaded, the adapter is left unchanged and only the dialog, if requested, is
      // shown.
      if (showError) {
        showErrorDialog("Sorry, no matches found for your query.");
      }
    }
  }

  private void showErrorDialog(String s) {


    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
    builder.setTitle("Warning!");
    builder.setMessage(s);
    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Clearing the box fires onTextChanged with empty text, which restores the full
        // responseList, so dismissing the warning also resets the filter.
        searchEt.setText("");
      }
    });
    android.support.v7.app.AlertDialog dialog = builder.create();
    dialog.show();
  }

  @Override
  public void onRefresh() {
    getGroups(false);

  }

  /**
   * Optional; when it is null, the unread total is still saved but nobody is notified.
   */
  private OnGroupUnreadListener onGroupUnreadListener;

  public void setOnGroupUnreadListener(OnGroupUnreadListener onGroupUnreadListener) {
    this.onGroupUnreadListener = onGroupUnreadListener;
  }

  /**
   * Lets the holder of this fragment react after the stored group unread total changes.
   */
  public interface OnGroupUnreadListener {
    void updateGroupUnreadCount();
  }
}
