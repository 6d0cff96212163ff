package com.fenviren.dj.dalvivo_check_control.widget.loopview;

/**
 * Told the index of the item that stopped in the middle of a {@link LoopView}.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
