/*
 * Returns the held LinearLayoutCompat rootView field as this binding's root, satisfying the
 * ViewBinding contract.
 */
package com.dalvivo.work.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ActivityCleanRuleBinding implements ViewBinding {
  @NonNull
  private LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
