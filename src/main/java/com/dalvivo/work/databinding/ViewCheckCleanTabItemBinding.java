/*
 * Exposes a ConstraintLayout root through the ViewBinding getRoot method and keeps no references
 * to child views.
 */
package com.dalvivo.work.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewCheckCleanTabItemBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
