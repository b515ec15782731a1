/*
 * Lays out a RelativeLayout measured with its width spec in place of its height spec, so the
 * height takes the same constraint as the width.
 */
package com.cyvaren.app.parent.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }







    public SquareRelativeLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public SquareRelativeLayout(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SquareRelativeLayout(
            Context context,
            AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
    }


    // height follows width to keep the layout square
    @Override
    protected void onMeasure(int widthMS, int heightMS) {
        // For example, an exact width of 120 pixels also makes the height exactly 120 pixels,
        // whatever height the parent asked for.
        super.onMeasure(widthMS, widthMS);
    }
}
