/*
 * A LinearLayout that turns vertical finger drags on itself into nested pre-scroll offers, letting
 * a nested-scrolling parent move in response. Every NestedScrollingChild method forwards to one
 * NestedScrollingChildHelper. onTouchEvent drives the sequence: start on down, pre-scroll on each
 * move, stop on up or cancel.
 */
package com.fenviren.dj.dalvivo_check_control.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedLinearLayout extends LinearLayout implements NestedScrollingChild {
  private NestedScrollingChildHelper scrollingChildHelper;
  /**
   * Output arrays handed to dispatchNestedPreScroll and reused across moves; their results are not
   * read here.
   */
  private final int[] scrollOffset = new int[2];
  private final int[] consumedScroll = new int[2];
  private int lastTouchY;

  public NestedLinearLayout(Context context) {
    this(context, null);
  }

  public NestedLinearLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NestedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setNestedScrollingEnabled(true);
  }

  /**
   * Created on first use, so any of the forwarding methods, including the
   * setNestedScrollingEnabled call in the constructor, finds a helper.
   */
  private NestedScrollingChildHelper getScrollingChildHelper() {
    if (scrollingChildHelper == null) {
      scrollingChildHelper = new NestedScrollingChildHelper(this);
    }
    return scrollingChildHelper;
  }

  @Override
  public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
    return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
  }

  @Override
  public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
    return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
  }

  @Override
  public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
    return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
  }

  @Override
  public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
    return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
  }

  @Override
  public boolean hasNestedScrollingParent() {
    return getScrollingChildHelper().hasNestedScrollingParent();
  }

  @Override
  public boolean isNestedScrollingEnabled() {
    return getScrollingChildHelper().isNestedScrollingEnabled();
  }

  @Override
  public void setNestedScrollingEnabled(boolean enabled) {
    getScrollingChildHelper().setNestedScrollingEnabled(enabled);
  }

  @Override
  public boolean startNestedScroll(int axes) {
    return getScrollingChildHelper().startNestedScroll(axes);
  }

  @Override
  public void stopNestedScroll() {
    getScrollingChildHelper().stopNestedScroll();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Truncated to whole pixels; the start of the gesture also begins the vertical nested
        // scroll so the parent can accept it.
        lastTouchY = (((int) event.getY()));
        startNestedScroll(SCROLL_AXIS_VERTICAL);
        break;
      case MotionEvent.ACTION_MOVE:
        int y = (int) event.getY();
        // Positive when the finger moves up, so last 200 and y 180 give dy 20. The whole delta is
        // offered to the parent; the layout itself does not scroll.
        int dy = lastTouchY - y;
        lastTouchY = y;
        dispatchNestedPreScroll(0, dy, consumedScroll, scrollOffset);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        stopNestedScroll();
        break;
    }
    // Claims every event so that later moves and the final up of the gesture keep arriving here.
    return true;
  }
}
