/*
 * Lets a TextView take compound drawables from its own styleable attributes, so vector resources
 * can be used at start, top, end and bottom. On API 21 and later the drawables are read straight
 * from the attributes; on older versions resource IDs are read and loaded through
 * AppCompatResources, which can inflate vector drawables there. Each side then falls back to the
 * drawable already set by the standard TextView attributes, and the result is applied with
 * intrinsic bounds, relative to layout direction where the platform supports it.
 */
package com.cyvaren.app.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.cyvaren.app.R;

/**
 * This view is same as normal TextView but allows user to place vector images in
 * start, top, end and bottom.
 */

public class VectorTextView extends AppCompatTextView {
    /**
     * Default for getResourceId so that an absent attribute can be told apart from a real resource
     * ID.
     */
    private static final int NOT_SET = -1;

    /**
     * Indices into the compound drawables array.
     */
    private static final int START = 0;
    private static final int TOP = 1;
    private static final int END = 2;
    private static final int BOTTOM = 3;
    /**
     * getCompoundDrawables returns left, top, right, bottom, so the start and end lookups share
     * the left and right slots.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 2;


    /**
     * This constructor does not call initAttrs, so instances created in code get no drawables from
     * it.
     */
    public VectorTextView(Context context) {
        super(context);
    }

    public VectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public VectorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    void initAttrs(Context context, AttributeSet attrs) {
        // Without attributes there is nothing to read, and no TypedArray is obtained that would
        // need recycling.
        if (attrs == null) {
            return;
        }
        Drawable start = null, end = null, top = null, bottom = null;
        Drawable left = null, right = null;

        // Taken before the custom attributes are applied so that drawables set through the
        // standard attributes can serve as fallbacks.
        Drawable[] drawables = getCompoundDrawables();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VectorTextView);
        // Styleable indices: 0 bottom, 1 end, 2 left, 3 right, 4 start, 5 top
        if (Build.VERSION.SDK_INT >= 21) {
            start = a.getDrawable(4);
            end = a.getDrawable(1);
            left = a.getDrawable(2);
            top = a.getDrawable(5);
            right = a.getDrawable(3);
            bottom = a.getDrawable(0);
        } else {
            int drawableStartId = a.getResourceId(4, NOT_SET);
            int drawableEndId = a.getResourceId(1, NOT_SET);
            int drawableLeftId = a.getResourceId(2, NOT_SET);
            int drawableTopId = a.getResourceId(5, NOT_SET);
            int drawableRightId = a.getResourceId(3, NOT_SET);
            int drawableBottomId = a.getResourceId(0, NOT_SET);

            if (drawableStartId != NOT_SET) {
                start = AppCompatResources.getDrawable(context, drawableStartId);
            }
            if (drawableLeftId != NOT_SET) {
                left = AppCompatResources.getDrawable(context, drawableLeftId);
            }
            if (drawableEndId != NOT_SET) {
                end = AppCompatResources.getDrawable(context, drawableEndId);
            }
            if (drawableRightId != NOT_SET) {
                right = AppCompatResources.getDrawable(context, drawableRightId);
            }
            if (drawableBottomId != NOT_SET) {
                bottom = AppCompatResources.getDrawable(context, drawableBottomId);
            }
            if (drawableTopId != NOT_SET) {
                top = AppCompatResources.getDrawable(context, drawableTopId);
            }
        }
        // Priority for the start side is the custom start attribute, then the existing left-slot
        // drawable, then the custom left attribute. Example: with only the custom left attribute
        // set, start ends up as that left drawable.
        if (start == null) {
            start = drawables[START];
        }
        if (left == null) {
            left = drawables[LEFT];
        }
        if (start == null) {
            start = left;
        }

        // End follows the same order as start, using the right slot and the custom right
        // attribute.
        if (end == null) {
            end = drawables[END];
        }
        if (right == null) {
            right = drawables[RIGHT];
        }
        if (end == null) {
            end = right;
        }

        if (bottom == null) {
            bottom = drawables[BOTTOM];
        }

        if (top == null) {
            top = drawables[TOP];
        }

        // On API 17 and later the sides are placed relative to layout direction, so start and end
        // swap in right-to-left layouts; older versions put start on the left and end on the
        // right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        }
        // Recycled only after every attribute read is done.
        a.recycle();

    }


}
