/*
 * Draws a background that is a rounded rectangle with a triangular arrow on one side, on top of
 * GradientDrawable. With a zero arrow size it defers fully to GradientDrawable. Otherwise draw
 * shrinks the bounds by the arrow size on the arrow's side and places the arrow along that side by
 * relativePosition. It then fills a single path with the stored solid color. The setters keep
 * local copies of the values they also pass to the superclass, because draw reads those copies.
 */
package com.dalvivo.base.widget.sharpview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;

/**
 * 带一个三角尖角的背景
 */
class SharpDrawable extends GradientDrawable {
    /**
     * Index 0 is the arrow tip on the bounds edge, and indexes 1 and 2 are the base corners on the
     * body edge. All three are reused on every draw.
     */
    private PointF[] arrowPoints;
    private RectF bodyRect;
    private Path path;
    private Paint paint;
    private float cornerRadius;
    private float arrowSize;
    private float relativePosition;
    private ArrowDirection direction;
    private float strokeWidth;
    private int strokeColor;
    /**
     * This single color fills the arrow path; setColors on the superclass does not change it.
     */
    private int color;

    SharpDrawable(Orientation orientation, @ColorInt int[] colors) {
        super(orientation, colors);
        init();
    }

    /**
     * The color is kept locally for the arrow path and also given to the superclass for arrowless
     * drawing.
     */
    void setFillColor(int color) {
        this.color = color;
        super.setColor(color);
    }

    /**
     * The value is clamped to 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
     */
    void setRelativePosition(float relativePosition) {
        this.relativePosition = Math.min(Math.max(relativePosition, 0), 1);
    }

    void setArrowSize(float arrowSize) {
        this.arrowSize = arrowSize;
    }

    /**
     * On the arrow path, stroke, gradient and per-corner radii held by the superclass are not
     * drawn.
     */
    @Override
    public void draw(Canvas canvas) {
        // A zero arrow size leaves all drawing, including stroke and gradient, to
        // GradientDrawable.
        if (arrowSize == 0) {
            super.draw(canvas);
            return;
        }
        Rect r = getBounds();
        int left = r.left;
        int top = r.top;
        int right = r.right;
        int bottom = r.bottom;

        // direction must be set before drawing with a nonzero arrow size, because switching on a
        // null enum throws.
        switch (direction) {
            case LEFT: {
                left += arrowSize;
                // The tip is clamped so the arrow base stays clear of the rounded corners. For
                // example, with height 100, arrowSize 10 and cornerRadius 8, the range is 18..82:
                // 0.5 gives 50, and 0 gives 18, whose base edge at 8 just meets the corner.
                float position = Math.min(Math.max(this.relativePosition * r.height(), arrowSize + cornerRadius), r.height() - arrowSize - cornerRadius);
                this.arrowPoints[0].set(r.left, position + r.top);
                // The base is 2 * arrowSize wide and arrowSize deep, so each side slopes at 45
                // degrees.
                this.arrowPoints[1].set(left, this.arrowPoints[0].y - arrowSize);
                this.arrowPoints[2].set(left, this.arrowPoints[0].y + arrowSize);
                bodyRect.set(left, top, right, bottom);
            }
            break;

            case TOP: {
                top += arrowSize;
                float position = Math.min(Math.max(this.relativePosition * r.width(), arrowSize + cornerRadius), r.width() - arrowSize - cornerRadius);
                this.arrowPoints[0].set(r.left + position, r.top);
                this.arrowPoints[1].set(this.arrowPoints[0].x - arrowSize, top);
                this.arrowPoints[2].set(this.arrowPoints[0].x + arrowSize, top);
                bodyRect.set(left, top, right, bottom);
            }
            break;

            case RIGHT: {
                right -= arrowSize;
                float position = Math.min(Math.max(this.relativePosition * r.height(), arrowSize + cornerRadius), r.height() - arrowSize - cornerRadius);
                this.arrowPoints[0].set(r.right, position + r.top);
                this.arrowPoints[1].set(right, this.arrowPoints[0].y - arrowSize);
                this.arrowPoints[2].set(right, this.arrowPoints[0].y + arrowSize);
                bodyRect.set(left, top, right, bottom);
            }
            break;

            case BOTTOM: {
                bottom -= arrowSize;
                float position = Math.min(Math.max(this.relativePosition * r.width(), arrowSize + cornerRadius), r.width() - arrowSize - cornerRadius);
                this.arrowPoints[0].set(r.left + position, r.bottom);
                this.arrowPoints[1].set(this.arrowPoints[0].x - arrowSize, bottom);
                this.arrowPoints[2].set(this.arrowPoints[0].x + arrowSize, bottom);
                bodyRect.set(left, top, right, bottom);
            }
            break;
            default:
                break;
        }

        path.reset();
        // The rounded body and the triangle are separate contours of one path, and the default
        // winding fill paints their union.
        path.addRoundRect(bodyRect, cornerRadius, cornerRadius, Path.Direction.CW);
        path.moveTo(arrowPoints[0].x, arrowPoints[0].y);
        path.lineTo(arrowPoints[1].x, arrowPoints[1].y);
        path.lineTo(arrowPoints[2].x, arrowPoints[2].y);
        path.lineTo(arrowPoints[0].x, arrowPoints[0].y);
        // A single fill with the solid color; no stroke is drawn here.
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    /**
     * The radius is stored for the arrow path as well as passed to the superclass.
     */
    @Override
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        super.setCornerRadius(cornerRadius);
    }

    /**
     * Both stroke setters pass the current width and color together, so either call order gives
     * the same stroke. The width is truncated to int, so 2.7 becomes 2.
     */
    void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        super.setStroke((int) strokeWidth, strokeColor);
    }

    void setDirection(ArrowDirection direction) {
        this.direction = direction;
    }

    void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        super.setStroke((int) strokeWidth, strokeColor);
    }

    /**
     * Allocates the paint, path, rectangle and points once, so draw only updates them in place.
     */
    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        bodyRect = new RectF();
        arrowPoints = new PointF[3];
        path = new Path();
        arrowPoints[0] = new PointF();
        arrowPoints[1] = new PointF();
        arrowPoints[2] = new PointF();
    }
}
