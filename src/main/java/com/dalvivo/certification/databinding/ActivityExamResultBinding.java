/*
 * Implements ViewBinding with one ConstraintLayout root field, which getRoot returns as this
 * binding's top-level view.
 */
package com.dalvivo.certification.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityExamResultBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout root;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
