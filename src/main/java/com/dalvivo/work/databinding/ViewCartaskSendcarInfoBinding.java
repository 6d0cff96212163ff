/*
 * Wraps a ConstraintLayout and five AppCompatTextView children behind the ViewBinding interface.
 * The static bind method finds the children by resource ID in a fixed order. Only after every
 * lookup succeeds does it call the private constructor, so every public field of a returned
 * instance is non-null.
 */
package com.dalvivo.work.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ViewCartaskSendcarInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvCarType;

  @NonNull
  public final AppCompatTextView tvDistance;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final AppCompatTextView tvUserPhone;

  @NonNull
  public final AppCompatTextView tvWorkInfo;

  /**
   * Private, so instances come only from bind, which has already rejected any missing view. The
   * constructor itself checks nothing.
   */
  private ViewCartaskSendcarInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvCarType, @NonNull AppCompatTextView tvDistance,
      @NonNull AppCompatTextView tvTime, @NonNull AppCompatTextView tvUserPhone,
      @NonNull AppCompatTextView tvWorkInfo) {
    this.rootView = rootView;
    this.tvCarType = tvCarType;
    this.tvDistance = tvDistance;
    this.tvTime = tvTime;
    this.tvUserPhone = tvUserPhone;
    this.tvWorkInfo = tvWorkInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Casts rootView to ConstraintLayout and each found child to AppCompatTextView. A view of
   * another class under one of these IDs therefore ends in ClassCastException, not the
   * NullPointerException below.
   */
  @NonNull
  public static ViewCartaskSendcarInfoBinding bind(@NonNull View rootView) {
    // Holds the binding name of the view being looked up, reported if it is missing.
    String missingId;
    // Each failed lookup breaks out of this block with missingId still naming it. For example, if
    // tv_car_type and tv_distance are found but tv_time is not, the message ends in "tvTime" and
    // the later lookups never run.
    missingId: {
      missingId = "tvCarType";
      AppCompatTextView tvCarType = (AppCompatTextView) rootView.findViewById(R.id.tv_car_type);
      if (tvCarType == null) {
        break missingId;
      }

      missingId = "tvDistance";
      AppCompatTextView tvDistance = (AppCompatTextView) rootView.findViewById(R.id.tv_distance);
      if (tvDistance == null) {
        break missingId;
      }

      missingId = "tvTime";
      AppCompatTextView tvTime = (AppCompatTextView) rootView.findViewById(R.id.tv_time);
      if (tvTime == null) {
        break missingId;
      }

      missingId = "tvUserPhone";
      AppCompatTextView tvUserPhone = (AppCompatTextView) rootView.findViewById(R.id.tv_user_phone);
      if (tvUserPhone == null) {
        break missingId;
      }

      missingId = "tvWorkInfo";
      AppCompatTextView tvWorkInfo = (AppCompatTextView) rootView.findViewById(R.id.tv_work_info);
      if (tvWorkInfo == null) {
        break missingId;
      }

      return new ViewCartaskSendcarInfoBinding((ConstraintLayout) rootView, tvCarType, tvDistance,
          tvTime, tvUserPhone, tvWorkInfo);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
