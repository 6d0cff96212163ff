/*
 * Returns the held ConstraintLayout rootView field as this binding's root, satisfying the
 * ViewBinding contract.
 */
package com.dalvivo.work.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityChargeDetailsBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
