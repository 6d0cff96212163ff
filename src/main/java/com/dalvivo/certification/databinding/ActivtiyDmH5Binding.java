/*
 * Holds a LinearLayoutCompat root and returns it from getRoot for ViewBinding; the class exposes
 * no child views or factories.
 */
package com.dalvivo.certification.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ActivtiyDmH5Binding implements ViewBinding {
  @NonNull
  private LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
