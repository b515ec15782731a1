/*
 * Screen that lists school events and opens a full-screen detail popup when a row is tapped.
 * onCreate requests the events from the server, and the callback fills EventAdapter or shows a
 * no-information text, using views that onCreateView assigns. Pull to refresh repeats the request.
 * Taps reach showPopup through RecyclerItemClickListener, which looks up the tapped event by
 * position in the adapter's list and anchors the popup on mainContainer.
 */
package com.cyvaren.app.parent.menu.items.event;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetSchoolEventResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EventFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private EventAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noInfoTextview;
    /**
     * Used only as the view that showPopup anchors the popup window to.
     */
    private View mainContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback uses views assigned in onCreateView, so it depends on those being set by
        // the time the response arrives.
        getSchoolEvents();
    }

    private void getSchoolEvents() {
        ServerApi.Student.getSchoolEvent(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetSchoolEventResponse>>>() {
            @Override
            public void onFinishedListener(@NonNull BaseResponse<List<GetSchoolEventResponse>> response) {
                // The spinner stops for every outcome; a failed response that is not a logout
                // changes nothing else.
                swipeRefreshLayout.setRefreshing(false);
                if (response.isNoConnection()) {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                } else if (response.isOk()) {
                    // A null or empty list hides the list and shows the no-information text.
                    if (response.getData() != null && !response.getData().isEmpty()) {
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.setData(response.getData());
                        noInfoTextview.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        noInfoTextview.setVisibility(View.VISIBLE);
                    }
                } else if (response.isLogout()) {
                    Tools.logout(getActivity());
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_fragment, container, false);
        mainContainer = view.findViewById(R.id.main_container);
        noInfoTextview = view.findViewById(R.id.noinfotext);
        view.findViewById(R.id.back_btn).setOnClickListener(v -> getActivity().onBackPressed());
        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new EventAdapter(getActivity(), new ArrayList<>());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The position from the touch helper indexes the adapter's current list, so the popup
        // shows the event bound to that row.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showPopup(adapter.getData().get(position));
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        return view;
    }

    /**
     * The popup fills the screen and has a transparent background. A tap on the popup's root view,
     * on the close icon, or outside the popup dismisses it.
     */
    private void showPopup(GetSchoolEventResponse getSchoolEventResponse) {
        PopupWindow popup = new PopupWindow(getActivity());
        popup.setAnimationStyle(R.style.MyAniam);
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.event_popup, null, false);
        popup.setContentView(popupView);
        popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setOutsideTouchable(true);
        // A background drawable is set because PopupWindow relies on one to handle outside touches
        // and dismiss; the transparent color keeps the layout's own look.
        popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        popupView.setOnClickListener(view -> popup.dismiss());
        TextView titleTextView = popupView.findViewById(R.id.textView10);
        TextView descriptionTextView = popupView.findViewById(R.id.textView11);
        TextView venueTextView = popupView.findViewById(R.id.textView33);
        TextView dateTextView = popupView.findViewById(R.id.textView32);
        TextView timeTextView = popupView.findViewById(R.id.textView28);
        ImageView imageView = popupView.findViewById(R.id.imageView27);
        popupView.findViewById(R.id.close_icon).setOnClickListener(v -> {
            popup.dismiss();
        });


        titleTextView.setText(getSchoolEventResponse.eventTitle);
        descriptionTextView.setText(getSchoolEventResponse.eventDescription);
        venueTextView.setText(getSchoolEventResponse.eventVenue);
        // The date is shown as received, not reformatted the way the list rows are.
        dateTextView.setText(getSchoolEventResponse.eventDate);
        // Shows the range as "start - end", for example "09:00 - 11:00".
        timeTextView.setText(String.format("%s - %s", getSchoolEventResponse.startTime, getSchoolEventResponse.endTime));
        Picasso.get().load(getSchoolEventResponse.eventImage).into(imageView);

        // showAtLocation throws BadTokenException when the window token is no longer valid, for
        // example after the activity has finished. In that case the popup is simply not shown.
        try {
            popup.showAtLocation(mainContainer, Gravity.CENTER, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        getSchoolEvents();
    }
}
