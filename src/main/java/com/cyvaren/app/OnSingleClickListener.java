/*
 * Turns raw clicks into single or double taps using a main-thread Handler. The first click sets a
 * flag and queues a delayed single-tap runnable. Either that runnable fires, or a second click
 * cancels it and reports a double tap. The state belongs to the instance, so a click on another
 * view sharing it within the window counts as the second tap.
 */
package com.cyvaren.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Tells a single tap from a double tap: a second tap within DOUBLE_CLICK_DELAY ms is reported as
 * onDoubleClick, otherwise onSingleClick runs once the delay has passed.
 */
public class OnSingleClickListener implements View.OnClickListener {

    /**
     * Window in milliseconds. A second tap 250 ms after the first is a double tap; at 350 ms the
     * single tap has already fired and the click starts a new wait.
     */
    private static final long DOUBLE_CLICK_DELAY = 300;

    private final DoubleClickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean waitingForSecondClick;
    private Runnable pendingSingleClick;

    public OnSingleClickListener(DoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(final View view) {
        if (waitingForSecondClick) {
            waitingForSecondClick = false;
            // Cancels the queued single tap so the pair is reported only once, as a double.
            handler.removeCallbacks(pendingSingleClick);
            listener.onDoubleClick(view);
        } else {
            waitingForSecondClick = true;
            pendingSingleClick = new Runnable() {
                @Override
                public void run() {
                    waitingForSecondClick = false;
                    listener.onSingleClick(view);
                }
            };
            handler.postDelayed(pendingSingleClick, DOUBLE_CLICK_DELAY);
        }
    }

    public interface DoubleClickListener {
        void onSingleClick(View v);

        void onDoubleClick(View v);
    }
}
