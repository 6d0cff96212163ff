/*
 * Reads the SharpLinearLayout styled attributes for a host view and installs a SharpDrawable built
 * from them as that view's background. All reading happens in the constructor, which then calls
 * applyBackground once. Corner, border, arrow and color settings pass to the drawable through its
 * setters, and the drawable is set on the view.
 */
package com.dalvivo.base.widget.sharpview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalvivo.base.R;

public class RenderProxy {
    private float cornerRadius;
    private float borderWidth;
    private int backgroundColor;
    private int borderColor;
    private float relativePosition;
    private ArrowDirection arrowDirection;
    private float[] cornerRadii;
    private View view;
    private float sharpSize;
    private int[] gradientColors;

    RenderProxy(View view, Context context, AttributeSet attrs, int defStyleAttr) {
        // Eight values are stored as x/y radius pairs per corner, clockwise from top-left, as
        // GradientDrawable.setCornerRadii expects. Each pair gets the same value, so every corner
        // is circular.
        cornerRadii = new float[8];
        this.arrowDirection = ArrowDirection.LEFT;
        this.view = view;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SharpLinearLayout, defStyleAttr, 0);
        //全局圆角
        cornerRadius = typedArray.getDimension(R.styleable.SharpLinearLayout_radius, 0);
        //各个圆角
        cornerRadii[0] = cornerRadii[1] = typedArray.getDimension(R.styleable.SharpLinearLayout_left_top_radius, 0);
        cornerRadii[2] = cornerRadii[3] = typedArray.getDimension(R.styleable.SharpLinearLayout_right_top_radius, 0);
        cornerRadii[4] = cornerRadii[5] = typedArray.getDimension(R.styleable.SharpLinearLayout_right_bottom_radius, 0);
        cornerRadii[6] = cornerRadii[7] = typedArray.getDimension(R.styleable.SharpLinearLayout_left_bottom_radius, 0);
        //边框
        borderWidth = typedArray.getDimension(R.styleable.SharpLinearLayout_border, 0);
        backgroundColor = typedArray.getColor(R.styleable.SharpLinearLayout_backgroundColor, 0);
        borderColor = typedArray.getColor(R.styleable.SharpLinearLayout_borderColor, 0);
        // The default 3 maps to RIGHT in the switch below.
        int arrowDirectionVal = typedArray.getInt(R.styleable.SharpLinearLayout_arrowDirection, 3);

        //角对应尖角的位置,1代表自身的百分比，所以界面边缘位置的值是0或1
        relativePosition = typedArray.getFraction(R.styleable.SharpLinearLayout_relativePosition, 1, 1, 0.5f);
        //尖角大小
        sharpSize = typedArray.getDimension(R.styleable.SharpLinearLayout_sharpSize, 0);

        // Values outside 1 to 4 match no case and keep the LEFT set above.
        switch (arrowDirectionVal) {
            case 1:
                this.arrowDirection = ArrowDirection.LEFT;
                break;
            case 2:
                this.arrowDirection = ArrowDirection.TOP;
                break;
            case 3:
                this.arrowDirection = ArrowDirection.RIGHT;
                break;
            case 4:
                this.arrowDirection = ArrowDirection.BOTTOM;
                break;
        }
        // A result of -1 marks a color as unset. A gradient needs both start and end, and the
        // middle is optional: start and end alone give a two-color gradient, and a missing start
        // or end falls back to backgroundColor.
        int startBgColor = typedArray.getColor(R.styleable.SharpLinearLayout_startBgColor, -1);
        int middleBgColor = typedArray.getColor(R.styleable.SharpLinearLayout_middleBgColor, -1);
        int endBgColor = typedArray.getColor(R.styleable.SharpLinearLayout_endBgColor, -1);
        if (startBgColor != -1 && endBgColor != -1) {
            if (middleBgColor != -1) {
                gradientColors = new int[] {startBgColor, middleBgColor, endBgColor};
            } else {
                gradientColors = new int[] {startBgColor, endBgColor};
            }
        }
        // Every attribute is read before recycling, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
        applyBackground();
    }

    /**
     * Gradient colors take precedence over the single backgroundColor, and the gradient runs left
     * to right.
     */
    private void applyBackground() {

        SharpDrawable drawable = new SharpDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null);
        if (gradientColors != null) {
            drawable.setColors(gradientColors);
        } else {
            drawable.setFillColor(backgroundColor);
        }

        drawable.setArrowSize(sharpSize);
        drawable.setDirection(arrowDirection);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStrokeWidth(borderWidth);
        drawable.setStrokeColor(borderColor);
        drawable.setRelativePosition(relativePosition);
        // Per-corner radii apply only when no global radius is given. The drawable's arrow path
        // uses just the global value, so per-corner radii show only when no arrow is drawn.
        if (cornerRadius == 0) {
            drawable.setCornerRadii(cornerRadii);
        }
        view.setBackground(drawable);
    }
}
