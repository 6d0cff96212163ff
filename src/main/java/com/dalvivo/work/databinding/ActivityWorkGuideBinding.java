/*
 * Binds the guide screen layout, whose root is a ConstraintLayout holding an image and a second
 * view, and exposes both children through final fields. Both inflate overloads read the layout
 * resource and pass its root to bind, which looks up each required child in turn and throws if one
 * is absent.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ActivityWorkGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView guideImage;

  @NonNull
  public final View backView;

  private ActivityWorkGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView guideImage, @NonNull View backView) {
    this.rootView = rootView;
    this.guideImage = guideImage;
    this.backView = backView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view itself; when attachToParent is true,
    // the addView below attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_work_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkGuideBinding bind(@NonNull View rootView) {
    // Holds the name of the required view that is being looked up.
    String missingId;
    // Each failed lookup breaks out of this labeled block with missingId already naming that view,
    // so the exception reports the first absent child, for example "viewBack" when only the image
    // is found.
    missingId: {
      missingId = "ivGuide";
      AppCompatImageView guideImage = rootView.findViewById(R.id.iv_guide);
      if (guideImage == null) {
        break missingId;
      }

      missingId = "viewBack";
      View backView = rootView.findViewById(R.id.view_back);
      if (backView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityWorkGuideBinding((ConstraintLayout) rootView, guideImage, backView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
