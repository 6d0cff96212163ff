/*
 * Returns a LinearLayout root from getRoot to meet the ViewBinding contract; it exposes no child
 * views or factory methods.
 */
package com.dalvivo.certification.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityVerifiedMainBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
