/*
 * Exposes the LinearLayout stored in rootView as this binding's root through the ViewBinding
 * getRoot contract.
 */
package com.dalvivo.center.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AdapterItemSearchCompanyBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
