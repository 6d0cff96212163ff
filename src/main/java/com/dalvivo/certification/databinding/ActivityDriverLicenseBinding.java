/*
 * Implements ViewBinding with one LinearLayout root field, which getRoot returns as this binding's
 * top-level view.
 */
package com.dalvivo.certification.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityDriverLicenseBinding implements ViewBinding {
  @NonNull
  private LinearLayout root;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }
}
