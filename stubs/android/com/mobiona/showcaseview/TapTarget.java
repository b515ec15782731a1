// Stand-in for com.mobiona.showcaseview.TapTarget (a tap-target tour library no registry serves).
// One step of a TapTargetSequence: the view to point at, its text, the colours (colour resource
// ids), text size and typeface used to show it, whether tapping outside may cancel it, and the
// one-time id under which a step already shown is remembered (SharedPreferences) and then skipped.
// The circle look of the real library is not drawn: drawShadow, tintTarget, transparentTarget and
// targetRadius are accepted and have no effect here.
package com.mobiona.showcaseview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

public class TapTarget {

    private static final String ONE_TIME_PREFS = "showcaseview_one_time";

    final View view;
    final CharSequence title;

    int outerCircleColorRes;
    float outerCircleAlpha = 0.96f;
    int targetCircleColorRes;
    int dimColorRes;
    int titleTextSize = 20;
    int titleTextColorRes;
    int descriptionTextSize = 14;
    int descriptionTextColorRes;
    Typeface typeface;
    boolean cancelable = true;
    private boolean oneTime;
    private String oneTimeId;

    private TapTarget(View view, CharSequence title) {
        this.view = view;
        this.title = title;
    }

    public static TapTarget forView(View view, String title) {
        return new TapTarget(view, title);
    }

    public TapTarget outerCircleColor(int colorRes) {
        outerCircleColorRes = colorRes;
        return this;
    }

    public TapTarget outerCircleAlpha(float alpha) {
        outerCircleAlpha = alpha;
        return this;
    }

    public TapTarget targetCircleColor(int colorRes) {
        targetCircleColorRes = colorRes;
        return this;
    }

    public TapTarget titleTextSize(int sp) {
        titleTextSize = sp;
        return this;
    }

    public TapTarget titleTextColor(int colorRes) {
        titleTextColorRes = colorRes;
        return this;
    }

    public TapTarget descriptionTextSize(int sp) {
        descriptionTextSize = sp;
        return this;
    }

    public TapTarget descriptionTextColor(int colorRes) {
        descriptionTextColorRes = colorRes;
        return this;
    }

    /** Colour of both the title and the description text. */
    public TapTarget textColor(int colorRes) {
        titleTextColorRes = colorRes;
        descriptionTextColorRes = colorRes;
        return this;
    }

    public TapTarget textTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public TapTarget dimColor(int colorRes) {
        dimColorRes = colorRes;
        return this;
    }

    public TapTarget drawShadow(boolean draw) {
        return this;
    }

    /** When oneTime is true, the step is shown only until the user has tapped through it once. */
    public TapTarget setOneTime(boolean oneTime, String id) {
        this.oneTime = oneTime;
        this.oneTimeId = id;
        return this;
    }

    public TapTarget cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public TapTarget tintTarget(boolean tint) {
        return this;
    }

    public TapTarget transparentTarget(boolean transparent) {
        return this;
    }

    public TapTarget targetRadius(int dp) {
        return this;
    }

    boolean alreadyShown(Context context) {
        return oneTime && context.getSharedPreferences(ONE_TIME_PREFS, Context.MODE_PRIVATE)
                .getBoolean(oneTimeId, false);
    }

    void markShown(Context context) {
        if (oneTime) {
            context.getSharedPreferences(ONE_TIME_PREFS, Context.MODE_PRIVATE)
                    .edit().putBoolean(oneTimeId, true).apply();
        }
    }
}
