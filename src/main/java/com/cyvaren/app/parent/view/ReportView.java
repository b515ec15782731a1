/*
 * Hosts a vertical RecyclerView of report results, inflated from report_view, with a fall-down
 * layout animation on its items. Each setData call builds a fresh ReportViewAdapter from the
 * response and attaches it, replacing any earlier adapter.
 */
package com.cyvaren.app.parent.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.GetStudentReportResultResponse;

public class ReportView extends LinearLayout implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ReportViewAdapter adapter;

    public ReportView(Context context) {
        super(context);
        initReport(context);
    }

    public ReportView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initReport(context);
    }

    public ReportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initReport(context);
    }

    private void initReport(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.report_view, this);
        this.recyclerView = viewGroup.findViewById(R.id.recycler);
        // The layout animation plays when the RecyclerView lays out its children, for instance
        // after setData attaches a new adapter.
        LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(animation);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setData(GetStudentReportResultResponse data) {
        this.adapter = new ReportViewAdapter(getContext(), data);
        // ReportViewAdapter uses positions as ids, and turning on stable ids lets the RecyclerView
        // match rows by those ids when it rebinds.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
    }




    @Override
    public void onClick(View v) {
    }
}
