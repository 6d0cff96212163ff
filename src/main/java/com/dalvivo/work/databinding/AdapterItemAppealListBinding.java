/*
 * Exposes a FrameLayout as the root view of the appeal list item through the ViewBinding getRoot
 * method.
 */
package com.dalvivo.work.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AdapterItemAppealListBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
