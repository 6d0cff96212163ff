/*
 * Wraps a layout with no referenced child views; bind validates and casts the root, and getRoot is
 * all the binding offers.
 */
package com.dalvivo.work.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentGrabbedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FragmentGrabbedBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGrabbedBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ConstraintLayout fails here with ClassCastException rather than a
    // NullPointerException.
    return new FragmentGrabbedBinding((ConstraintLayout) rootView);
  }
}
