/*
 * Exposes a FrameLayout root through the ViewBinding getRoot method and keeps no references to
 * child views.
 */
package com.dalvivo.work.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WorkChooseNavDestinationBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
