/*
 * Exposes a FrameLayout as the binding's root through getRoot, with no child view references
 * declared.
 */
package com.dalvivo.work.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPreviewPhotoBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
