/*
 * getRoot returns the FrameLayout held in rootView, the only view this binding keeps a reference
 * to.
 */
package com.dalvivo.work.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewCarPhotoBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
