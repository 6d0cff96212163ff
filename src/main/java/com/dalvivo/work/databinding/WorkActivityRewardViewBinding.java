/*
 * Binds a ConstraintLayout root and three children, found by resource ID, behind the ViewBinding
 * interface. bind checks each child in turn and builds an instance only when all three exist.
 */
package com.dalvivo.work.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class WorkActivityRewardViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed and cast as AppCompatTextView, not a button class, so the view under btn_pick_activity
   * must be an AppCompatTextView or a subclass of it.
   */
  @NonNull
  public final AppCompatTextView btnPickActivity;

  @NonNull
  public final FrameLayout flPickActivity;

  @NonNull
  public final AppCompatTextView tvActivityRewardDesc;

  private WorkActivityRewardViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnPickActivity, @NonNull FrameLayout flPickActivity,
      @NonNull AppCompatTextView tvActivityRewardDesc) {
    this.rootView = rootView;
    this.btnPickActivity = btnPickActivity;
    this.flPickActivity = flPickActivity;
    this.tvActivityRewardDesc = tvActivityRewardDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Casts each found view to its field type and the root to ConstraintLayout. A view of another
   * class therefore ends in ClassCastException, not the NullPointerException below.
   */
  @NonNull
  public static WorkActivityRewardViewBinding bind(@NonNull View rootView) {
    // Holds the binding name of the view being looked up, reported if it is missing.
    String missingId;
    // The first missing view breaks out with its name kept. If fl_pick_activity is absent, the
    // exception message ends in "flPickActivity" and tv_activity_reward_desc is never looked up.
    missingId: {
      missingId = "btnPickActivity";
      AppCompatTextView btnPickActivity = (AppCompatTextView) rootView.findViewById(R.id.btn_pick_activity);
      if (btnPickActivity == null) {
        break missingId;
      }

      missingId = "flPickActivity";
      FrameLayout flPickActivity = (FrameLayout) rootView.findViewById(R.id.fl_pick_activity);
      if (flPickActivity == null) {
        break missingId;
      }

      missingId = "tvActivityRewardDesc";
      AppCompatTextView tvActivityRewardDesc = (AppCompatTextView) rootView.findViewById(R.id.tv_activity_reward_desc);
      if (tvActivityRewardDesc == null) {
        break missingId;
      }

      return new WorkActivityRewardViewBinding((ConstraintLayout) rootView, btnPickActivity,
          flPickActivity, tvActivityRewardDesc);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
