/*
 * A custom view that fills a rectangle from its left edge in proportion to a progress value.
 * setProgress clamps the value and asks for a redraw, and onDraw paints the fill.
 */
package com.dalvivo.crowdsource.webview.remotewebview.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A thin line across the top of the page that grows with the loading progress (0..100).
 */
public class WebProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress = 0;

    public WebProgressBar(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#02D644"));
        // A minimum height of 3dp converted to pixels (6px at density 2). onMeasure uses it as the
        // view's fixed height.
        setMinimumHeight((int) (3 * context.getResources().getDisplayMetrics().density));
    }

    public void setProgress(int progress) {
        // For example, 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getSuggestedMinimumHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At width 1080 and progress 40 the fill ends at 432px. Dividing by 100f keeps the
        // division in floating point.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
