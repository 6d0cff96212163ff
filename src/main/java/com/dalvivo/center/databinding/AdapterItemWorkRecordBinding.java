/*
 * Returns the LinearLayoutCompat held in the private rootView field as the root view of this
 * binding.
 */
package com.dalvivo.center.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class AdapterItemWorkRecordBinding implements ViewBinding {
  @NonNull
  private LinearLayoutCompat rootView;

  @NonNull
  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
