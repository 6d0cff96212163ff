/*
 * Returns the held LinearLayout rootView field as this binding's root, satisfying the ViewBinding
 * contract.
 */
package com.dalvivo.work.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCheckCleanBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
