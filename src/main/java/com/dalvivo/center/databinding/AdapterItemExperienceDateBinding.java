/*
 * Returns the TypefaceTextView held in rootView as the binding's root; here the root is itself a
 * text view.
 */
package com.dalvivo.center.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.base.widget.TypefaceTextView;

public final class AdapterItemExperienceDateBinding implements ViewBinding {
  @NonNull
  private TypefaceTextView rootView;

  @NonNull
  @Override
  public TypefaceTextView getRoot() {
    return rootView;
  }
}
