/*
 * Shows the user's sent suggestions and complaints in a list, fetched from the server on every
 * resume and on each swipe-to-refresh. Tapping a row opens a full-screen popup with that item's
 * text and its replies. getallSuggestions stops the refresh spinner, then either fills the adapter
 * and shows the list or hides it and shows the empty-state text. It can also toast a missing
 * connection or log the user out. onCreateView has to run before any fetch, because the callback
 * uses the views and the adapter it sets up.
 */
package com.cyvaren.app.parent.menu.items.suggestion;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetSuggestionsResponse;

import java.util.ArrayList;
import java.util.List;

public class MailBoxFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private MailBoxAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;
    private View mainContainer;
    private TextView noInfoTextview;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the no-connection toast raised from the server callback.
        context=getActivity();

    }

    private void getallSuggestions()
    {
        // The callback runs later and writes to swipeRefreshLayout, recyclerView, adapter and
        // noInfoTextview, which are all assigned in onCreateView.
        ServerApi.Student.getSuggestions(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetSuggestionsResponse>>>() {

            @Override
            public void onFinishedListener(BaseResponse<List<GetSuggestionsResponse>> response) {
                // Cleared first so the spinner stops whatever the response turns out to be.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isNoConnection()) {
                    Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    // Null and empty data both lead to the empty-state text; the adapter keeps its
                    // previous list, but it is hidden.
                    if (response.getData()!=null && !response.getData().isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(response.getData());
                        noInfoTextview.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noInfoTextview.setVisibility(View.VISIBLE);
                    }
                } else if (response.isLogout()) {
                    Tools.logout(getActivity()); }

            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mailbox_fragment, container, false);

        mainContainer = view.findViewById(R.id.main_container);
        recyclerView = view.findViewById(R.id.recycler);
        noInfoTextview = view.findViewById(R.id.noinfotext);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        // A pull on the layout calls onRefresh, which starts a new fetch.
        swipeRefreshLayout.setOnRefreshListener(this);
        LayoutAnimationController controller;
        controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // Starts empty; rows arrive from the fetch started in onResume.
        adapter = new MailBoxAdapter(getActivity(), new ArrayList<>());
        // The stable ids come from MailBoxAdapter.getItemId, which returns the position.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The touched position indexes the adapter's current list, the same list the rows
                // were bound from.
                showPopup(adapter.getData().get(position));

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        return view;
    }

    private void showPopup(final GetSuggestionsResponse item) {
        // A new popup and layout are built on every tap, so no state carries over between items.
        final PopupWindow popupWindow = new PopupWindow(getActivity());
        popupWindow.setAnimationStyle(R.style.MyAniam);
        View layout;

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            layout = inflater.inflate(R.layout.list_popup_mail_box, null, false);

        popupWindow.setContentView(layout);
        int width = RelativeLayout.LayoutParams.MATCH_PARENT;
        int height = RelativeLayout.LayoutParams.MATCH_PARENT;
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // Outside touches do not dismiss it; the close view's click listener below calls dismiss.
        popupWindow.setOutsideTouchable(false);

        // The background is transparent, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        TextView close = layout.findViewById(R.id.textView60);
        TextView titile = layout.findViewById(R.id.textView2);

        // The popup heading shows suggestionText, not suggestionTitle.
        titile.setText(item.suggestionText);


        RecyclerView  recyclerView= layout.findViewById(R.id.recycler);

        LayoutAnimationController controller;
        controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        // A grid with one column lays the replies out as a single vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);

        MailBoxDetailstAdapter mAdapter = new MailBoxDetailstAdapter(getActivity(), item.replies);

        mAdapter.setHasStableIds(true);

        recyclerView.setAdapter(mAdapter);

        close.setOnClickListener(v -> {

            popupWindow.dismiss();

        });
        try {
            // The BadTokenException that occurs when the anchor window can no longer host a popup
            // is caught and logged, so the tap does not crash.
            popupWindow.showAtLocation(mainContainer, Gravity.NO_GRAVITY, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }




    @Override
    public void onRefresh() {
        getallSuggestions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume covers both the first display and a return from another screen.
        getallSuggestions();
    }

}
