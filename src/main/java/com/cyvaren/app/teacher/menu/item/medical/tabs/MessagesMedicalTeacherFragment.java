/*
 * Shows the teacher's medical message rooms in a RecyclerView with pull-to-refresh and a name
 * filter. Rooms are fetched through ServerApi.Teacher.getMessagesRooms on each resume and on each
 * pull, and the result is kept in responseList as the full, unfiltered list. Typing filters that
 * list silently on each change. The search button or the keyboard search action runs the same
 * filter, but reports an empty input or no match in a dialog. Tapping a room opens
 * MedicalChatTeacherActivity with that room attached.
 */
package com.cyvaren.app.teacher.menu.item.medical.tabs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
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

import com.cyvaren.app.R;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;
import com.cyvaren.app.teacher.menu.item.medical.tabs.chat.MedicalChatTeacherActivity;

import java.util.ArrayList;
import java.util.List;

public class MessagesMedicalTeacherFragment extends Fragment implements MessagesMedicalTeacherAdapter.OnMedicalItemCliclListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private MessagesMedicalTeacherAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView noTextView;
    private EditText searchEt;
    /**
     * Holds the last list returned by the server and is null until the first response arrives;
     * every search filters it, and an empty search box restores it.
     */
    private List<GetMessagesRoomResponse> responseList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.message_medical_teacher_fragment, container, false);

        searchEt = rootView.findViewById(R.id.search);
        recyclerView = rootView.findViewById(R.id.recycler);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        noTextView = rootView.findViewById(R.id.noinfotext);
        refreshLayout.setOnRefreshListener(this);

        ImageView search = rootView.findViewById(R.id.searchBtn);

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animationController);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // Starts empty; rows appear only after a server response calls setData.
        adapter = new MessagesMedicalTeacherAdapter(getActivity(), new ArrayList<>());
        adapter.setListener(this);
        // Stable ids let the RecyclerView keep item views across setData calls, which relies on
        // the adapter supplying an id for each item.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                String searchText = searchEt.getText().toString();
                if (!TextUtils.isEmpty(searchText)) {
                    searchStudent(searchText, true);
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
                    String searchText = searchEt.getText().toString();
                    if (!TextUtils.isEmpty(searchText)) {
                        searchStudent(searchText, true);
                    } else {
                        showErrorDialog("Please input something to search.");
                    }
                }
                // Returning false leaves the event unconsumed, so the default editor handling
                // still runs after the search.
                return false;
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke with needDialog false, so live filtering never opens a
                // dialog; clearing the box puts the full responseList back.
                if (!TextUtils.isEmpty(s.toString())) {
                    searchStudent(s.toString(), false);
                } else {
                    adapter.setData(responseList);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;
    }

    /**
     * Filters responseList by a case-insensitive substring match on name. With rooms named Alpha
     * and Beta, typing "AL" becomes "al" and keeps only Alpha. When nothing matches, an empty list
     * is shown, plus a dialog when needDialog is true.
     */
    private void searchStudent(String searchText, boolean needDialog) {
        List<GetMessagesRoomResponse> searchList = new ArrayList<>();
        if (responseList != null && !responseList.isEmpty()) {
            for (GetMessagesRoomResponse elem : responseList) {
                if (elem.name.toLowerCase().contains(searchText.toLowerCase())) {
                    searchList.add(elem);
                }
            }
            if (!searchList.isEmpty()) {
                adapter.setData(searchList);
            } else {
                if (needDialog) {
                    showErrorDialog("Sorry, no matches found for your query.");
                    adapter.setData(new ArrayList<>());
                } else {
                    adapter.setData(new ArrayList<>());
                }
            }
        } else {
            // With nothing loaded yet, the shown list is left as it is, and only the dialog, if
            // wanted, reports no match.
            if (needDialog) {
                showErrorDialog("Sorry, no matches found for your query.");
            }
        }

    }

    /**
     * The OK button also clears the search box, which fires onTextChanged with empty text and so
     * restores the full list.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Warning!");
        builder.setMessage(msg);
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                searchEt.setText("");
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public void onMedicalItemClicked(GetMessagesRoomResponse messagesRoomResponse) {
        Intent intent = new Intent(getActivity(), MedicalChatTeacherActivity.class);
        // The room object travels as the "room" extra, so its type must be Serializable or
        // Parcelable for putExtra to accept it.
        intent.putExtra("room", messagesRoomResponse);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the "medical" rooms, replaces responseList and switches between
        // the list and the no-data text.
        ServerApi.Teacher.getMessagesRooms(getActivity(), "medical", true, response -> {
            responseList = response.getData();
            if (responseList != null && !responseList.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(responseList);
                noTextView.setVisibility(View.GONE);
            } else {
                noTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            // The spinner is stopped once the callback runs, whether the list came back empty or
            // not.
            refreshLayout.setRefreshing(false);
        });

    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focus = getActivity().getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the same fetch as onRefresh but leaves the refresh spinner alone. This is where the
        // list is first loaded, and it reloads each time the fragment resumes, such as after
        // returning from a chat.
        ServerApi.Teacher.getMessagesRooms(getActivity(), "medical", true, response -> {
            responseList = response.getData();
            if (responseList != null && !responseList.isEmpty()) {
                adapter.setData(responseList);
                recyclerView.setVisibility(View.VISIBLE);
                noTextView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noTextView.setVisibility(View.VISIBLE);
            }
        });
    }
}
