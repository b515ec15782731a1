/*
 * Manages a list of class and division picker rows: one default row from the inflated layout plus
 * any number of extra rows added to an inner container. Option lists passed to setOptions go to
 * the default row and are kept for rows created later, and the enabled and edit-profile flags are
 * likewise stored and copied onto each new row. Rows are added by the add button or by
 * addClassDivision, removed through each row's remove callback, and read back in display order by
 * getSelectedClasses. An optional listener hears about button adds and removals.
 */
package com.cyvaren.app.tools;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvaren.app.R;
import com.cyvaren.app.server.model.response.SchoolRelatedResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The view that shows the class division views on one container.
 */

public class MultiClassDivisionView extends LinearLayout implements ClassDivisionView.OnRemoveClickListener {
    /**
     * First row; it is filled by the first addClassDivision call and listed first by
     * getSelectedClasses.
     */
    ClassDivisionView defalutView;
    /**
     * Holds only ClassDivisionView rows, which enable and getSelectedClasses rely on when casting
     * each child.
     */
    LinearLayout multiContainer;
    ImageView addView;
    List<SchoolRelatedResponse.EntClass> classOptions, divisionOptions;
    /**
     * Starts false, so until enable(true) runs, the add button only shows a toast.
     */
    private boolean isEnabled;
    private OnClassDivisionAddRemoveClickListener addRemoveClickListener;
    /**
     * Set by the first addClassDivision call and not cleared anywhere in this class, so every
     * later call appends a new row.
     */
    private boolean isDefaultSet;
    private boolean isEditProfile;

    public MultiClassDivisionView(Context context) {
        this(context, null);
    }

    public MultiClassDivisionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiClassDivisionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Only the default row is updated here; extra rows already in the container keep the lists
     * they were given when created.
     */
    public void setOptions(List<SchoolRelatedResponse.EntClass> classOptions,
            List<SchoolRelatedResponse.EntClass> divisionOptions) {
        this.classOptions = classOptions;
        this.divisionOptions = divisionOptions;
        defalutView.setClassOptions(classOptions);
        defalutView.setDivisionOptions(divisionOptions);
    }

    public void enable(boolean isEnable) {
        isEnabled = isEnable;
        defalutView.enable(isEnable);
        for (int i = 0; i < multiContainer.getChildCount(); i++) {
            ClassDivisionView view = (ClassDivisionView) multiContainer.getChildAt(i);
            view.enable(isEnable);
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.multi_class_division_layout, this);
        defalutView = findViewById(R.id.defalutClassDivisionView);
        defalutView.setRemoveClickListner(this);
        multiContainer = findViewById(R.id.multiContainer);
        addView = findViewById(R.id.addClassDivision);
        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows cannot be added by tap while disabled; addClassDivision has no such check.
                if (!isEnabled) {
                    Toast.makeText(getContext(), "This is only available for teacher", Toast.LENGTH_SHORT).show();
                    return;
                }
                ClassDivisionView view = new ClassDivisionView(context);
                if (isEditProfile) {
                    view.setEditProfile(true);
                }
                // Each new row reports its removal back here so it can be taken out of the
                // container.
                view.setRemoveClickListner(MultiClassDivisionView.this::onRemoveClicked);
                view.enable(isEnabled);
                multiContainer.addView(view);
                view.setDivisionOptions(divisionOptions);
                view.setClassOptions(classOptions);

                // The listener is told only after the new row is attached and has its options.
                if (addRemoveClickListener != null){
                    addRemoveClickListener.onClassDivAddRemoved();
                }
            }
        });
    }

    /**
     * The default row's selection first, then each row in multiContainer.
     */
    public List<ClassDivisionInformation> getSelectedClasses() {
        List<ClassDivisionInformation> informationList = new ArrayList<>();
        ClassDivisionInformation first = new ClassDivisionInformation();
        // The returned list is never empty: the default row always gives the first entry, so its
        // size is one more than the number of extra rows.
        first.setInformation(defalutView.getClassSelection(), defalutView.getDivisionSelection());
        informationList.add(first);
        for (int i = 0; i < multiContainer.getChildCount(); i++) {
            ClassDivisionView view = (ClassDivisionView) multiContainer.getChildAt(i);
            ClassDivisionInformation information = new ClassDivisionInformation();
            information.setInformation(view.getClassSelection(), view.getDivisionSelection());
            informationList.add(information);
        }
        return informationList;
    }

    public void setEditProfile(boolean editProfile) {
        isEditProfile = editProfile;
        // Passing false only stores the flag; the default row's edit mode and the button tint from
        // an earlier true call are left as they are.
        if (editProfile) {
            defalutView.setEditProfile(true);
            addView.setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryTeacherDark));
        }
    }

    @Override
    public void onRemoveClicked(View view) {
        multiContainer.removeView(view);
        // The listener runs after the row is gone, so calling getSelectedClasses from it already
        // leaves that row out.
        if (addRemoveClickListener != null){
            addRemoveClickListener.onClassDivAddRemoved();
        }
    }

    public void addClassDivision(int clazz, SparseBooleanArray division) {
        // Example: three calls fill the default row and then append two extra rows, so
        // getSelectedClasses returns three entries. The two onItemSelected calls apply the class
        // and the division separately.
        if (!isDefaultSet) {
            defalutView.onItemSelected(clazz);
            defalutView.onItemSelected(division);
            isDefaultSet = true;
        } else {
            // Builds a row the same way the add button does, but this path does not notify
            // addRemoveClickListener.
            ClassDivisionView view = new ClassDivisionView(getContext());
            if (isEditProfile) {
                view.setEditProfile(true);
            }
            view.setRemoveClickListner(this::onRemoveClicked);
            view.enable(isEnabled);
            multiContainer.addView(view);
            view.setDivisionOptions(divisionOptions);
            view.setClassOptions(classOptions);
            view.onItemSelected(clazz);
            view.onItemSelected(division);
        }
    }

    public void setAddRemoveClickListener(OnClassDivisionAddRemoveClickListener addRemoveClickListener) {
        this.addRemoveClickListener = addRemoveClickListener;
    }

    public interface OnClassDivisionAddRemoveClickListener{
        void onClassDivAddRemoved();
    }
}
