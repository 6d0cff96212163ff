/*
 * Stores a TypefaceTextView that is the entire root view and returns it from getRoot; nothing else
 * is bound.
 */
package com.dalvivo.certification.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.base.widget.TypefaceTextView;

public final class AdapterItemNewAssessmentDateBinding implements ViewBinding {
  @NonNull
  private TypefaceTextView rootView;

  @Override
  @NonNull
  public TypefaceTextView getRoot() {
    return rootView;
  }
}
