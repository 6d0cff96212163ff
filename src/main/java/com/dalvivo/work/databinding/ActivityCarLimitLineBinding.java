/*
 * Exposes a LinearLayoutCompat root through the ViewBinding interface; getRoot simply returns
 * whatever the private rootView field holds.
 */
package com.dalvivo.work.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class ActivityCarLimitLineBinding implements ViewBinding {
  @NonNull
  private LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
