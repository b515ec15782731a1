/*
 * Draws a circular progress ring. setProgress clamps the value and asks for a redraw, and onDraw
 * then paints a full light grey ring with a coloured arc over it whose sweep is the progress share
 * of 360 degrees. The ring is the largest circle that fits inside the padding, centred in the
 * view.
 */
package com.cyvaren.app.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top in proportion to progress (0 to 100).
 */
public class CircularProgressBar extends View {

    private int mProgress;
    private int mProgressColor = Color.BLUE;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The stroke is 4 dp converted to pixels by screen density, and both paints use it so the
        // arc lies exactly on the grey ring.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(mProgressColor);
    }

    public void setProgress(int progress) {
        // Values are clamped to 0 to 100, so 130 becomes 100 and -5 becomes 0, and the sweep never
        // passes a full circle.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setmProgressColor(int color) {
        mProgressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so the oval is inset by half the stroke width; without
        // the inset the ring's outer edge would be clipped.
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, backgroundPaint);
        // The arc starts at -90 degrees, the top; progress 25 sweeps 90 degrees and ends at the
        // right-hand side.
        canvas.drawArc(oval, -90, 360f * mProgress / 100f, false, progressPaint);
    }
}
