package com.cyvaren.app.tools;

import android.util.SparseBooleanArray;

/**
 * One class row's selection as read from a ClassDivisionView: the chosen class position and the
 * checked division positions.
 */
public class ClassDivisionInformation {

    public int classSelection;
    public SparseBooleanArray divisionSelection;

    public void setInformation(int classSelection, SparseBooleanArray divisionSelection) {
        this.classSelection = classSelection;
        this.divisionSelection = divisionSelection;
    }
}
