package com.fenviren.dj.dalvivo_check_control.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

/**
 * Lays a scrolling view out below a header view in a CoordinatorLayout: the child gets the height
 * left under the header plus the header's scroll range, and is placed at the header's bottom.
 * Subclasses say which sibling is the header and how far it scrolls.
 */
public abstract class HeaderScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {

  public HeaderScrollingViewBehavior() {
  }

  public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec,
                                int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
    View header = findFirstDependency(parent.getDependencies(child));
    if (header == null) {
      return false;
    }
    int available = View.MeasureSpec.getSize(parentHeightMeasureSpec);
    if (available == 0) {
      available = parent.getHeight();
    }
    int height = available - header.getMeasuredHeight() + getScrollRange(header);
    parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY), heightUsed);
    return true;
  }

  @Override
  public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
    View header = findFirstDependency(parent.getDependencies(child));
    if (header == null) {
      return false;
    }
    parent.onLayoutChild(child, layoutDirection);
    child.offsetTopAndBottom(header.getBottom() - child.getTop());
    return true;
  }

  protected abstract View findFirstDependency(List<View> views);

  protected int getScrollRange(View v) {
    return v.getMeasuredHeight();
  }
}
