/*
 * Fetches the student's school fees from the server and lists them through FeesStatusAdapter, with
 * pull-to-refresh repeating the fetch. The request starts in onCreate and again in onRefresh. The
 * callback stops the refresh spinner, then switches between the list and a no-fees text, or logs
 * the user out when the response asks for it. setDataInAdapter pairs each fee with its first
 * student fee in a TempFee and puts an empty TempFee at the front for the adapter's header row.
 */
package com.cyvaren.app.parent.menu.items.fee;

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
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.SharedPreferenceManager;
import com.cyvaren.app.parent.tools.Tools;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.GetSchoolFeeResponse;

import java.util.ArrayList;
import java.util.List;

public class FeesStatusFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    private RecyclerView recyclerView;
    private SharedPreferenceManager spm;
    private List<GetSchoolFeeResponse> list;
    private TextView noinfoTextview;
    private FeesStatusAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows handed to the adapter; they are rebuilt on each successful fetch, and index 0 is always
     * an empty TempFee.
     */
    private ArrayList<TempFee> listTemp;

    /**
     * Create new instance of this fragment
     * @return the new created  instance
     */



    public static Fragment newInstance(List<GetSchoolFeeResponse> list) {
        Fragment fragment =  new FeesStatusFragment();

        Bundle bundle =  new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        bundle.putSerializable("list", (ArrayList<GetSchoolFeeResponse>) list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts the request before onCreateView runs, so the callback can arrive while
        // swipeRefreshLayout is still null; the null check in the callback covers that case.
        getFeesStatus();

    }

    private void getFeesStatus() {


            ServerApi.Student.getSchoolFee(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetSchoolFeeResponse>>>() {
                @Override
                public void onFinishedListener(BaseResponse<List<GetSchoolFeeResponse>> response) {

                    // Stops the spinner for every result, including no connection and logout.
                    if(swipeRefreshLayout!=null){
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    // This is checked first: a no-connection response leaves the current list and
                    // visibility unchanged.
                    if(response.isNoConnection()){
                        Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                    }else if (response.isOk()) {

                       list = response.getData();
                       // A null or empty list hides the RecyclerView and shows the no-fees text
                       // instead.
                       if(list!=null && !list.isEmpty()) {
                           recyclerView.setVisibility(View.VISIBLE);
                           setDataInAdapter(list);
                           noinfoTextview.setVisibility(View.GONE);
                       }else{
                           noinfoTextview.setVisibility(View.VISIBLE);
                           recyclerView.setVisibility(View.GONE);
                       }

                    } else if (response.isLogout()) {
                        Tools.logout(getActivity());
                    }
                }
            });

    }


    private void setDataInAdapter(List<GetSchoolFeeResponse> list){

        listTemp= new ArrayList<>();

        for(GetSchoolFeeResponse feeResponse : list){

            TempFee fee = new TempFee();

            fee.feeResponse = feeResponse;

            // Only the first student fee of each response is used, because the loop adds once and
            // breaks. A response with no student fees is skipped: for three responses where one
            // has none, the list gets two rows plus the header.
            for(GetSchoolFeeResponse.StudentFee studentFee : feeResponse.getStudentFee()){

                fee.studentFee = studentFee;
                listTemp.add(fee);
                break;
            }

        }

        TempFee fee = new TempFee();

        // Empty placeholder for the header row; the adapter never binds it, so its null fields are
        // never read.
        listTemp.add(0, fee);


        adapter.setData(listTemp);

    }

    /**
     * Pairs one fee response with one of its student fees. The adapter reads the term and session
     * from the first, and the amount, status and PDF link from the second.
     */
    public class TempFee{

        public GetSchoolFeeResponse feeResponse;
        public GetSchoolFeeResponse.StudentFee studentFee;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fees_status_fragment, container,
                false);
        recyclerView = view.findViewById(R.id.recycler);
        swipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        spm = new SharedPreferenceManager(getActivity());
        noinfoTextview=view.findViewById(R.id.nofeestext);

        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);

        LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // Starts empty, so the list shows nothing until the fetch begun in onCreate returns.
        // setHasStableIds must run before setAdapter, because it throws once the adapter has
        // observers.
        adapter = new FeesStatusAdapter(getActivity(), new ArrayList<TempFee>());
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);



        return view;
    }

    @Override
    public void onRefresh() {
        // Repeats the same fetch; its callback turns the spinner off.
        getFeesStatus();
    }
}
