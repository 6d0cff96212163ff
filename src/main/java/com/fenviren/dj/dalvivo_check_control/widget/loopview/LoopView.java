/*
 * Wheel picker drawn as text rows around a fixed middle band. selectedItem is the row in the band.
 * offsetY is the part of a drag not yet turned into whole rows. Move events shift offsetY and step
 * selectedItem whenever the drag passes half a row. Lifting the finger zeroes offsetY and reports
 * the index. setItems and setCurrentPosition also zero offsetY, so the wheel always redraws
 * aligned on selectedItem.
 */
package com.fenviren.dj.dalvivo_check_control.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the item in the middle row is the selected one. Dragging moves the list row by
 * row and the wheel settles on the nearest row when the finger lifts.
 */
public class LoopView extends View {

    /**
     * The number of rows the default height shows, with the selected one in the middle.
     */
    private static final int VISIBLE_COUNT = 5;

    private final List<String> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The row height in pixels. It is used for layout, for drawing, and as the drag distance per
     * row step.
     */
    private final int itemHeight;
    private int selectedItem = 0;
    /**
     * The vertical shift of the drawn rows. While a step is still possible, it stays within half a
     * row either side.
     */
    private float offsetY = 0f;
    private float lastY = 0f;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // 40dp is rounded to pixels. At density 3, this is 120 + 0.5, which truncates to 120.
        itemHeight = (int) (40 * density + 0.5f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(density);
    }

    public void setItems(List<String> list) {
        items.clear();
        // A null list leaves the wheel empty.
        if (list != null) items.addAll(list);
        // A shorter list keeps the wheel on its last row.
        if (selectedItem >= items.size()) selectedItem = Math.max(0, items.size() - 1);
        offsetY = 0f;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        // Out-of-range positions are ignored, including any position while the list is empty.
        if (position < 0 || position >= items.size()) return;
        selectedItem = position;
        offsetY = 0f;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height defaults to five rows, which is 200dp.
        int height = resolveSize(itemHeight * VISIBLE_COUNT, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // This keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move adds only the distance since the previous event.
                offsetY += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings earlier items to the middle, dragging up later ones.
                while (offsetY > itemHeight / 2f && selectedItem > 0) {
                    // With 120px rows and offsetY = 70, the drag is past half a row (60), so
                    // selection moves up one and offsetY becomes −50. The text stays under the
                    // finger.
                    selectedItem--;
                    offsetY -= itemHeight;
                }
                // At the first or last item, the loops cannot step, so offsetY keeps the full drag
                // until lift.
                while (offsetY < -itemHeight / 2f && selectedItem < items.size() - 1) {
                    selectedItem++;
                    offsetY += itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting snaps the wheel to the selected row by dropping the leftover offset.
                offsetY = 0f;
                invalidate();
                // The listener is told only when the finger lifts, not while dragging, and never
                // for an empty list.
                if (listener != null && !items.isEmpty()) listener.onItemSelected(selectedItem);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // This baseline shift centres the text vertically on each row's middle line.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // i runs from −3 to 3. That is one row beyond the five visible on each side, so rows
        // sliding in during a drag are already drawn.
        for (int i = -VISIBLE_COUNT / 2 - 1; i <= VISIBLE_COUNT / 2 + 1; i++) {
            int index = selectedItem + i;
            if (index < 0 || index >= items.size()) continue;
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Row i is drawn i row heights from the centre, plus the drag offset. Only the middle
            // row (i = 0) is black.
            canvas.drawText(items.get(index), centerX, centerY + i * itemHeight + offsetY + baseline, textPaint);
        }
    }
}
