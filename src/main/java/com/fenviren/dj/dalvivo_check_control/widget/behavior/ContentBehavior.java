/*
 * Positions a CoordinatorLayout child relative to a dependency view chosen by isDependentView.
 * That same check gates the dependency lookup, layoutDependsOn and the custom scroll range. Both
 * the scroll range and the child's position are derived from the header_offset and title_height
 * dimensions.
 */
package com.fenviren.dj.dalvivo_check_control.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fenviren.dj.dalvivo_check_control.R;

import java.util.List;

public class ContentBehavior extends HeaderScrollingViewBehavior {

  private Context context;

  public ContentBehavior() {

  }

  public ContentBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
  }

  private int getHeaderOffset() {
    return context.getResources().getDimensionPixelOffset(R.dimen.header_offset);
  }

  private int getTitleHeight() {
    return context.getResources().getDimensionPixelOffset(R.dimen.title_height);
  }

  private boolean isDependentView(View dependency) {
    return false;
  }

  @Override
  protected View findFirstDependency(List<View> views) {
    for (int i = 0, z = views.size(); i < z; i++) {
      View view = views.get(i);
      if (isDependentView(view)) {
        return view;
      }
    }
    return null;
  }

  @Override
  protected int getScrollRange(View v) {
    if (isDependentView(v)) {
      // The dependency can scroll away all but the title height, so measured height 600 and title
      // 100 give 500; the result is never negative.
      return Math.max(0, v.getMeasuredHeight() - getTitleHeight());
    } else {
      return super.getScrollRange(v);
    }
  }

  @Override
  public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
    return isDependentView(dependency);
  }

  @Override
  public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
    // Moves the child in proportion to the dependency's translation. translationY 150 over
    // header_offset 300 is progress 0.5, and with height 600 and title 100 the distance is 250,
    // putting the child at y 350.
    float progress = dependency.getTranslationY() / getHeaderOffset();
    float distance = (dependency.getHeight() - getTitleHeight()) * progress;
    child.setY(dependency.getHeight() - distance);
    return true;
  }
}
