/*
 * Exposes an AppCompatImageView as the root view of the appeal detail photo item through the
 * ViewBinding getRoot method.
 */
package com.dalvivo.work.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class AdapterItemAppealDetailPhotoBinding implements ViewBinding {
  @NonNull
  private AppCompatImageView rootView;

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }
}
