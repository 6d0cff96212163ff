/*
 * Binds a layout whose only required child, refresh_view, is itself bound by
 * WorkRefreshRecyclerviewBinding, so callers reach that child's views through refreshView. bind
 * checks that the child exists, hands it to the nested bind, then casts the root to
 * ConstraintLayout.
 */
package com.dalvivo.work.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class FragmentFreeyUnReviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WorkRefreshRecyclerviewBinding refreshView;

  private FragmentFreeyUnReviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull WorkRefreshRecyclerviewBinding refreshBinding) {
    this.rootView = rootView;
    this.refreshView = refreshBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFreeyUnReviewBinding bind(@NonNull View rootView) {
    View refreshView = rootView.findViewById(R.id.refresh_view);
    if (refreshView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("refreshView"));
    }
    // Any exception thrown by the nested bind propagates unchanged out of this method.
    WorkRefreshRecyclerviewBinding refreshBinding = WorkRefreshRecyclerviewBinding.bind(refreshView);

    return new FragmentFreeyUnReviewBinding((ConstraintLayout) rootView, refreshBinding);
  }
}
