/*
 * Builds in code, not from a layout, a row of two tappable labels and a remove icon. Tapping the
 * class label opens a single-choice dialog and tapping the division label opens a multi-choice
 * dialog, both filled from option lists the caller sets. The chosen positions go into
 * classSelection and divisionSelection, and updateClassText and updateDivisionText rewrite the
 * labels from them. Options must be set before the user taps, because an empty list makes a picker
 * do nothing. enable switches the pickers and the remove action on or off together.
 */
package com.cyvaren.app.tools;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.SchoolRelatedResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of MultiClassDivisionView: a class picker (one choice), a division picker (several
 * choices) and a remove button. Selections are kept as positions in the option lists.
 */
public class ClassDivisionView extends LinearLayout {

    private TextView classText;
    private TextView divisionText;
    private ImageView removeView;
    private List<SchoolRelatedResponse.EntClass> classOptions = new ArrayList<>();
    private List<SchoolRelatedResponse.EntClass> divisionOptions = new ArrayList<>();
    /**
     * -1 means no class is chosen: setSingleChoiceItems then shows no checked item, and
     * updateClassText shows the "Class" placeholder.
     */
    private int classSelection = -1;
    /**
     * Holds true entries for checked positions only; any position absent from the array reads as
     * false.
     */
    private SparseBooleanArray divisionSelection = new SparseBooleanArray();
    private boolean enabled = true;
    private OnRemoveClickListener removeClickListener;

    public ClassDivisionView(Context context) {
        this(context, null);
    }

    public ClassDivisionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);

        classText = new TextView(context);
        classText.setText("Class");
        classText.setPadding(padding, padding, padding, padding);
        // Width 0 with weight 1 makes the two labels share equally the space left after the remove
        // icon.
        addView(classText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        divisionText = new TextView(context);
        divisionText.setText("Division/Arm");
        divisionText.setPadding(padding, padding, padding, padding);
        addView(divisionText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        removeView = new ImageView(context);
        removeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(removeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        classText.setOnClickListener(v -> showClassPicker());
        divisionText.setOnClickListener(v -> showDivisionPicker());
        removeView.setOnClickListener(v -> {
            // Nothing happens while the row is disabled or has no listener. The listener receives
            // this row so it can tell which row to remove.
            if (enabled && removeClickListener != null) {
                removeClickListener.onRemoveClicked(ClassDivisionView.this);
            }
        });
    }

    public void setClassOptions(List<SchoolRelatedResponse.EntClass> options) {
        // A null list becomes empty, so the pickers and label updates never meet null. The label
        // is refreshed because the stored position may now name another option or lie past the
        // end.
        classOptions = options != null ? options : new ArrayList<>();
        updateClassText();
    }

    public void setDivisionOptions(List<SchoolRelatedResponse.EntClass> options) {
        divisionOptions = options != null ? options : new ArrayList<>();
        updateDivisionText();
    }

    public void enable(boolean enable) {
        enabled = enable;
        classText.setEnabled(enable);
        divisionText.setEnabled(enable);
        removeView.setEnabled(enable);
    }

    public void setRemoveClickListner(OnRemoveClickListener listener) {
        this.removeClickListener = listener;
    }

    public void setEditProfile(boolean editProfile) {
        if (editProfile) {
            int color = ContextCompat.getColor(getContext(), R.color.primaryTeacherDark);
            classText.setTextColor(color);
            divisionText.setTextColor(color);
            removeView.setColorFilter(color);
        }
    }

    /** Selects the class at this position of the class options. */
    public void onItemSelected(int classPosition) {
        classSelection = classPosition;
        updateClassText();
    }

    /** Selects the divisions whose positions are true in the array. */
    public void onItemSelected(SparseBooleanArray divisions) {
        // The array is stored as a copy, so later changes to the caller's array do not alter this
        // row's selection.
        divisionSelection = divisions != null ? divisions.clone() : new SparseBooleanArray();
        updateDivisionText();
    }

    public int getClassSelection() {
        return classSelection;
    }

    public SparseBooleanArray getDivisionSelection() {
        // This returns the stored array itself; changing it alters the selection without updating
        // the label.
        return divisionSelection;
    }

    private void showClassPicker() {
        if (!enabled || classOptions.isEmpty()) {
            return;
        }
        String[] names = new String[classOptions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = classOptions.get(i).name;
        }
        new AlertDialog.Builder(getContext())
                .setTitle("Class")
                .setSingleChoiceItems(names, classSelection, (dialog, which) -> {
                    onItemSelected(which);
                    dialog.dismiss();
                })
                .show();
    }

    private void showDivisionPicker() {
        if (!enabled || divisionOptions.isEmpty()) {
            return;
        }
        String[] names = new String[divisionOptions.size()];
        boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = divisionOptions.get(i).name;
            // The dialog's checks start from the stored selection; for example, a stored {1: true}
            // with three options gives [false, true, false].
            checked[i] = divisionSelection.get(i);
        }
        new AlertDialog.Builder(getContext())
                .setTitle("Division/Arm")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("OK", (dialog, which) -> {
                    SparseBooleanArray selection = new SparseBooleanArray();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            selection.put(i, true);
                        }
                    }
                    onItemSelected(selection);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void updateClassText() {
        // A position outside the current options, such as -1 or one left over after a shorter list
        // was set, shows the placeholder instead of throwing.
        if (classSelection >= 0 && classSelection < classOptions.size()) {
            classText.setText(classOptions.get(classSelection).name);
        } else {
            classText.setText("Class");
        }
    }

    private void updateDivisionText() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < divisionOptions.size(); i++) {
            // Names are joined in option order, so positions 0 and 2 of A, B, C give "A, C"; with
            // nothing checked the placeholder is shown.
            if (divisionSelection.get(i)) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(divisionOptions.get(i).name);
            }
        }
        divisionText.setText(sb.length() > 0 ? sb.toString() : "Division/Arm");
    }

    public interface OnRemoveClickListener {
        void onRemoveClicked(View view);
    }
}
