/*
 * Exposes a CardView as the root view of the grabbed oil item through the ViewBinding getRoot
 * method.
 */
package com.dalvivo.work.databinding;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class AdapterItemGrabbedOilBinding implements ViewBinding {
  @NonNull
  private CardView rootView;

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
