/*
 * View binding for a layout with a ConstraintLayout root; the constructor is private, so bind is
 * the only way to create one.
 */
package com.dalvivo.newbase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentCommonBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout root;

  private FragmentCommonBinding(@NonNull ConstraintLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentCommonBinding bind(@NonNull View rootView) {
    // A view that is not a ConstraintLayout fails at the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new FragmentCommonBinding((ConstraintLayout) rootView);
  }
}
