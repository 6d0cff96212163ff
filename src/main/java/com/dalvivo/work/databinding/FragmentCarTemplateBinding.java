/*
 * Binds the views of one inflated screen layout to typed final fields, so callers reach each child
 * without repeated lookups. The static bind method takes the already-inflated root and finds each
 * required child by its resource ID in a fixed order. It stops at the first child that is absent
 * and throws an exception naming it. When every lookup succeeds it passes all references, plus a
 * nested binding built from one subtree, to the private constructor, which only stores them. After
 * that the object is read-only: getRoot returns the root, and every other field is public and
 * final.
 */
package com.dalvivo.work.databinding;

import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.TextureMapView;
import com.dalvivo.base.widget.ShadowLayout;
import com.dalvivo.common.widget.MarqueeView;
import com.dalvivo.work.R;

/**
 * Holds one reference per required child of the layout. Instances come only from bind because the
 * constructor is private, so each view field has passed a null check before it is stored.
 */
public final class FragmentCarTemplateBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed only through getRoot. bind fills it by casting the
   * View it was given, so it is the same object the caller passed in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and, once bind returns, non-null. Callers can use them
   * without checks, but they cannot swap in another view.
   */
  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnCancelReview;

  @NonNull
  public final AppCompatButton btnFerryReview;

  @NonNull
  public final AppCompatButton btnFinishWork;

  @NonNull
  public final AppCompatButton btnGrabWork;

  /**
   * An image button, unlike the text buttons around it. Through this field the caller gets
   * AppCompatImageButton methods, not a button with a text label.
   */
  @NonNull
  public final AppCompatImageButton btnLock;

  @NonNull
  public final AppCompatButton btnPhoto;

  @NonNull
  public final AppCompatButton btnPickCar;

  @NonNull
  public final AppCompatImageButton btnUnlock;

  @NonNull
  public final CardView cardAbnormal;

  @NonNull
  public final CardView cardCarInfo;

  /**
   * Typed as the project's ShadowLayout rather than CardView like its neighbours. The lookup in
   * bind casts to this type, so the view carrying this ID must be a ShadowLayout or a subclass of
   * it.
   */
  @NonNull
  public final ShadowLayout cardChangeParkingTips;

  @NonNull
  public final CardView cardCloseDoor;

  @NonNull
  public final CardView cardFindCar;

  /**
   * Declared as a ConstraintLayout although most card fields are CardView. The field type has to
   * match the view class found under card_insurance; changing one without the other fails in bind
   * with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout cardInsurance;

  @NonNull
  public final CardView cardLocation;

  @NonNull
  public final CardView cardNavigate;

  @NonNull
  public final CardView cardOpenDoor;

  @NonNull
  public final CardView cardRescueWarningTips;

  @NonNull
  public final CardView cardWorkEndTime;

  /**
   * A framework Chronometer, which counts only after its own start method is called. Binding
   * stores the reference and does nothing to start or stop it.
   */
  @NonNull
  public final Chronometer chBillingTime;

  @NonNull
  public final ConstraintLayout clBottomBtn;

  @NonNull
  public final ConstraintLayout clCarStatus;

  @NonNull
  public final ConstraintLayout clParkingFee;

  @NonNull
  public final FrameLayout flBattery;

  @NonNull
  public final FrameLayout flOil;

  @NonNull
  public final FrameLayout flParkingPicture;

  /**
   * ConstraintLayout Group views reference other views by ID, and setting a Group's visibility
   * applies to every view it references. Hiding one of these may therefore also hide several views
   * that are held in separate fields here.
   */
  @NonNull
  public final Group groupMoney;

  @NonNull
  public final Group groupPickCar;

  @NonNull
  public final Group groupRefuelCar;

  @NonNull
  public final AppCompatImageView ivParkingFeeNotice;

  @NonNull
  public final AppCompatImageView ivParkingPicture;

  @NonNull
  public final AppCompatImageView ivWorkType;

  @NonNull
  public final LinearLayoutCompat llDownTime;

  /**
   * A plain framework LinearLayout, unlike the LinearLayoutCompat containers around it, so only
   * framework LinearLayout methods are available through this field.
   */
  @NonNull
  public final LinearLayout llProblemGuide;

  @NonNull
  public final LinearLayoutCompat llTools;

  @NonNull
  public final LinearLayoutCompat llToolsDoor;

  @NonNull
  public final LinearLayoutCompat llWorkDesc;

  /**
   * TextureMapView from the AMap map SDK. Binding only stores the reference and makes no call on
   * it, so any setup the map needs is left to the code that holds this binding.
   */
  @NonNull
  public final TextureMapView mapView;

  @NonNull
  public final MarqueeView marqueeView;

  @NonNull
  public final AppCompatTextView tvBattery;

  @NonNull
  public final AppCompatTextView tvCarStatus;

  @NonNull
  public final AppCompatTextView tvCarType;

  /**
   * Declared as a framework TextView while the other text fields are AppCompatTextView. Code that
   * reads this field must not assume it has AppCompat-only methods.
   */
  @NonNull
  public final TextView tvChangeParking;

  @NonNull
  public final AppCompatTextView tvEndTime;

  @NonNull
  public final AppCompatTextView tvFreePop;

  @NonNull
  public final AppCompatTextView tvLimitLineDesc;

  @NonNull
  public final AppCompatTextView tvMileage;

  @NonNull
  public final AppCompatTextView tvMoney;

  @NonNull
  public final AppCompatTextView tvMoneyUnit;

  @NonNull
  public final AppCompatTextView tvOil;

  @NonNull
  public final AppCompatTextView tvParkingFee;

  @NonNull
  public final AppCompatTextView tvPickCar;

  @NonNull
  public final AppCompatTextView tvPickCarParking;

  @NonNull
  public final AppCompatTextView tvPickParkingMode;

  @NonNull
  public final AppCompatTextView tvProblemGuide;

  @NonNull
  public final AppCompatTextView tvRefuelCar;

  @NonNull
  public final AppCompatTextView tvRefuelCarParking;

  @NonNull
  public final AppCompatTextView tvRefuelParkingMode;

  @NonNull
  public final AppCompatTextView tvReturnCar;

  @NonNull
  public final AppCompatTextView tvReturnCarNoParking;

  @NonNull
  public final AppCompatTextView tvReturnCarParking;

  @NonNull
  public final AppCompatTextView tvReturnParkingMode;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final AppCompatTextView tvTimeDesc;

  @NonNull
  public final AppCompatTextView tvWorkDesc;

  @NonNull
  public final AppCompatTextView tvWorkStatus;

  /**
   * A nested binding for the subtree found under view_activity_reward_desc, not a View. Its own
   * fields give access to that subtree's children, and bind builds it before the outer object
   * exists.
   */
  @NonNull
  public final WorkActivityRewardViewBinding activityRewardDesc;

  /**
   * Private, so bind is the only way to create an instance. It stores each argument unchanged and
   * does no checks of its own, relying on bind having rejected every null lookup first.
   */
  private FragmentCarTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnCancelReview,
      @NonNull AppCompatButton btnFerryReview, @NonNull AppCompatButton btnFinishWork,
      @NonNull AppCompatButton btnGrabWork, @NonNull AppCompatImageButton btnLock,
      @NonNull AppCompatButton btnPhoto, @NonNull AppCompatButton btnPickCar,
      @NonNull AppCompatImageButton btnUnlock, @NonNull CardView cardAbnormal,
      @NonNull CardView cardCarInfo, @NonNull ShadowLayout cardChangeParkingTips,
      @NonNull CardView cardCloseDoor, @NonNull CardView cardFindCar,
      @NonNull ConstraintLayout cardInsurance, @NonNull CardView cardLocation,
      @NonNull CardView cardNavigate, @NonNull CardView cardOpenDoor,
      @NonNull CardView cardRescueWarningTips, @NonNull CardView cardWorkEndTime,
      @NonNull Chronometer chBillingTime, @NonNull ConstraintLayout clBottomBtn,
      @NonNull ConstraintLayout clCarStatus, @NonNull ConstraintLayout clParkingFee,
      @NonNull FrameLayout flBattery, @NonNull FrameLayout flOil,
      @NonNull FrameLayout flParkingPicture, @NonNull Group groupMoney,
      @NonNull Group groupPickCar, @NonNull Group groupRefuelCar,
      @NonNull AppCompatImageView ivParkingFeeNotice, @NonNull AppCompatImageView ivParkingPicture,
      @NonNull AppCompatImageView ivWorkType, @NonNull LinearLayoutCompat llDownTime,
      @NonNull LinearLayout llProblemGuide, @NonNull LinearLayoutCompat llTools,
      @NonNull LinearLayoutCompat llToolsDoor, @NonNull LinearLayoutCompat llWorkDesc,
      @NonNull TextureMapView mapView, @NonNull MarqueeView marqueeView,
      @NonNull AppCompatTextView tvBattery, @NonNull AppCompatTextView tvCarStatus,
      @NonNull AppCompatTextView tvCarType, @NonNull TextView tvChangeParking,
      @NonNull AppCompatTextView tvEndTime, @NonNull AppCompatTextView tvFreePop,
      @NonNull AppCompatTextView tvLimitLineDesc, @NonNull AppCompatTextView tvMileage,
      @NonNull AppCompatTextView tvMoney, @NonNull AppCompatTextView tvMoneyUnit,
      @NonNull AppCompatTextView tvOil, @NonNull AppCompatTextView tvParkingFee,
      @NonNull AppCompatTextView tvPickCar, @NonNull AppCompatTextView tvPickCarParking,
      @NonNull AppCompatTextView tvPickParkingMode, @NonNull AppCompatTextView tvProblemGuide,
      @NonNull AppCompatTextView tvRefuelCar, @NonNull AppCompatTextView tvRefuelCarParking,
      @NonNull AppCompatTextView tvRefuelParkingMode, @NonNull AppCompatTextView tvReturnCar,
      @NonNull AppCompatTextView tvReturnCarNoParking, @NonNull AppCompatTextView tvReturnCarParking,
      @NonNull AppCompatTextView tvReturnParkingMode, @NonNull AppCompatTextView tvTime,
      @NonNull AppCompatTextView tvTimeDesc, @NonNull AppCompatTextView tvWorkDesc,
      @NonNull AppCompatTextView tvWorkStatus,
      @NonNull WorkActivityRewardViewBinding activityRewardDesc) {
    // Plain field stores. Every field is final, so these references never change after
    // construction.
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCancelReview = btnCancelReview;
    this.btnFerryReview = btnFerryReview;
    this.btnFinishWork = btnFinishWork;
    this.btnGrabWork = btnGrabWork;
    this.btnLock = btnLock;
    this.btnPhoto = btnPhoto;
    this.btnPickCar = btnPickCar;
    this.btnUnlock = btnUnlock;
    this.cardAbnormal = cardAbnormal;
    this.cardCarInfo = cardCarInfo;
    this.cardChangeParkingTips = cardChangeParkingTips;
    this.cardCloseDoor = cardCloseDoor;
    this.cardFindCar = cardFindCar;
    this.cardInsurance = cardInsurance;
    this.cardLocation = cardLocation;
    this.cardNavigate = cardNavigate;
    this.cardOpenDoor = cardOpenDoor;
    this.cardRescueWarningTips = cardRescueWarningTips;
    this.cardWorkEndTime = cardWorkEndTime;
    this.chBillingTime = chBillingTime;
    this.clBottomBtn = clBottomBtn;
    this.clCarStatus = clCarStatus;
    this.clParkingFee = clParkingFee;
    this.flBattery = flBattery;
    this.flOil = flOil;
    this.flParkingPicture = flParkingPicture;
    this.groupMoney = groupMoney;
    this.groupPickCar = groupPickCar;
    this.groupRefuelCar = groupRefuelCar;
    this.ivParkingFeeNotice = ivParkingFeeNotice;
    this.ivParkingPicture = ivParkingPicture;
    this.ivWorkType = ivWorkType;
    this.llDownTime = llDownTime;
    this.llProblemGuide = llProblemGuide;
    this.llTools = llTools;
    this.llToolsDoor = llToolsDoor;
    this.llWorkDesc = llWorkDesc;
    this.mapView = mapView;
    this.marqueeView = marqueeView;
    this.tvBattery = tvBattery;
    this.tvCarStatus = tvCarStatus;
    this.tvCarType = tvCarType;
    this.tvChangeParking = tvChangeParking;
    this.tvEndTime = tvEndTime;
    this.tvFreePop = tvFreePop;
    this.tvLimitLineDesc = tvLimitLineDesc;
    this.tvMileage = tvMileage;
    this.tvMoney = tvMoney;
    this.tvMoneyUnit = tvMoneyUnit;
    this.tvOil = tvOil;
    this.tvParkingFee = tvParkingFee;
    this.tvPickCar = tvPickCar;
    this.tvPickCarParking = tvPickCarParking;
    this.tvPickParkingMode = tvPickParkingMode;
    this.tvProblemGuide = tvProblemGuide;
    this.tvRefuelCar = tvRefuelCar;
    this.tvRefuelCarParking = tvRefuelCarParking;
    this.tvRefuelParkingMode = tvRefuelParkingMode;
    this.tvReturnCar = tvReturnCar;
    this.tvReturnCarNoParking = tvReturnCarNoParking;
    this.tvReturnCarParking = tvReturnCarParking;
    this.tvReturnParkingMode = tvReturnParkingMode;
    this.tvTime = tvTime;
    this.tvTimeDesc = tvTimeDesc;
    this.tvWorkDesc = tvWorkDesc;
    this.tvWorkStatus = tvWorkStatus;
    this.activityRewardDesc = activityRewardDesc;
  }

  /**
   * Meets the ViewBinding contract with a covariant ConstraintLayout return, so callers get the
   * concrete root type without a cast. It returns the same object that was passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up every required child beneath rootView by resource ID, one per field, in the order the
   * fields are declared, and returns a new binding on success. It creates no views and attaches
   * nothing; it only reads the existing tree. Example: if btn_cancel and btn_cancel_review are
   * found but btn_ferry_review is not, the third lookup breaks out. The caller then gets a
   * NullPointerException whose message ends with btnFerryReview, and no later ID is searched.
   */
  @NonNull
  public static FragmentCarTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first required view that is not found.
    String missingId;
    // The label has the same name as the local variable, which Java allows because labels live in
    // their own namespace. Each break jumps straight to the throw after the block and skips the
    // constructor call.
    missingId: {
      // missingId is overwritten before each lookup, so at any break it already names the view
      // just searched for. Moving an assignment after its lookup would make the message name the
      // previous view instead.
      missingId = "btnCancel";
      // findViewById is generic, so its result is cast to AppCompatButton at this assignment. A
      // view with this ID but an unrelated class throws ClassCastException here before the null
      // check runs. If several views in the tree share the ID, the first one the search meets is
      // used.
      AppCompatButton btnCancel = rootView.findViewById(R.id.btn_cancel);
      if (btnCancel == null) {
        break missingId;
      }

      missingId = "btnCancelReview";
      AppCompatButton btnCancelReview = rootView.findViewById(R.id.btn_cancel_review);
      if (btnCancelReview == null) {
        break missingId;
      }

      missingId = "btnFerryReview";
      AppCompatButton btnFerryReview = rootView.findViewById(R.id.btn_ferry_review);
      if (btnFerryReview == null) {
        break missingId;
      }

      missingId = "btnFinishWork";
      AppCompatButton btnFinishWork = rootView.findViewById(R.id.btn_finish_work);
      if (btnFinishWork == null) {
        break missingId;
      }

      missingId = "btnGrabWork";
      AppCompatButton btnGrabWork = rootView.findViewById(R.id.btn_grab_work);
      if (btnGrabWork == null) {
        break missingId;
      }

      missingId = "btnLock";
      AppCompatImageButton btnLock = rootView.findViewById(R.id.btn_lock);
      if (btnLock == null) {
        break missingId;
      }

      missingId = "btnPhoto";
      AppCompatButton btnPhoto = rootView.findViewById(R.id.btn_photo);
      if (btnPhoto == null) {
        break missingId;
      }

      missingId = "btnPickCar";
      AppCompatButton btnPickCar = rootView.findViewById(R.id.btn_pick_car);
      if (btnPickCar == null) {
        break missingId;
      }

      missingId = "btnUnlock";
      // As with btn_lock, the cast target is AppCompatImageButton. A plain framework ImageButton
      // under btn_unlock is its superclass and would fail this cast.
      AppCompatImageButton btnUnlock = rootView.findViewById(R.id.btn_unlock);
      if (btnUnlock == null) {
        break missingId;
      }

      missingId = "cardAbnormal";
      CardView cardAbnormal = rootView.findViewById(R.id.card_abnormal);
      if (cardAbnormal == null) {
        break missingId;
      }

      missingId = "cardCarInfo";
      CardView cardCarInfo = rootView.findViewById(R.id.card_car_info);
      if (cardCarInfo == null) {
        break missingId;
      }

      missingId = "cardChangeParkingTips";
      // The implicit cast here targets the custom ShadowLayout, so the layout must carry that
      // class under card_change_parking_tips, not a CardView.
      ShadowLayout cardChangeParkingTips = rootView.findViewById(R.id.card_change_parking_tips);
      if (cardChangeParkingTips == null) {
        break missingId;
      }

      missingId = "cardCloseDoor";
      CardView cardCloseDoor = rootView.findViewById(R.id.card_close_door);
      if (cardCloseDoor == null) {
        break missingId;
      }

      missingId = "cardFindCar";
      CardView cardFindCar = rootView.findViewById(R.id.card_find_car);
      if (cardFindCar == null) {
        break missingId;
      }

      missingId = "cardInsurance";
      ConstraintLayout cardInsurance = rootView.findViewById(R.id.card_insurance);
      if (cardInsurance == null) {
        break missingId;
      }

      missingId = "cardLocation";
      CardView cardLocation = rootView.findViewById(R.id.card_location);
      if (cardLocation == null) {
        break missingId;
      }

      missingId = "cardNavigate";
      CardView cardNavigate = rootView.findViewById(R.id.card_navigate);
      if (cardNavigate == null) {
        break missingId;
      }

      missingId = "cardOpenDoor";
      CardView cardOpenDoor = rootView.findViewById(R.id.card_open_door);
      if (cardOpenDoor == null) {
        break missingId;
      }

      missingId = "cardRescueWarningTips";
      CardView cardRescueWarningTips = rootView.findViewById(R.id.card_rescue_warning_tips);
      if (cardRescueWarningTips == null) {
        break missingId;
      }

      missingId = "cardWorkEndTime";
      CardView cardWorkEndTime = rootView.findViewById(R.id.card_work_end_time);
      if (cardWorkEndTime == null) {
        break missingId;
      }

      missingId = "chBillingTime";
      Chronometer chBillingTime = rootView.findViewById(R.id.ch_billing_time);
      if (chBillingTime == null) {
        break missingId;
      }

      missingId = "clBottomBtn";
      ConstraintLayout clBottomBtn = rootView.findViewById(R.id.cl_bottom_btn);
      if (clBottomBtn == null) {
        break missingId;
      }

      missingId = "clCarStatus";
      ConstraintLayout clCarStatus = rootView.findViewById(R.id.cl_car_status);
      if (clCarStatus == null) {
        break missingId;
      }

      missingId = "clParkingFee";
      ConstraintLayout clParkingFee = rootView.findViewById(R.id.cl_parking_fee);
      if (clParkingFee == null) {
        break missingId;
      }

      missingId = "flBattery";
      FrameLayout flBattery = rootView.findViewById(R.id.fl_battery);
      if (flBattery == null) {
        break missingId;
      }

      missingId = "flOil";
      FrameLayout flOil = rootView.findViewById(R.id.fl_oil);
      if (flOil == null) {
        break missingId;
      }

      missingId = "flParkingPicture";
      FrameLayout flParkingPicture = rootView.findViewById(R.id.fl_parking_picture);
      if (flParkingPicture == null) {
        break missingId;
      }

      missingId = "groupMoney";
      // Group lookups follow the same rule as visible views: a Group missing from the tree yields
      // null and aborts binding, even though a Group only controls other views.
      Group groupMoney = rootView.findViewById(R.id.group_money);
      if (groupMoney == null) {
        break missingId;
      }

      missingId = "groupPickCar";
      Group groupPickCar = rootView.findViewById(R.id.group_pick_car);
      if (groupPickCar == null) {
        break missingId;
      }

      missingId = "groupRefuelCar";
      Group groupRefuelCar = rootView.findViewById(R.id.group_refuel_car);
      if (groupRefuelCar == null) {
        break missingId;
      }

      missingId = "ivParkingFeeNotice";
      AppCompatImageView ivParkingFeeNotice = rootView.findViewById(R.id.iv_parking_fee_notice);
      if (ivParkingFeeNotice == null) {
        break missingId;
      }

      missingId = "ivParkingPicture";
      AppCompatImageView ivParkingPicture = rootView.findViewById(R.id.iv_parking_picture);
      if (ivParkingPicture == null) {
        break missingId;
      }

      missingId = "ivWorkType";
      AppCompatImageView ivWorkType = rootView.findViewById(R.id.iv_work_type);
      if (ivWorkType == null) {
        break missingId;
      }

      missingId = "llDownTime";
      LinearLayoutCompat llDownTime = rootView.findViewById(R.id.ll_down_time);
      if (llDownTime == null) {
        break missingId;
      }

      missingId = "llProblemGuide";
      LinearLayout llProblemGuide = rootView.findViewById(R.id.ll_problem_guide);
      if (llProblemGuide == null) {
        break missingId;
      }

      missingId = "llTools";
      LinearLayoutCompat llTools = rootView.findViewById(R.id.ll_tools);
      if (llTools == null) {
        break missingId;
      }

      missingId = "llToolsDoor";
      LinearLayoutCompat llToolsDoor = rootView.findViewById(R.id.ll_tools_door);
      if (llToolsDoor == null) {
        break missingId;
      }

      missingId = "llWorkDesc";
      LinearLayoutCompat llWorkDesc = rootView.findViewById(R.id.ll_work_desc);
      if (llWorkDesc == null) {
        break missingId;
      }

      missingId = "mapView";
      // The map view is found like any other child. It is only cast and null-checked here, and no
      // map call is made on it.
      TextureMapView mapView = rootView.findViewById(R.id.map_view);
      if (mapView == null) {
        break missingId;
      }

      missingId = "marqueeView";
      MarqueeView marqueeView = rootView.findViewById(R.id.marquee_view);
      if (marqueeView == null) {
        break missingId;
      }

      missingId = "tvBattery";
      AppCompatTextView tvBattery = rootView.findViewById(R.id.tv_battery);
      if (tvBattery == null) {
        break missingId;
      }

      missingId = "tvCarStatus";
      AppCompatTextView tvCarStatus = rootView.findViewById(R.id.tv_car_status);
      if (tvCarStatus == null) {
        break missingId;
      }

      missingId = "tvCarType";
      AppCompatTextView tvCarType = rootView.findViewById(R.id.tv_car_type);
      if (tvCarType == null) {
        break missingId;
      }

      missingId = "tvChangeParking";
      // Cast to TextView rather than AppCompatTextView, to match its field. A stricter field type
      // would require the view under tv_change_parking to be that subclass.
      TextView tvChangeParking = rootView.findViewById(R.id.tv_change_parking);
      if (tvChangeParking == null) {
        break missingId;
      }

      missingId = "tvEndTime";
      AppCompatTextView tvEndTime = rootView.findViewById(R.id.tv_end_time);
      if (tvEndTime == null) {
        break missingId;
      }

      missingId = "tvFreePop";
      AppCompatTextView tvFreePop = rootView.findViewById(R.id.tv_free_pop);
      if (tvFreePop == null) {
        break missingId;
      }

      missingId = "tvLimitLineDesc";
      AppCompatTextView tvLimitLineDesc = rootView.findViewById(R.id.tv_limit_line_desc);
      if (tvLimitLineDesc == null) {
        break missingId;
      }

      missingId = "tvMileage";
      AppCompatTextView tvMileage = rootView.findViewById(R.id.tv_mileage);
      if (tvMileage == null) {
        break missingId;
      }

      missingId = "tvMoney";
      AppCompatTextView tvMoney = rootView.findViewById(R.id.tv_money);
      if (tvMoney == null) {
        break missingId;
      }

      missingId = "tvMoneyUnit";
      AppCompatTextView tvMoneyUnit = rootView.findViewById(R.id.tv_money_unit);
      if (tvMoneyUnit == null) {
        break missingId;
      }

      missingId = "tvOil";
      AppCompatTextView tvOil = rootView.findViewById(R.id.tv_oil);
      if (tvOil == null) {
        break missingId;
      }

      missingId = "tvParkingFee";
      AppCompatTextView tvParkingFee = rootView.findViewById(R.id.tv_parking_fee);
      if (tvParkingFee == null) {
        break missingId;
      }

      missingId = "tvPickCar";
      AppCompatTextView tvPickCar = rootView.findViewById(R.id.tv_pick_car);
      if (tvPickCar == null) {
        break missingId;
      }

      missingId = "tvPickCarParking";
      AppCompatTextView tvPickCarParking = rootView.findViewById(R.id.tv_pick_car_parking);
      if (tvPickCarParking == null) {
        break missingId;
      }

      missingId = "tvPickParkingMode";
      AppCompatTextView tvPickParkingMode = rootView.findViewById(R.id.tv_pick_parking_mode);
      if (tvPickParkingMode == null) {
        break missingId;
      }

      missingId = "tvProblemGuide";
      AppCompatTextView tvProblemGuide = rootView.findViewById(R.id.tv_problem_guide);
      if (tvProblemGuide == null) {
        break missingId;
      }

      missingId = "tvRefuelCar";
      AppCompatTextView tvRefuelCar = rootView.findViewById(R.id.tv_refuel_car);
      if (tvRefuelCar == null) {
        break missingId;
      }

      missingId = "tvRefuelCarParking";
      AppCompatTextView tvRefuelCarParking = rootView.findViewById(R.id.tv_refuel_car_parking);
      if (tvRefuelCarParking == null) {
        break missingId;
      }

      missingId = "tvRefuelParkingMode";
      AppCompatTextView tvRefuelParkingMode = rootView.findViewById(R.id.tv_refuel_parking_mode);
      if (tvRefuelParkingMode == null) {
        break missingId;
      }

      missingId = "tvReturnCar";
      AppCompatTextView tvReturnCar = rootView.findViewById(R.id.tv_return_car);
      if (tvReturnCar == null) {
        break missingId;
      }

      missingId = "tvReturnCarNoParking";
      AppCompatTextView tvReturnCarNoParking = rootView.findViewById(R.id.tv_return_car_no_parking);
      if (tvReturnCarNoParking == null) {
        break missingId;
      }

      missingId = "tvReturnCarParking";
      AppCompatTextView tvReturnCarParking = rootView.findViewById(R.id.tv_return_car_parking);
      if (tvReturnCarParking == null) {
        break missingId;
      }

      missingId = "tvReturnParkingMode";
      AppCompatTextView tvReturnParkingMode = rootView.findViewById(R.id.tv_return_parking_mode);
      if (tvReturnParkingMode == null) {
        break missingId;
      }

      missingId = "tvTime";
      AppCompatTextView tvTime = rootView.findViewById(R.id.tv_time);
      if (tvTime == null) {
        break missingId;
      }

      missingId = "tvTimeDesc";
      AppCompatTextView tvTimeDesc = rootView.findViewById(R.id.tv_time_desc);
      if (tvTimeDesc == null) {
        break missingId;
      }

      missingId = "tvWorkDesc";
      AppCompatTextView tvWorkDesc = rootView.findViewById(R.id.tv_work_desc);
      if (tvWorkDesc == null) {
        break missingId;
      }

      missingId = "tvWorkStatus";
      AppCompatTextView tvWorkStatus = rootView.findViewById(R.id.tv_work_status);
      if (tvWorkStatus == null) {
        break missingId;
      }

      // The failure name here is viewActivityRewardDesc, taken from the ID
      // view_activity_reward_desc, while the stored field is called activityRewardDesc. A search
      // for the field name will not match this message.
      missingId = "viewActivityRewardDesc";
      View viewActivityRewardDesc = rootView.findViewById(R.id.view_activity_reward_desc);
      if (viewActivityRewardDesc == null) {
        break missingId;
      }
      // Reached only when the nested root exists. WorkActivityRewardViewBinding.bind then runs on
      // that subtree, and any exception it throws leaves this method directly instead of going
      // through missingId.
      WorkActivityRewardViewBinding binding_viewActivityRewardDesc = WorkActivityRewardViewBinding.bind(viewActivityRewardDesc);

      // The cast of rootView happens only after every lookup succeeds, so a root that is not a
      // ConstraintLayout fails here with ClassCastException, not with the missing-view message.
      // The argument order must match the constructor parameter list exactly: many neighbouring
      // arguments share a type, so a swap would still compile.
      return new FragmentCarTemplateBinding((ConstraintLayout) rootView, btnCancel, btnCancelReview,
          btnFerryReview, btnFinishWork, btnGrabWork, btnLock, btnPhoto, btnPickCar, btnUnlock,
          cardAbnormal, cardCarInfo, cardChangeParkingTips, cardCloseDoor, cardFindCar,
          cardInsurance, cardLocation, cardNavigate, cardOpenDoor, cardRescueWarningTips,
          cardWorkEndTime, chBillingTime, clBottomBtn, clCarStatus, clParkingFee, flBattery, flOil,
          flParkingPicture, groupMoney, groupPickCar, groupRefuelCar, ivParkingFeeNotice,
          ivParkingPicture, ivWorkType, llDownTime, llProblemGuide, llTools, llToolsDoor,
          llWorkDesc, mapView, marqueeView, tvBattery, tvCarStatus, tvCarType, tvChangeParking,
          tvEndTime, tvFreePop, tvLimitLineDesc, tvMileage, tvMoney, tvMoneyUnit, tvOil,
          tvParkingFee, tvPickCar, tvPickCarParking, tvPickParkingMode, tvProblemGuide, tvRefuelCar,
          tvRefuelCarParking, tvRefuelParkingMode, tvReturnCar, tvReturnCarNoParking,
          tvReturnCarParking, tvReturnParkingMode, tvTime, tvTimeDesc, tvWorkDesc, tvWorkStatus,
          binding_viewActivityRewardDesc);
    }
    // Reached only through a break. concat appends the field-style name held in missingId; for
    // example, an absent tv_oil gives "Missing required view with ID: tvOil".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
