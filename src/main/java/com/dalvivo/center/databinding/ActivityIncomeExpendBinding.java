/*
 * ViewBinding exposing only its root LinearLayoutCompat through getRoot, with no child fields,
 * inflate or bind.
 */
package com.dalvivo.center.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ActivityIncomeExpendBinding implements ViewBinding {
  @NonNull
  private LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
