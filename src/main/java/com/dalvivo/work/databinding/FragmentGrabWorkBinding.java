/*
 * Wraps a layout with no referenced child views, so bind only checks and casts the root, and the
 * binding exposes nothing but getRoot.
 */
package com.dalvivo.work.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentGrabWorkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentGrabWorkBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGrabWorkBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so this check turns a null argument into a
    // NullPointerException carrying the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentGrabWorkBinding((ConstraintLayout) rootView);
  }
}
