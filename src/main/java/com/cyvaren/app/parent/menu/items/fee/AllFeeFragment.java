/*
 * Shows the student's tuition fees as a list and a detail popup. A fee request starts in onCreate
 * and runs again on every swipe refresh. Its callback stores the returned list in a field, hands
 * that same list to AllFeesInfoAdapter, and switches between the list and a no-fees message. The
 * adapter reports taps by position through onFeeClicked, which looks the fee up in the shared list
 * and opens a full-screen PopupWindow with its cost breakdown.
 */
package com.cyvaren.app.parent.menu.items.fee;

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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.adapter.RecyclerItemClickListener;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.GetAllFeeResponse;

import java.util.ArrayList;
import java.util.List;

public class AllFeeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, AllFeesInfoAdapter.OnFeeClickListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout mainContainer;
    private AllFeesInfoAdapter adapter;
    private SharedPreferenceManager spm;
    /**
     * Last fee list from the server; the adapter holds this same reference, so an adapter position
     * indexes it directly.
     */
    private List<GetAllFeeResponse> list;
    private TextView nofeesText;

    public static Fragment newInstance(List<GetAllFeeResponse> list) {
        Fragment fragment = new AllFeeFragment();
        Bundle args = new Bundle();
        // Bundle stores the list as a Serializable, so it is cast to ArrayList; any other List
        // implementation throws ClassCastException here.
        args.putSerializable("list", (ArrayList<GetAllFeeResponse>) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before onCreateView. Its callback uses nofeesText, recyclerView and
        // adapter, which are set in onCreateView, while swipeRefreshLayout alone is null-checked.
        getAllTuitionFees();
    }

    private void getAllTuitionFees() {
        ServerApi.Student.getAllFees(getActivity(), response -> {
            // The spinner is turned off before the outcome is examined, so it stops whatever the
            // response was.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            // Outcomes are checked in order: no connection, then success, then logout. A response
            // matching none of them changes nothing but the spinner.
            if (response.isNoConnection()) {
                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
            } else if (response.isOk()) {
                list = response.getData();
                // A null or empty list hides the RecyclerView and shows the no-fees text. setData
                // is skipped in that case, so the adapter keeps its previous rows.
                if (list == null || list.isEmpty()) {
                    nofeesText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    // setData calls notifyDataSetChanged, so every row rebinds from the new list.
                    adapter.setData(list);
                    nofeesText.setVisibility(View.GONE);
                }
            } else if (response.isLogout()) {
                Tools.logout(getActivity());
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fees_info_fragment, container, false);
        spm = new SharedPreferenceManager(getActivity());
        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        mainContainer = view.findViewById(R.id.main_container);
        final LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        nofeesText = view.findViewById(R.id.nofeestext);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; rows appear only once the fee request succeeds and calls setData.
        adapter = new AllFeesInfoAdapter(getActivity(), new ArrayList<>());
        adapter.setListener(this);
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    /**
     * Builds a new full-screen popup on each tap, anchored to mainContainer at 0,0. It has a
     * transparent background and is outside-touchable, and the close icon dismisses it.
     */
    private void showPopup(GetAllFeeResponse getAllFeeResponse) {
        final PopupWindow mPopupWindow = new PopupWindow(getActivity());
        mPopupWindow.setAnimationStyle(R.style.MyAniam);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fee_popup, null, false);
        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        view.findViewById(R.id.close_icon).setOnClickListener(v -> mPopupWindow.dismiss());
        TextView schoolName = view.findViewById(R.id.school_name);
        TextView totalPrice = view.findViewById(R.id.total_price);
        TextView desText = view.findViewById(R.id.textView46);
        TextView accountNumber = view.findViewById(R.id.textView50);
        // The total is the sum of the item costs, the same sum AllFeesInfoAdapter shows on the
        // row; for example, items costing 5000 and 2500 show "N7500".
        int temp = 0;
        for (GetAllFeeResponse.Item item : getAllFeeResponse.items) {
            temp += item.cost;
        }
        totalPrice.setText("N" + temp);
        schoolName.setText("Tuition Fee for " + getAllFeeResponse._class);
        desText.setText(getAllFeeResponse.description);
        accountNumber.setText(getAllFeeResponse.accountNo);
        RecyclerView recyclerViewPopUp = view.findViewById(R.id.recycler);
        recyclerViewPopUp.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A blank Item goes first because AllFeesInfoPopupAdapter draws position 0 as a header and
        // never binds it. The real items take positions 1 to n.
        List<GetAllFeeResponse.Item> list = new ArrayList<>();
        list.add(new GetAllFeeResponse.Item());
        list.addAll(getAllFeeResponse.items);
        AllFeesInfoPopupAdapter adapter = new AllFeesInfoPopupAdapter(getActivity(), list);
        adapter.setHasStableIds(true);
        recyclerViewPopUp.setAdapter(adapter);
        recyclerViewPopUp.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerViewPopUp, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
            }

            @Override public void onLongItemClick(View view, int position) {

            }
        }));
        // showAtLocation throws BadTokenException when the window token is no longer valid, for
        // example while the activity is finishing. The exception is logged and no popup appears.
        try {
            mPopupWindow.showAtLocation(mainContainer, Gravity.NO_GRAVITY, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        getAllTuitionFees();
    }

    @Override
    public void onFeeClicked(int position) {
        // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns when the tapped row is
        // no longer bound, so such taps are ignored.
        if (position != -1) {
            showPopup(list.get(position));
        }
    }
}
