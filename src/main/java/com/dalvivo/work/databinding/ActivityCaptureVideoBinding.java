/*
 * Exposes a ConstraintLayout root through the ViewBinding interface; getRoot simply returns
 * whatever the private rootView field holds.
 */
package com.dalvivo.work.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityCaptureVideoBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
