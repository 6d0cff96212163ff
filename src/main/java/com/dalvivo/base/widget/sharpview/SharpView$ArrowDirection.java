package com.dalvivo.base.widget.sharpview;

/**
 * The side of the body that the triangular arrow sticks out from.
 */
public enum SharpView$ArrowDirection {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
