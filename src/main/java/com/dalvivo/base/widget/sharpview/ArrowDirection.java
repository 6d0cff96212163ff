/*
 * Lists the four sides of a view from which the drawn arrow can point.
 */
package com.dalvivo.base.widget.sharpview;

public enum ArrowDirection {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
