/*
 * Shows the medical message rooms in a RecyclerView and opens a chat when a row is tapped. The
 * room list is fetched from ServerApi.Student.getMedicalMessages each time the fragment resumes,
 * with a progress indicator, and again on swipe-to-refresh, without one. The callback stores the
 * list in responseList and hands that same list to the adapter. As a result, a tapped position
 * indexes both the adapter and responseList alike. A null or empty response hides the list and
 * shows the no-info text instead.
 */
package com.cyvaren.app.parent.menu.items.medical.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.parent.menu.items.medical.tabs.chat.MedicalChatActivity;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.GetMessagesRoomResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessagesMedicalFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private MessagesMedicalAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noInfotext;
    private List<GetMessagesRoomResponse> responseList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_medical_fragment, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        noInfotext = view.findViewById(R.id.noinfotext);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);

        LayoutAnimationController controller = AnimationUtils
                .loadLayoutAnimation(getActivity(),
                        R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(
                getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts empty and is filled only by the server callback.
        adapter = new MessagesMedicalAdapter(getActivity(), new ArrayList<>());

        // Stable ids come from the adapter's getItemId, which returns the row position.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Taps are only possible once rows exist, and rows exist only after responseList has been
        // set. The tapped room is passed to MedicalChatActivity as the Serializable extra "room",
        // so GetMessagesRoomResponse must be serializable for this cast to succeed.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), MedicalChatActivity.class);
                intent.putExtra("room", (Serializable) responseList.get(position));
                startActivity(intent);
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        return view;
    }

    @Override
    public void onRefresh() {
        // The swipe layout already shows its own spinner, so no extra progress indicator is
        // requested.
        getAllMedicalMessages(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume means returning from a chat reloads the rooms, so unread
        // counts can change.
        getAllMedicalMessages(true);
    }

    private void getAllMedicalMessages(boolean showProgress) {
        ServerApi.Student.getMedicalMessages(getActivity(), showProgress, response -> {
            // The refresh spinner is stopped on every response, whether it started from a swipe or
            // from onResume.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            responseList = response.getData();
            // In the empty case the adapter is not updated. It keeps its previous rooms, but the
            // list stays hidden while noInfotext is shown.
            if (responseList == null || responseList.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                noInfotext.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noInfotext.setVisibility(View.GONE);
                adapter.setData(responseList);
            }
        });
    }

}
