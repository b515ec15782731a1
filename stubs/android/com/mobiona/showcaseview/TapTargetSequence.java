// Stand-in for com.mobiona.showcaseview.TapTargetSequence (a tap-target tour library no registry
// serves). start() shows the targets one after another, each in a full-screen dialog: the screen
// dimmed with the target's dim colour, the target view outlined, and its text in a panel just below
// (or above) it. A tap goes on to the next target (onSequenceStep); a one-time target already seen
// is skipped; after the last one onSequenceFinish is called, also when every target was skipped.
// A cancelable target closed with Back ends the tour with onSequenceCanceled. The first step is
// posted to the main thread, so a tour started in onCreate appears once the screen is up.
package com.mobiona.showcaseview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;

public class TapTargetSequence {

    private final Activity activity;
    private final Queue<TapTarget> targets = new ArrayDeque<>();
    private Listener listener;

    public TapTargetSequence(Activity activity) {
        this.activity = activity;
    }

    public TapTargetSequence targets(TapTarget... targets) {
        this.targets.addAll(Arrays.asList(targets));
        return this;
    }

    public TapTargetSequence listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        new Handler(Looper.getMainLooper()).post(this::showNext);
    }

    private void showNext() {
        if (activity.isFinishing()) {
            return;
        }
        TapTarget target = targets.poll();
        while (target != null && target.alreadyShown(activity)) {
            target = targets.poll();
        }
        if (target == null) {
            if (listener != null) {
                listener.onSequenceFinish();
            }
            return;
        }
        final TapTarget current = target;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        TargetLayout content = new TargetLayout(activity, current);
        content.setOnClickListener(v -> {
            dialog.dismiss();
            current.markShown(activity);
            if (listener != null) {
                listener.onSequenceStep(current, true);
            }
            showNext();
        });
        dialog.setContentView(content);
        dialog.setCancelable(current.cancelable);
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onSequenceCanceled(current);
            }
        });
        dialog.show();
    }

    public interface Listener {
        void onSequenceFinish();

        void onSequenceStep(TapTarget lastTarget, boolean targetClicked);

        void onSequenceCanceled(TapTarget lastTarget);
    }

    /** Dimmed screen with an outline over the target view and the text panel beside it. */
    private static class TargetLayout extends FrameLayout {

        private final TapTarget target;
        private final View outline;
        private final TextView panel;
        private final int gap;

        TargetLayout(Context context, TapTarget target) {
            super(context);
            this.target = target;
            gap = dp(16);
            setBackgroundColor(withAlpha(color(target.dimColorRes, Color.BLACK), 0.6f));

            GradientDrawable frame = new GradientDrawable();
            frame.setColor(Color.TRANSPARENT);
            frame.setStroke(dp(2), color(target.targetCircleColorRes, Color.WHITE));
            outline = new View(context);
            outline.setBackground(frame);
            addView(outline, new LayoutParams(0, 0));

            panel = new TextView(context);
            panel.setText(target.title);
            panel.setTextSize(TypedValue.COMPLEX_UNIT_SP, target.titleTextSize);
            panel.setTextColor(color(target.titleTextColorRes, Color.WHITE));
            if (target.typeface != null) {
                panel.setTypeface(target.typeface);
            }
            panel.setPadding(gap, gap, gap, gap);
            panel.setBackgroundColor(withAlpha(color(target.outerCircleColorRes, Color.DKGRAY),
                    target.outerCircleAlpha));
            LayoutParams panelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            panelParams.leftMargin = gap;
            panelParams.rightMargin = gap;
            addView(panel, panelParams);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int[] self = new int[2];
            int[] at = new int[2];
            getLocationOnScreen(self);
            target.view.getLocationOnScreen(at);
            int x = at[0] - self[0];
            int y = at[1] - self[1];
            int w = target.view.getWidth();
            int h = target.view.getHeight();
            outline.layout(x, y, x + w, y + h);

            int width = right - left;
            int height = bottom - top;
            int pw = panel.getMeasuredWidth();
            int ph = panel.getMeasuredHeight();
            int px = Math.max(gap, Math.min(x, width - gap - pw));
            int py = (y + h / 2 < height / 2) ? y + h + gap : y - gap - ph;
            py = Math.max(0, Math.min(py, height - ph));
            panel.layout(px, py, px + pw, py + ph);
        }

        private int color(int colorRes, int fallback) {
            return colorRes == 0 ? fallback : ContextCompat.getColor(getContext(), colorRes);
        }

        private static int withAlpha(int color, float alpha) {
            return (Math.round(alpha * 255) << 24) | (color & 0x00FFFFFF);
        }

        private int dp(int value) {
            return Math.round(value * getResources().getDisplayMetrics().density);
        }
    }
}
