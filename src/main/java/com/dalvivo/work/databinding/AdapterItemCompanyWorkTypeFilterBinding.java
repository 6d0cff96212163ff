/*
 * Exposes an AppCompatTextView as the root view of the company work type filter item through the
 * ViewBinding getRoot method.
 */
package com.dalvivo.work.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class AdapterItemCompanyWorkTypeFilterBinding implements ViewBinding {
  @NonNull
  private AppCompatTextView rootView;

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }
}
