/*
 * Implements ViewBinding with one root field, a LinearLayoutCompat, which getRoot returns as the
 * top-level view.
 */
package com.dalvivo.certification.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ActivityAssessmentBinding implements ViewBinding {
  @NonNull
  private LinearLayoutCompat root;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }
}
