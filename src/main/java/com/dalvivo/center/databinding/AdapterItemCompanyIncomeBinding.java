/*
 * Exposes the ConstraintLayout stored in the private rootView field as this binding's root through
 * ViewBinding's getRoot method.
 */
package com.dalvivo.center.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AdapterItemCompanyIncomeBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
