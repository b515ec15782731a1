/*
 * Shows a white popup holding an expandable list of string headers, each with its own list of
 * string items taken from the map under that header's text. The inner adapter reads the same
 * header list and map that the constructor stores, so every header must be a key of the map with a
 * non-null list. Tapping a child looks up its string by group and child position, hands it to the
 * listener and then dismisses the popup; only child taps reach the listener.
 */
package com.cyvaren.app.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvaren.app.R;

import java.util.HashMap;
import java.util.List;

public class ExpandablePopupWindow extends PopupWindow {

    private List<String> headers;
    private HashMap<String, List<String>> items;
    ExpandableListView expandableListView;
    /**
     * Receives the chosen child string; it is called without a null check, so a listener must be
     * passed in.
     */
    private OnItemSelectListner listner;

    public interface OnItemSelectListner {
        void onItemSelected(String item);
    }

    public ExpandablePopupWindow(Context context, List<String> headers, HashMap<String, List<String>> items,
                                 OnItemSelectListner listner) {
        this.headers = headers;
        this.items = items;
        this.listner = listner;
        // The content view is built during construction, so the headers and map must already be
        // filled when the constructor is called.
        setupView(context);

    }

    private void setupView(Context context) {
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the popup becomes its container through setContentView
        // below.
        View view = inflater.inflate(R.layout.expandable_popup_list, null);
        expandableListView = view.findViewById(R.id.expandableListView);
        expandableListView.setAdapter(new Adapter());

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // i is the group position and i1 the child position; they index the header list
                // and that header's item list in the same order the adapter uses to draw them.
                String header = headers.get(i);
                List<String> list = items.get(header);
                listner.onItemSelected(list.get(i1));
                dismiss();
                // Returning true marks the click as handled.
                return true;
            }
        });

        setContentView(view);
    }

    class Adapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return headers.size();
        }

        @Override
        public int getChildrenCount(int i) {
            String header = headers.get(i);
            List<String> items = ExpandablePopupWindow.this.items.get(header);
            return items.size();
        }

        @Override
        public Object getGroup(int i) {
            return headers.get(i);
        }

        @Override
        public Object getChild(int i, int i1) {
            // Uses the same lookup as getChildView: the header at position i is the map key, and
            // i1 indexes that header's list.
            return items.get(headers.get(i)).get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            // Adds the two positions, e.g. group 2 child 3 gives 5.
            return i + i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when one is given and inflates the header layout only when
            // none is.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.header, viewGroup, false);
            }
            TextView textView = view.findViewById(R.id.header);
            textView.setText(headers.get(i));
            // Expands each group as its header is bound, so every group that is shown appears open
            // with its children listed.
            expandableListView.expandGroup(i);
            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.child_item, viewGroup, false);
            }

            String header = headers.get(i);
            List<String> items = ExpandablePopupWindow.this.items.get(header);
            TextView title = view.findViewById(R.id.title);
            title.setText(items.get(i1));
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }
    }

}
