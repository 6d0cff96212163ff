/*
 * Gathers seven AppCompatTextView children of a rescue-info layout under a ConstraintLayout root.
 * bind finds each by ID in a fixed order and throws, naming the first one absent. Otherwise it
 * builds a holder whose final fields keep those views. Field names match both the IDs and the
 * names used in error messages.
 */
package com.dalvivo.work.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ViewCartaskRescueInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * All seven fields share the AppCompatTextView type, so each ID must resolve to that class or a
   * subclass. Otherwise the lookup throws ClassCastException instead of returning null.
   */
  @NonNull
  public final AppCompatTextView tvCarInfo;

  @NonNull
  public final AppCompatTextView tvCarRescueDesc;

  @NonNull
  public final AppCompatTextView tvCarRescueInfo;

  @NonNull
  public final AppCompatTextView tvCarType;

  @NonNull
  public final AppCompatTextView tvDeviceInfo;

  @NonNull
  public final AppCompatTextView tvPlateNum;

  @NonNull
  public final AppCompatTextView tvRescueWorkInfo;

  /**
   * Private, so bind is the only way in; it passes the views in the same order as the field
   * declarations.
   */
  private ViewCartaskRescueInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvCarInfo, @NonNull AppCompatTextView tvCarRescueDesc,
      @NonNull AppCompatTextView tvCarRescueInfo, @NonNull AppCompatTextView tvCarType,
      @NonNull AppCompatTextView tvDeviceInfo, @NonNull AppCompatTextView tvPlateNum,
      @NonNull AppCompatTextView tvRescueWorkInfo) {
    this.rootView = rootView;
    this.tvCarInfo = tvCarInfo;
    this.tvCarRescueDesc = tvCarRescueDesc;
    this.tvCarRescueInfo = tvCarRescueInfo;
    this.tvCarType = tvCarType;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvPlateNum = tvPlateNum;
    this.tvRescueWorkInfo = tvRescueWorkInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Searches rootView and its descendants. If rootView holds none of these IDs, the very first
   * check fails and the message names tvCarInfo.
   */
  @NonNull
  public static ViewCartaskRescueInfoBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is named in the exception.
    String missingId;
    // A break carries control past the return to the throw below, with missingId keeping the name
    // set just before the failed search. For example, a layout lacking only tv_plate_num reports
    // tvPlateNum after the first five lookups succeed.
    missingId: {
      missingId = "tvCarInfo";
      AppCompatTextView tvCarInfo = rootView.findViewById(R.id.tv_car_info);
      if (tvCarInfo == null) {
        break missingId;
      }

      missingId = "tvCarRescueDesc";
      AppCompatTextView tvCarRescueDesc = rootView.findViewById(R.id.tv_car_rescue_desc);
      if (tvCarRescueDesc == null) {
        break missingId;
      }

      missingId = "tvCarRescueInfo";
      AppCompatTextView tvCarRescueInfo = rootView.findViewById(R.id.tv_car_rescue_info);
      if (tvCarRescueInfo == null) {
        break missingId;
      }

      missingId = "tvCarType";
      AppCompatTextView tvCarType = rootView.findViewById(R.id.tv_car_type);
      if (tvCarType == null) {
        break missingId;
      }

      missingId = "tvDeviceInfo";
      AppCompatTextView tvDeviceInfo = rootView.findViewById(R.id.tv_device_info);
      if (tvDeviceInfo == null) {
        break missingId;
      }

      missingId = "tvPlateNum";
      AppCompatTextView tvPlateNum = rootView.findViewById(R.id.tv_plate_num);
      if (tvPlateNum == null) {
        break missingId;
      }

      missingId = "tvRescueWorkInfo";
      AppCompatTextView tvRescueWorkInfo = rootView.findViewById(R.id.tv_rescue_work_info);
      if (tvRescueWorkInfo == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view; the root cast can still throw
      // ClassCastException if rootView is not a ConstraintLayout.
      return new ViewCartaskRescueInfoBinding((ConstraintLayout) rootView, tvCarInfo,
          tvCarRescueDesc, tvCarRescueInfo, tvCarType, tvDeviceInfo, tvPlateNum, tvRescueWorkInfo);
    }
    // The single exit for every failed lookup; the message is the fixed prefix followed by
    // missingId.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
