/*
 * Exposes only a root LinearLayout through the ViewBinding interface, with no inflate or bind
 * factory and no child view fields.
 */
package com.dalvivo.work.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 订单详情
 */
public final class ActivityOrderDetailBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
