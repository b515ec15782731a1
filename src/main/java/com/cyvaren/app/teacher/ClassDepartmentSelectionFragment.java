/*
 * Shows the teacher's class/department entries as a horizontal, single-selection strip and reports
 * events to a host listener. When the view is created, the entries are fetched from the server and
 * given to the adapter, then passed to the listener through onSelectionDataLoaded. Tapping an
 * entry stores its index, highlights it and sends the item to onSelectionChanged. The listener
 * should be set before the view is created, or the load callback can be missed. Nothing is
 * selected until the first tap.
 */
package com.cyvaren.app.teacher;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.ServerApi;
import com.cyvaren.app.server.model.response.BaseResponse;
import com.cyvaren.app.server.model.response.teacher.GetTeacherBasicData;

import java.util.List;

public class ClassDepartmentSelectionFragment extends Fragment {

    /**
     * Optional host callback; while it is null, loaded data and selection changes are not
     * reported.
     */
    ClassDepartmentSelectionListener listener;
    private SelectionAdapter selectionAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.class_department_selection_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        selectionAdapter = new SelectionAdapter();
        recyclerView.setAdapter(selectionAdapter);
        // Keeps the strip from taking part in nested scrolling with a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        fetchTeacherData();
    }

    public void setSelectionChangeListener(ClassDepartmentSelectionListener listener){
        this.listener=listener;

    }

    /**
     * Only successful responses are handled; failures leave the strip empty with no callback.
     */
    private void fetchTeacherData() {
        ServerApi.Teacher.getBasicTeacherdata(getActivity(), new ServerApi.OnFinishedListener<BaseResponse<List<GetTeacherBasicData>>>() {
            @Override
            public void onFinishedListener(BaseResponse<List<GetTeacherBasicData>> response) {
                if(response.isOk()){
                    // The adapter keeps the response list itself, and selectedIndex is not reset
                    // when data is replaced.
                    selectionAdapter.setData(response.getData());
                    if (listener!=null){
                        listener.onSelectionDataLoaded( response.getData());
                    }
                }
            }
        });


    }

    private void onSelectionChanged(GetTeacherBasicData item) {
        if (listener!=null){
            listener.onSelectionChanged(item);
        }
    }

    public interface  ClassDepartmentSelectionListener{
        void onSelectionDataLoaded(List<GetTeacherBasicData>teacherBasicData);
        void onError(Exception e);
        void onSelectionChanged(GetTeacherBasicData selectedItem);
    }




    class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.ViewHolder> {
        private List<GetTeacherBasicData> teacherBasicData;
        /**
         * -1 means nothing is selected, because no adapter position equals it.
         */
        private int selectedIndex = -1;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_department_selection_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            GetTeacherBasicData item = teacherBasicData.get(position);
            holder.name.setText(item.getClassdepartmentsectiondata());
            // The selected state lets the item's styling mark the chosen entry.
            if (position == selectedIndex) {
                holder.name.setSelected(true);
            } else
                holder.name.setSelected(false);
        }

        public void setData(List<GetTeacherBasicData> teacherBasicData) {
            this.teacherBasicData = teacherBasicData;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Before data arrives, the list is null and the strip shows no rows.
            return teacherBasicData != null ? teacherBasicData.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.title);
                itemView.setOnClickListener(v -> {
                    // Ignores a tap on the entry that is already selected and taps on holders that
                    // have no adapter position; for example, a tap at index 2 while selectedIndex
                    // is 2 does nothing.
                    if (selectedIndex != getAdapterPosition() && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        selectedIndex = getAdapterPosition();
                        onSelectionChanged(teacherBasicData.get(getAdapterPosition()));
                        // A full refresh rebinds every row, clearing the old highlight and drawing
                        // the new one.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
