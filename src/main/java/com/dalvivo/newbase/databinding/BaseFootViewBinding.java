/*
 * View binding that exposes a ConstraintLayout as its root; getRoot returns the stored root field
 * as is.
 */
package com.dalvivo.newbase.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class BaseFootViewBinding implements ViewBinding {

  @NonNull
  private ConstraintLayout root;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

}
