/*
 * Binds the three children of a title bar layout (a button, an image view and a text view) to
 * final fields. bind looks them up in order and builds the binding only if all three are found.
 * Otherwise it throws a NullPointerException naming the first missing one.
 * ActivityUserLogoutBinding calls bind for its included title bar.
 */
package com.dalvivo.center.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.center.R;

public final class CenterTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnRightDone;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  private CenterTitleBarBinding(@NonNull ConstraintLayout rootView,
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

  @NonNull
  public static CenterTitleBarBinding bind(@NonNull View rootView) {
    // Name of the first required view that was not found
    String missingId;
    // missingId is set before each lookup, so a break carries the current name to the throw. For
    // example, a missing iv_back yields "Missing required view with ID: ivBack".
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

      return new CenterTitleBarBinding((ConstraintLayout) rootView, btnRightDone, ivBack, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
