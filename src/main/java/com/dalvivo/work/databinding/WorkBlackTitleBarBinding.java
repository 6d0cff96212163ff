/*
 * Binds a ConstraintLayout root to three children found by resource ID: an AppCompatButton, an
 * AppCompatImageView and a TextView. bind is the only way to get an instance, and it builds one
 * only when all three lookups succeed.
 */
package com.dalvivo.work.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class WorkBlackTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnRightDone;

  @NonNull
  public final AppCompatImageView ivBack;

  /**
   * Cast as a plain TextView, so any TextView subclass under tv_title is accepted.
   */
  @NonNull
  public final TextView tvTitle;

  private WorkBlackTitleBarBinding(@NonNull ConstraintLayout rootView,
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
   * The lookup order btn_right_done, iv_back, tv_title decides which name is reported. If iv_back
   * and tv_title are both absent, the message ends in "ivBack". A view of the wrong class under an
   * ID fails with ClassCastException instead.
   */
  @NonNull
  public static WorkBlackTitleBarBinding bind(@NonNull View rootView) {
    // Holds the binding name of the view being looked up, reported if it is missing.
    String missingId;
    missingId: {
      missingId = "btnRightDone";
      AppCompatButton btnRightDone = (AppCompatButton) rootView.findViewById(R.id.btn_right_done);
      if (btnRightDone == null) {
        break missingId;
      }

      missingId = "ivBack";
      AppCompatImageView ivBack = (AppCompatImageView) rootView.findViewById(R.id.iv_back);
      if (ivBack == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      return new WorkBlackTitleBarBinding((ConstraintLayout) rootView, btnRightDone, ivBack,
          tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
