/*
 * Two-thumb range bar over 0..100. Values map to x through xOf, which leaves thumbRadius of
 * padding at each end so a thumb never sits outside the view. A touch picks the nearer thumb on
 * down, then moves that thumb on every move and up, keeping min ≤ max. The listener hears the
 * range after each step. draggingMin carries the choice between events.
 */
package com.fenviren.dj.dalvivo_check_control.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar over 0..100 with two thumbs. Dragging a thumb reports the new range through the
 * callback; setMinValue and setMaxValue move the thumbs without reporting.
 */
public class DoubleSeekBar extends View {

    public interface OnRangeChangeListener {
        void onRangeChanged(float min, float max);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 10dp in pixels. It also sets the padding at each end, the track stroke (a third of it) and
     * the measured height (three times it).
     */
    private final float thumbRadius;
    private float minValue = 0f;
    private float maxValue = 100f;
    /**
     * Which thumb the current gesture moves. It is set on ACTION_DOWN and read on the following
     * move and up events.
     */
    private boolean draggingMin = true;
    private OnRangeChangeListener callBack;

    public DoubleSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMinValue(int value) {
        // The value is clamped to 0..100, so 130 becomes 100 and -5 becomes 0.
        minValue = Math.max(0, Math.min(value, 100));
        invalidate();
    }

    public void setMaxValue(int value) {
        maxValue = Math.max(0, Math.min(value, 100));
        invalidate();
    }

    public void setCallBack(OnRangeChangeListener callBack) {
        this.callBack = callBack;
    }

    private float trackWidth() {
        return getWidth() - 2 * thumbRadius;
    }

    private float xOf(float value) {
        // With a width of 220px and a radius of 10px, the track is 200px wide, so a value of 25
        // maps to x = 10 + 50 = 60.
        return thumbRadius + trackWidth() * value / 100f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height defaults to three thumb radii, which leaves room for a thumb of diameter two
        // radii.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (thumbRadius * 3), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before layout, or on a view too narrow for the track, avoids dividing by
        // a zero or negative width.
        if (trackWidth() <= 0) return false;
        // The touch x is turned back into a value and clamped. With the same 220px view, x = 110
        // gives (110 − 10) × 100 / 200 = 50.
        float value = Math.max(0f, Math.min(100f, (event.getX() - thumbRadius) * 100f / trackWidth()));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer to the touch is the one that moves.
                draggingMin = Math.abs(value - minValue) <= Math.abs(value - maxValue);
                // This keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // When the thumbs coincide, the drag direction decides which one moves.
                if (minValue == maxValue) draggingMin = value < minValue;
                // The moved thumb stops at the other one, so the range never inverts.
                if (draggingMin) minValue = Math.min(value, maxValue);
                else maxValue = Math.max(value, minValue);
                invalidate();
                if (callBack != null) callBack.onRangeChanged(minValue, maxValue);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
        paint.setColor(Color.parseColor("#14DB4D"));
        // The selected part of the track is drawn green between the two thumbs, over the grey full
        // track.
        canvas.drawLine(xOf(minValue), cy, xOf(maxValue), cy, paint);
        canvas.drawCircle(xOf(minValue), cy, thumbRadius, paint);
        canvas.drawCircle(xOf(maxValue), cy, thumbRadius, paint);
    }
}
