/*
 * Gathers the views of an inflated layout into one object, so callers read typed fields instead of
 * repeating ID lookups. The static bind method is the only way to build an instance. It looks up
 * every required child under the given root in a fixed order. It then either passes them all to
 * the private constructor or throws a NullPointerException naming the first one that is absent.
 * After bind returns, every public field refers to a view inside the tree returned by getRoot,
 * none is null, and the object holds these references and nothing else.
 */
package com.dalvivo.work.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.TextureMapView;
import com.dalvivo.work.R;

/**
 * Final and without setters, so a binding's view references never change after bind; to reach a
 * newly inflated tree, call bind again on that tree's root.
 */
public final class FragmentCompleteWorkTemplateBinding implements ViewBinding {
  /**
   * Private, so callers reach the root only through getRoot, which is the one method the
   * ViewBinding interface asks for.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Every public field is final and set once in the constructor, so one binding never mixes views
   * from two different inflations.
   */
  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final ConstraintLayout clDetail;

  @NonNull
  public final ConstraintLayout clExceptionTips;

  @NonNull
  public final ConstraintLayout clParkingFee;

  @NonNull
  public final ConstraintLayout clParkingFeeTips;

  @NonNull
  public final FrameLayout flMapView;

  @NonNull
  public final AppCompatImageView ivWorkType;

  @NonNull
  public final LinearLayout llCarInfo;

  @NonNull
  public final LinearLayout llMileage;

  @NonNull
  public final LinearLayout llUseTime;

  /**
   * The map widget class comes from the map library; this class only looks the widget up and makes
   * no calls on it.
   */
  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final AppCompatTextView tvBeyondFee;

  @NonNull
  public final AppCompatTextView tvBeyondFeeDesc;

  @NonNull
  public final AppCompatTextView tvBeyondFeeTips;

  @NonNull
  public final AppCompatTextView tvCarType;

  @NonNull
  public final AppCompatTextView tvChargeStatus;

  @NonNull
  public final AppCompatTextView tvChargeTips;

  @NonNull
  public final AppCompatTextView tvExceptionTips;

  @NonNull
  public final AppCompatTextView tvFeeAppealTips;

  @NonNull
  public final AppCompatTextView tvIncome;

  @NonNull
  public final AppCompatTextView tvIncomeDesc;

  @NonNull
  public final AppCompatTextView tvMileage;

  @NonNull
  public final AppCompatTextView tvMileageDesc;

  @NonNull
  public final AppCompatTextView tvParkingFee;

  @NonNull
  public final AppCompatTextView tvParkingFeeDesc;

  @NonNull
  public final AppCompatTextView tvParkingFeeTips;

  @NonNull
  public final AppCompatTextView tvPlateNumber;

  @NonNull
  public final AppCompatTextView tvRescueDesc;

  @NonNull
  public final AppCompatTextView tvRescueStatus;

  @NonNull
  public final AppCompatTextView tvReward;

  @NonNull
  public final AppCompatTextView tvRewardDesc;

  @NonNull
  public final AppCompatTextView tvRewardTips;

  @NonNull
  public final AppCompatTextView tvUseTime;

  @NonNull
  public final AppCompatTextView tvUseTimeDesc;

  @NonNull
  public final AppCompatTextView tvWorkDesc;

  @NonNull
  public final AppCompatTextView tvWorkStatus;

  @NonNull
  public final AppCompatTextView tvWorkTimeout;

  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLine1;

