/*
 * Holds a ConstraintLayout root and returns it from getRoot for ViewBinding; the class exposes no
 * child views or factories.
 */
package com.dalvivo.certification.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AdapterItemAssessmentSessionsBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
