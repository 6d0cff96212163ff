/*
 * Binds a title bar section with a ConstraintLayout root, a right-hand button, a back image and a
 * title text. bind looks up btn_right_done, iv_back and tv_title in that order inside the given
 * view and throws naming the first missing field.
 */
package com.dalvivo.certification.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.certification.R;

public final class CertificationTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnRightDone;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  private CertificationTitleBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnRightDone, @NonNull AppCompatImageView ivBack,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnRightDone = btnRightDone;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups search only rootView and its descendants, so the same IDs elsewhere on a larger screen
   * are not picked up, as long as the caller passes the bar's own root.
   */
  @NonNull
  public static CertificationTitleBarBinding bind(@NonNull View rootView) {
    // On a missing view, missingId holds the name of the field it would be bound to.
    String missingId;
    missingId: {
      missingId = "btnRightDone";
      AppCompatButton btnRightDone = rootView.findViewById(R.id.btn_right_done);
      if (btnRightDone == null) {
        break missingId;
      }

      missingId = "ivBack";
      AppCompatImageView ivBack = rootView.findViewById(R.id.iv_back);
      if (ivBack == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // The given view is cast to ConstraintLayout, so passing any other root type throws
      // ClassCastException after all three lookups succeed.
      return new CertificationTitleBarBinding((ConstraintLayout) rootView, btnRightDone, ivBack,
          tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
