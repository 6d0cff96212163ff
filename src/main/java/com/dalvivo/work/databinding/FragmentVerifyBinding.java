/*
 * Binds a screen whose only named child is an included refresh layout. bind finds refresh_view,
 * wraps it in its own WorkRefreshRecyclerviewBinding, and stores that nested binding alongside the
 * root.
 */
package com.dalvivo.work.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class FragmentVerifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding, not the refresh_view View itself.
   */
  @NonNull
  public final WorkRefreshRecyclerviewBinding refreshView;

  private FragmentVerifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull WorkRefreshRecyclerviewBinding refreshView) {
    this.rootView = rootView;
    this.refreshView = refreshView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyBinding bind(@NonNull View rootView) {
    View refreshView = rootView.findViewById(R.id.refresh_view);
    if (refreshView == null) {
      // With a single lookup there is no labeled block; the throw names refreshView directly.
      throw new NullPointerException("Missing required view with ID: ".concat("refreshView"));
    }
    WorkRefreshRecyclerviewBinding binding_refreshView = WorkRefreshRecyclerviewBinding.bind(refreshView);

    // The cast to ConstraintLayout runs after the nested bind, so a wrong root type shows up only
    // once refresh_view has been found and wrapped.
    return new FragmentVerifyBinding((ConstraintLayout) rootView, binding_refreshView);
  }
}
