/*
 * Exposes the ConstraintLayout stored in rootView as this binding's root through the ViewBinding
 * getRoot method.
 */
package com.dalvivo.center.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityWorkRecordBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