  /**
   * Private, so instances come only from bind, which has already null-checked each argument. The
   * parameter order must match the argument list in bind's return statement. Most parameters share
   * the type AppCompatTextView, so swapping two of them would still compile but would wire the
   * wrong views to the fields.
   */
  private FragmentCompleteWorkTemplateBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnDone, @NonNull ConstraintLayout clDetail,
      @NonNull ConstraintLayout clExceptionTips, @NonNull ConstraintLayout clParkingFee,
      @NonNull ConstraintLayout clParkingFeeTips, @NonNull FrameLayout flMapView,
      @NonNull AppCompatImageView ivWorkType, @NonNull LinearLayout llCarInfo,
      @NonNull LinearLayout llMileage, @NonNull LinearLayout llUseTime,
      @NonNull TextureMapView mapView, @NonNull AppCompatTextView tvBeyondFee,
      @NonNull AppCompatTextView tvBeyondFeeDesc, @NonNull AppCompatTextView tvBeyondFeeTips,
      @NonNull AppCompatTextView tvCarType, @NonNull AppCompatTextView tvChargeStatus,
      @NonNull AppCompatTextView tvChargeTips, @NonNull AppCompatTextView tvExceptionTips,
      @NonNull AppCompatTextView tvFeeAppealTips, @NonNull AppCompatTextView tvIncome,
      @NonNull AppCompatTextView tvIncomeDesc, @NonNull AppCompatTextView tvMileage,
      @NonNull AppCompatTextView tvMileageDesc, @NonNull AppCompatTextView tvParkingFee,
      @NonNull AppCompatTextView tvParkingFeeDesc, @NonNull AppCompatTextView tvParkingFeeTips,
      @NonNull AppCompatTextView tvPlateNumber, @NonNull AppCompatTextView tvRescueDesc,
      @NonNull AppCompatTextView tvRescueStatus, @NonNull AppCompatTextView tvReward,
      @NonNull AppCompatTextView tvRewardDesc, @NonNull AppCompatTextView tvRewardTips,
      @NonNull AppCompatTextView tvUseTime, @NonNull AppCompatTextView tvUseTimeDesc,
      @NonNull AppCompatTextView tvWorkDesc, @NonNull AppCompatTextView tvWorkStatus,
      @NonNull AppCompatTextView tvWorkTimeout, @NonNull View viewLine, @NonNull View viewLine1) {
    // Plain assignments with no checks; the constructor relies on bind for non-null values.
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.clDetail = clDetail;
    this.clExceptionTips = clExceptionTips;
    this.clParkingFee = clParkingFee;
    this.clParkingFeeTips = clParkingFeeTips;
    // flMapView and mapView are separate fields, and bind only requires each to exist somewhere
    // under the root, not that one contains the other.
    this.flMapView = flMapView;
    this.ivWorkType = ivWorkType;
    this.llCarInfo = llCarInfo;
    this.llMileage = llMileage;
    this.llUseTime = llUseTime;
    this.mapView = mapView;
    this.tvBeyondFee = tvBeyondFee;
    this.tvBeyondFeeDesc = tvBeyondFeeDesc;
    this.tvBeyondFeeTips = tvBeyondFeeTips;
    this.tvCarType = tvCarType;
    this.tvChargeStatus = tvChargeStatus;
    this.tvChargeTips = tvChargeTips;
    this.tvExceptionTips = tvExceptionTips;
    this.tvFeeAppealTips = tvFeeAppealTips;
    this.tvIncome = tvIncome;
    this.tvIncomeDesc = tvIncomeDesc;
    this.tvMileage = tvMileage;
    this.tvMileageDesc = tvMileageDesc;
    this.tvParkingFee = tvParkingFee;
    this.tvParkingFeeDesc = tvParkingFeeDesc;
    this.tvParkingFeeTips = tvParkingFeeTips;
    this.tvPlateNumber = tvPlateNumber;
    this.tvRescueDesc = tvRescueDesc;
    this.tvRescueStatus = tvRescueStatus;
    this.tvReward = tvReward;
    this.tvRewardDesc = tvRewardDesc;
    this.tvRewardTips = tvRewardTips;
    this.tvUseTime = tvUseTime;
    this.tvUseTimeDesc = tvUseTimeDesc;
    this.tvWorkDesc = tvWorkDesc;
    this.tvWorkStatus = tvWorkStatus;
    this.tvWorkTimeout = tvWorkTimeout;
    this.viewLine = viewLine;
    this.viewLine1 = viewLine1;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView is the top of a tree inflated from the matching layout, and that top
   * view is a LinearLayoutCompat. Lookups run in alphabetical order of the field names, so when
   * several views are absent only the first in that order is reported.
   */
  @NonNull
  public static FragmentCompleteWorkTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the binding name of the first required view that is missing.
    String missingId;
    // The labeled block gives failure a single exit: each failed check breaks out to the throw
    // below. Success leaves the method through the return inside the block, so the throw is never
    // reached after a full match.
    missingId: {
      // missingId is set before each lookup rather than after, so when a break fires it already
      // holds the name of the view that just failed.
      missingId = "btnDone";
      // findViewById returns null when no view in the tree has the ID, and casting null succeeds,
      // so the null test below is what catches absence. A view that exists under the ID but has
      // the wrong class fails at the cast with ClassCastException instead.
      AppCompatButton btnDone = (AppCompatButton) rootView.findViewById(R.id.btn_done);
      if (btnDone == null) {
        break missingId;
      }

      missingId = "clDetail";
      ConstraintLayout clDetail = (ConstraintLayout) rootView.findViewById(R.id.cl_detail);
      if (clDetail == null) {
        break missingId;
      }

      missingId = "clExceptionTips";
      // Example: if both cl_exception_tips and tv_income were absent, this check breaks first and
      // the message reads "Missing required view with ID: clExceptionTips"; tvIncome is never
      // looked up.
      ConstraintLayout clExceptionTips = (ConstraintLayout) rootView.findViewById(R.id.cl_exception_tips);
      if (clExceptionTips == null) {
        break missingId;
      }

      missingId = "clParkingFee";
      ConstraintLayout clParkingFee = (ConstraintLayout) rootView.findViewById(R.id.cl_parking_fee);
      if (clParkingFee == null) {
        break missingId;
      }

      missingId = "clParkingFeeTips";
      ConstraintLayout clParkingFeeTips = (ConstraintLayout) rootView.findViewById(R.id.cl_parking_fee_tips);
      if (clParkingFeeTips == null) {
        break missingId;
      }

      missingId = "flMapView";
      FrameLayout flMapView = (FrameLayout) rootView.findViewById(R.id.fl_map_view);
      if (flMapView == null) {
        break missingId;
      }

      missingId = "ivWorkType";
      AppCompatImageView ivWorkType = (AppCompatImageView) rootView.findViewById(R.id.iv_work_type);
      if (ivWorkType == null) {
        break missingId;
      }

      missingId = "llCarInfo";
      LinearLayout llCarInfo = (LinearLayout) rootView.findViewById(R.id.ll_car_info);
      if (llCarInfo == null) {
        break missingId;
      }

      missingId = "llMileage";
      LinearLayout llMileage = (LinearLayout) rootView.findViewById(R.id.ll_mileage);
      if (llMileage == null) {
        break missingId;
      }

      missingId = "llUseTime";
      LinearLayout llUseTime = (LinearLayout) rootView.findViewById(R.id.ll_use_time);
      if (llUseTime == null) {
        break missingId;
      }

      missingId = "mapView";
      TextureMapView mapView = (TextureMapView) rootView.findViewById(R.id.map_view);
      if (mapView == null) {
        break missingId;
      }

      missingId = "tvBeyondFee";
      AppCompatTextView tvBeyondFee = (AppCompatTextView) rootView.findViewById(R.id.tv_beyond_fee);
      if (tvBeyondFee == null) {
        break missingId;
      }

      missingId = "tvBeyondFeeDesc";
      AppCompatTextView tvBeyondFeeDesc = (AppCompatTextView) rootView.findViewById(R.id.tv_beyond_fee_desc);
      if (tvBeyondFeeDesc == null) {
        break missingId;
      }

      missingId = "tvBeyondFeeTips";
      AppCompatTextView tvBeyondFeeTips = (AppCompatTextView) rootView.findViewById(R.id.tv_beyond_fee_tips);
      if (tvBeyondFeeTips == null) {
        break missingId;
      }

      missingId = "tvCarType";
      AppCompatTextView tvCarType = (AppCompatTextView) rootView.findViewById(R.id.tv_car_type);
      if (tvCarType == null) {
        break missingId;
      }

      missingId = "tvChargeStatus";
      AppCompatTextView tvChargeStatus = (AppCompatTextView) rootView.findViewById(R.id.tv_charge_status);
      if (tvChargeStatus == null) {
        break missingId;
      }

      missingId = "tvChargeTips";
      AppCompatTextView tvChargeTips = (AppCompatTextView) rootView.findViewById(R.id.tv_charge_tips);
      if (tvChargeTips == null) {
        break missingId;
      }

      missingId = "tvExceptionTips";
      AppCompatTextView tvExceptionTips = (AppCompatTextView) rootView.findViewById(R.id.tv_exception_tips);
      if (tvExceptionTips == null) {
        break missingId;
      }

      missingId = "tvFeeAppealTips";
      AppCompatTextView tvFeeAppealTips = (AppCompatTextView) rootView.findViewById(R.id.tv_fee_appeal_tips);
      if (tvFeeAppealTips == null) {
        break missingId;
      }

      missingId = "tvIncome";
      AppCompatTextView tvIncome = (AppCompatTextView) rootView.findViewById(R.id.tv_income);
      if (tvIncome == null) {
        break missingId;
      }

      missingId = "tvIncomeDesc";
      AppCompatTextView tvIncomeDesc = (AppCompatTextView) rootView.findViewById(R.id.tv_income_desc);
      if (tvIncomeDesc == null) {
        break missingId;
      }

      missingId = "tvMileage";
      // The reported name is the camelCase field name, not the resource name, so a missing
      // tv_mileage shows up as tvMileage in the message.
      AppCompatTextView tvMileage = (AppCompatTextView) rootView.findViewById(R.id.tv_mileage);
      if (tvMileage == null) {
        break missingId;
      }

      missingId = "tvMileageDesc";
      AppCompatTextView tvMileageDesc = (AppCompatTextView) rootView.findViewById(R.id.tv_mileage_desc);
      if (tvMileageDesc == null) {
        break missingId;
      }

      missingId = "tvParkingFee";
      AppCompatTextView tvParkingFee = (AppCompatTextView) rootView.findViewById(R.id.tv_parking_fee);
      if (tvParkingFee == null) {
        break missingId;
      }

      missingId = "tvParkingFeeDesc";
      AppCompatTextView tvParkingFeeDesc = (AppCompatTextView) rootView.findViewById(R.id.tv_parking_fee_desc);
      if (tvParkingFeeDesc == null) {
        break missingId;
      }

      missingId = "tvParkingFeeTips";
      AppCompatTextView tvParkingFeeTips = (AppCompatTextView) rootView.findViewById(R.id.tv_parking_fee_tips);
      if (tvParkingFeeTips == null) {
        break missingId;
      }

      missingId = "tvPlateNumber";
      AppCompatTextView tvPlateNumber = (AppCompatTextView) rootView.findViewById(R.id.tv_plate_number);
      if (tvPlateNumber == null) {
        break missingId;
      }

      missingId = "tvRescueDesc";
      AppCompatTextView tvRescueDesc = (AppCompatTextView) rootView.findViewById(R.id.tv_rescue_desc);
      if (tvRescueDesc == null) {
        break missingId;
      }

      missingId = "tvRescueStatus";
      AppCompatTextView tvRescueStatus = (AppCompatTextView) rootView.findViewById(R.id.tv_rescue_status);
      if (tvRescueStatus == null) {
        break missingId;
      }

      missingId = "tvReward";
      AppCompatTextView tvReward = (AppCompatTextView) rootView.findViewById(R.id.tv_reward);
      if (tvReward == null) {
        break missingId;
      }

      missingId = "tvRewardDesc";
      AppCompatTextView tvRewardDesc = (AppCompatTextView) rootView.findViewById(R.id.tv_reward_desc);
      if (tvRewardDesc == null) {
        break missingId;
      }

      missingId = "tvRewardTips";
      AppCompatTextView tvRewardTips = (AppCompatTextView) rootView.findViewById(R.id.tv_reward_tips);
      if (tvRewardTips == null) {
        break missingId;
      }

      missingId = "tvUseTime";
      AppCompatTextView tvUseTime = (AppCompatTextView) rootView.findViewById(R.id.tv_use_time);
      if (tvUseTime == null) {
        break missingId;
      }

      missingId = "tvUseTimeDesc";
      AppCompatTextView tvUseTimeDesc = (AppCompatTextView) rootView.findViewById(R.id.tv_use_time_desc);
      if (tvUseTimeDesc == null) {
        break missingId;
      }

      missingId = "tvWorkDesc";
      AppCompatTextView tvWorkDesc = (AppCompatTextView) rootView.findViewById(R.id.tv_work_desc);
      if (tvWorkDesc == null) {
        break missingId;
      }

      missingId = "tvWorkStatus";
      AppCompatTextView tvWorkStatus = (AppCompatTextView) rootView.findViewById(R.id.tv_work_status);
      if (tvWorkStatus == null) {
        break missingId;
      }

      missingId = "tvWorkTimeout";
      AppCompatTextView tvWorkTimeout = (AppCompatTextView) rootView.findViewById(R.id.tv_work_timeout);
      if (tvWorkTimeout == null) {
        break missingId;
      }

      missingId = "viewLine";
      // No cast here because the field is a plain View, so this step can fail only by absence,
      // never with ClassCastException.
      View viewLine = rootView.findViewById(R.id.view_line);
      if (viewLine == null) {
        break missingId;
      }

      missingId = "viewLine1";
      // The resource ID is view_line_1 while the reported name is viewLine1, so searching the
      // layout file for the message text will not match it directly.
      View viewLine1 = rootView.findViewById(R.id.view_line_1);
      if (viewLine1 == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a root of the wrong type fails here
      // with ClassCastException even when all children were present. A null rootView would already
      // have thrown at the first findViewById call.
      return new FragmentCompleteWorkTemplateBinding((LinearLayoutCompat) rootView, btnDone,
          clDetail, clExceptionTips, clParkingFee, clParkingFeeTips, flMapView, ivWorkType,
          llCarInfo, llMileage, llUseTime, mapView, tvBeyondFee, tvBeyondFeeDesc, tvBeyondFeeTips,
          tvCarType, tvChargeStatus, tvChargeTips, tvExceptionTips, tvFeeAppealTips, tvIncome,
          tvIncomeDesc, tvMileage, tvMileageDesc, tvParkingFee, tvParkingFeeDesc, tvParkingFeeTips,
          tvPlateNumber, tvRescueDesc, tvRescueStatus, tvReward, tvRewardDesc, tvRewardTips,
          tvUseTime, tvUseTimeDesc, tvWorkDesc, tvWorkStatus, tvWorkTimeout, viewLine, viewLine1);
    }
    // Reached only through a break; missingId is assigned before the first check, so concat always
    // joins the fixed prefix with a real view name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
