/*
 * Binds a ConstraintLayout title bar to its done button, back image and title text. bind looks up
 * btn_right_done, iv_back and tv_title in that order and throws a NullPointerException naming the
 * first missing field. If all three are found, it passes them to the private constructor along
 * with the root cast to ConstraintLayout.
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

public final class WorkTitleBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnRightDone;

  @NonNull
  public final AppCompatImageView ivBack;

  /**
   * Typed as a plain TextView, unlike the AppCompat types of the other two children, so only
   * TextView methods are available without a cast.
   */
  @NonNull
  public final TextView tvTitle;

  private WorkTitleBarBinding(@NonNull ConstraintLayout rootView,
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
  public static WorkTitleBarBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.btn_right_done;
      AppCompatButton btnRightDone = rootView.findViewById(id);
      if (btnRightDone == null) {
        missingId = "btnRightDone";
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        missingId = "ivBack";
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        missingId = "tvTitle";
        break missingId;
      }

      return new WorkTitleBarBinding((ConstraintLayout) rootView, btnRightDone, ivBack, tvTitle);
    }
    // If iv_back is absent, for example, tv_title is never looked up and the message ends with
    // ivBack.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
