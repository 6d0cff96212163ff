/*
 * getRoot returns the CardViewLayout held in rootView; this binding exposes no child views beside
 * that root.
 */
package com.dalvivo.work.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.newcommon.widget.CardViewLayout;

public final class ViewCarBayWindowTimeBinding implements ViewBinding {
  @NonNull
  private CardViewLayout rootView;

  @Override
  @NonNull
  public CardViewLayout getRoot() {
    return rootView;
  }
}
