package com.cyvaren.app.auth.student;

import android.content.Context;

import java.util.List;

/**
 * Shows each division/arm name as one spinner_custom_item row (the division popup list).
 */
public class StringCustomAdapterDivision extends StringCustomAdapter {

    public StringCustomAdapterDivision(Context context, List<String> mData) {
        super(context, mData);
    }
}
