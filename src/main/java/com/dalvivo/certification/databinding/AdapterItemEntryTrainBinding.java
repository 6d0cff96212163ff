/*
 * Holds an AppCompatImageView that is the whole root view and returns it from getRoot; no other
 * views are bound.
 */
package com.dalvivo.certification.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

public final class AdapterItemEntryTrainBinding implements ViewBinding {
  @NonNull
  private AppCompatImageView rootView;

  @Override
  @NonNull
  public AppCompatImageView getRoot() {
    return rootView;
  }
}
