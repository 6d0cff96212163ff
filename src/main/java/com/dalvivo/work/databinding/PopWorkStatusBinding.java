/*
 * getRoot returns the LinearLayout held in rootView, the only view this binding keeps a reference
 * to.
 */
package com.dalvivo.work.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PopWorkStatusBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
