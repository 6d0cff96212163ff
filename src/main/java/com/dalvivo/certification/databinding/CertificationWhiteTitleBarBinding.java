/*
 * Binds the same three title bar views as CertificationTitleBarBinding, by the same IDs and in the
 * same order, but as a separate type. ActivityTrainCenterBinding and ActivityTrainTypeListBinding
 * each find their title_bar view and pass it to bind here, exposing the result as their titleBar
 * field.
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

public final class CertificationWhiteTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnRightDone;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  private CertificationWhiteTitleBarBinding(@NonNull ConstraintLayout rootView,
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
   * Throws NullPointerException naming btnRightDone, ivBack or tvTitle, whichever is absent first.
   * That exception passes straight up through the calling screen binding's bind.
   */
  @NonNull
  public static CertificationWhiteTitleBarBinding bind(@NonNull View rootView) {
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

      // The title_bar view handed in must itself be a ConstraintLayout, not a wrapper around one,
      // or this cast fails.
      return new CertificationWhiteTitleBarBinding((ConstraintLayout) rootView, btnRightDone, ivBack,
          tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
