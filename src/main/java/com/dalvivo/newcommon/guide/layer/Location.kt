package com.dalvivo.newcommon.guide.layer

/**
 * Where a guide view sits relative to the highlighted target view.
 */
enum class Location {
    TO_TOP,
    TO_BOTTOM,
    TO_LEFT,
    TO_RIGHT
}
