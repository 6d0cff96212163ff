/*
 * Collects the views of a shuttle-task screen into final fields. bind looks up forty-one views
 * under the given root by ID, in a fixed order, and builds the binding only if every one is found.
 * The result pairs buttons, cards, visibility groups, a billing chronometer, a map view and many
 * text views with the ConstraintLayout root. Callers then reach each view through a field instead
 * of searching for it again. Apart from these references, no state is kept.
 */
package com.dalvivo.work.databinding;

import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.TextureMapView;
import com.dalvivo.work.R;

public final class FragmentShuttleTemplateBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot; bind casts whatever root it receives to this
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four button fields map one-to-one to the btn_cancel, btn_done, btn_finish_work and
   * btn_order IDs, and their field names match the names bind reports when one is absent.
   */
  @NonNull
  public final AppCompatButton btnCancel;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final AppCompatButton btnFinishWork;

  @NonNull
  public final AppCompatButton btnOrder;

  /**
   * Each CardView field is a distinct view with its own ID, from card_car_info onward, so changing
   * one card's visibility or content leaves the others as they are.
   */
  @NonNull
  public final CardView cardCarInfo;

  @NonNull
  public final CardView cardInsurance;

  @NonNull
  public final CardView cardLocation;

  @NonNull
  public final CardView cardNavigate;

  @NonNull
  public final CardView cardWorkEndTime;

  /**
   * A Chronometer counts elapsed time from its base once it is started; bind only finds it and
   * neither sets the base nor starts it.
   */
  @NonNull
  public final Chronometer billingTimeChronometer;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility applies to every view it
   * references, so one call can show or hide a whole set. The five group fields follow this
   * pattern.
   */
  @NonNull
  public final Group groupMoney;

  @NonNull
  public final Group groupPickCar;

  @NonNull
  public final Group groupReturnCar;

  @NonNull
  public final Group groupReturnUserInfo;

  @NonNull
  public final Group groupTakeUserInfo;

  @NonNull
  public final AppCompatImageView returnCallIcon;

  @NonNull
  public final AppCompatImageView takeCallIcon;

  @NonNull
  public final AppCompatImageView ivWorkType;

  @NonNull
  public final LinearLayoutCompat llDownTime;

  @NonNull
  public final LinearLayoutCompat llTools;

  /**
   * A map view from the com.amap.api.maps package, held like any other view; bind only finds it
   * and does not configure it.
   */
  @NonNull
  public final TextureMapView mapView;

  /**
   * The text fields mix TextView and AppCompatTextView. The declared type is what findViewById
   * casts to, so the layout must use a matching class for each ID.
   */
  @NonNull
  public final AppCompatTextView tvAwardText;

  @NonNull
  public final TextView tvCarType;

  @NonNull
  public final AppCompatTextView tvCardTime;

  @NonNull
  public final AppCompatTextView tvEndTime;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvPlateNumber;

  @NonNull
  public final TextView tvReturnCar;

  @NonNull
  public final AppCompatTextView tvReturnCarNavigation;

  @NonNull
  public final TextView tvReturnCarParking;

  @NonNull
  public final TextView tvReturnUserName;

  @NonNull
  public final TextView tvReturnUserPhone;

  @NonNull
  public final TextView tvTakeCar;

  @NonNull
  public final AppCompatTextView tvTakeCarNavigation;

  @NonNull
  public final TextView tvTakeCarParking;

  @NonNull
  public final TextView tvTakeUserName;

  @NonNull
  public final TextView tvTakeUserPhone;

  @NonNull
  public final AppCompatTextView tvTime;

  @NonNull
  public final AppCompatTextView tvTimeDesc;

  @NonNull
  public final TextView tvUnit;

  /**
   * Typed as plain View, so any view class placed at view_line passes the lookup.
   */
  @NonNull
  public final View viewLine;

  /**
   * Private, so instances come only from bind. Each argument is stored in parameter order,
   * matching the order bind passes them. Three parameters, chBillingTime, icReturnCall and
   * icTakeCall, land in fields with different names.
   */
  private FragmentShuttleTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnCancel, @NonNull AppCompatButton btnDone,
      @NonNull AppCompatButton btnFinishWork, @NonNull AppCompatButton btnOrder,
      @NonNull CardView cardCarInfo, @NonNull CardView cardInsurance,
      @NonNull CardView cardLocation, @NonNull CardView cardNavigate,
      @NonNull CardView cardWorkEndTime, @NonNull Chronometer chBillingTime,
      @NonNull Group groupMoney, @NonNull Group groupPickCar, @NonNull Group groupReturnCar,
      @NonNull Group groupReturnUserInfo, @NonNull Group groupTakeUserInfo,
      @NonNull AppCompatImageView icReturnCall, @NonNull AppCompatImageView icTakeCall,
      @NonNull AppCompatImageView ivWorkType, @NonNull LinearLayoutCompat llDownTime,
      @NonNull LinearLayoutCompat llTools, @NonNull TextureMapView mapView,
      @NonNull AppCompatTextView tvAwardText, @NonNull TextView tvCarType,
      @NonNull AppCompatTextView tvCardTime, @NonNull AppCompatTextView tvEndTime,
      @NonNull TextView tvMoney, @NonNull TextView tvPlateNumber, @NonNull TextView tvReturnCar,
      @NonNull AppCompatTextView tvReturnCarNavigation, @NonNull TextView tvReturnCarParking,
      @NonNull TextView tvReturnUserName, @NonNull TextView tvReturnUserPhone,
      @NonNull TextView tvTakeCar, @NonNull AppCompatTextView tvTakeCarNavigation,
      @NonNull TextView tvTakeCarParking, @NonNull TextView tvTakeUserName,
      @NonNull TextView tvTakeUserPhone, @NonNull AppCompatTextView tvTime,
      @NonNull AppCompatTextView tvTimeDesc, @NonNull TextView tvUnit, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDone = btnDone;
    this.btnFinishWork = btnFinishWork;
    this.btnOrder = btnOrder;
    this.cardCarInfo = cardCarInfo;
    this.cardInsurance = cardInsurance;
    this.cardLocation = cardLocation;
    this.cardNavigate = cardNavigate;
    this.cardWorkEndTime = cardWorkEndTime;
    this.billingTimeChronometer = chBillingTime;
    this.groupMoney = groupMoney;
    this.groupPickCar = groupPickCar;
    this.groupReturnCar = groupReturnCar;
    this.groupReturnUserInfo = groupReturnUserInfo;
    this.groupTakeUserInfo = groupTakeUserInfo;
    this.returnCallIcon = icReturnCall;
    this.takeCallIcon = icTakeCall;
    this.ivWorkType = ivWorkType;
    this.llDownTime = llDownTime;
    this.llTools = llTools;
    this.mapView = mapView;
    this.tvAwardText = tvAwardText;
    this.tvCarType = tvCarType;
    this.tvCardTime = tvCardTime;
    this.tvEndTime = tvEndTime;
    this.tvMoney = tvMoney;
    this.tvPlateNumber = tvPlateNumber;
    this.tvReturnCar = tvReturnCar;
    this.tvReturnCarNavigation = tvReturnCarNavigation;
    this.tvReturnCarParking = tvReturnCarParking;
    this.tvReturnUserName = tvReturnUserName;
    this.tvReturnUserPhone = tvReturnUserPhone;
    this.tvTakeCar = tvTakeCar;
    this.tvTakeCarNavigation = tvTakeCarNavigation;
    this.tvTakeCarParking = tvTakeCarParking;
    this.tvTakeUserName = tvTakeUserName;
    this.tvTakeUserPhone = tvTakeUserPhone;
    this.tvTime = tvTime;
    this.tvTimeDesc = tvTimeDesc;
    this.tvUnit = tvUnit;
    this.viewLine = viewLine;
  }

  /**
   * Returns the ConstraintLayout stored at construction, which is the same object bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the root of the inflated shuttle layout. findViewById checks that view and then its
   * descendants, so the IDs may sit at any depth below it.
   */
  @NonNull
  public static FragmentShuttleTemplateBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is named in the exception.
    String missingId;
    // Each lookup sets missingId before searching, so a break leaves with the name of the view
    // that failed and skips all later lookups. If several views are absent, only the first in this
    // order is named: with btnDone and viewLine both missing, the message ends in btnDone.
    missingId: {
      missingId = "btnCancel";
      // findViewById casts its result to the declared type, so a view of another class at
      // btn_cancel throws ClassCastException instead of reaching the null check.
      AppCompatButton btnCancel = rootView.findViewById(R.id.btn_cancel);
      if (btnCancel == null) {
        break missingId;
      }

      missingId = "btnDone";
      AppCompatButton btnDone = rootView.findViewById(R.id.btn_done);
      if (btnDone == null) {
        break missingId;
      }

      missingId = "btnFinishWork";
      AppCompatButton btnFinishWork = rootView.findViewById(R.id.btn_finish_work);
      if (btnFinishWork == null) {
        break missingId;
      }

      missingId = "btnOrder";
      AppCompatButton btnOrder = rootView.findViewById(R.id.btn_order);
      if (btnOrder == null) {
        break missingId;
      }

      missingId = "cardCarInfo";
      CardView cardCarInfo = rootView.findViewById(R.id.card_car_info);
      if (cardCarInfo == null) {
        break missingId;
      }

      missingId = "cardInsurance";
      CardView cardInsurance = rootView.findViewById(R.id.card_insurance);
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

      missingId = "cardWorkEndTime";
      CardView cardWorkEndTime = rootView.findViewById(R.id.card_work_end_time);
      if (cardWorkEndTime == null) {
        break missingId;
      }

      // The error for this lookup uses chBillingTime, while callers know the view as
      // billingTimeChronometer.
      missingId = "chBillingTime";
      Chronometer chBillingTime = rootView.findViewById(R.id.ch_billing_time);
      if (chBillingTime == null) {
        break missingId;
      }

      missingId = "groupMoney";
      // A Group is itself a View placed in the ConstraintLayout, so it is found the same way as
      // any ordinary child.
      Group groupMoney = rootView.findViewById(R.id.group_money);
      if (groupMoney == null) {
        break missingId;
      }

      missingId = "groupPickCar";
      Group groupPickCar = rootView.findViewById(R.id.group_pick_car);
      if (groupPickCar == null) {
        break missingId;
      }

      missingId = "groupReturnCar";
      Group groupReturnCar = rootView.findViewById(R.id.group_return_car);
      if (groupReturnCar == null) {
        break missingId;
      }

      missingId = "groupReturnUserInfo";
      Group groupReturnUserInfo = rootView.findViewById(R.id.group_return_user_info);
      if (groupReturnUserInfo == null) {
        break missingId;
      }

      missingId = "groupTakeUserInfo";
      Group groupTakeUserInfo = rootView.findViewById(R.id.group_take_user_info);
      if (groupTakeUserInfo == null) {
        break missingId;
      }

      // Reported as icReturnCall when absent, although the public field is returnCallIcon.
      missingId = "icReturnCall";
      AppCompatImageView icReturnCall = rootView.findViewById(R.id.ic_return_call);
      if (icReturnCall == null) {
        break missingId;
      }

      missingId = "icTakeCall";
      // Reported as icTakeCall when absent, although the public field is takeCallIcon.
      AppCompatImageView icTakeCall = rootView.findViewById(R.id.ic_take_call);
      if (icTakeCall == null) {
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

      missingId = "llTools";
      LinearLayoutCompat llTools = rootView.findViewById(R.id.ll_tools);
      if (llTools == null) {
        break missingId;
      }

      missingId = "mapView";
      // A layout without map_view stops the binding here, before any of the text views is
      // searched.
      TextureMapView mapView = rootView.findViewById(R.id.map_view);
      if (mapView == null) {
        break missingId;
      }

      missingId = "tvAwardText";
      AppCompatTextView tvAwardText = rootView.findViewById(R.id.tv_award_text);
      if (tvAwardText == null) {
        break missingId;
      }

      missingId = "tvCarType";
      TextView tvCarType = rootView.findViewById(R.id.tv_car_type);
      if (tvCarType == null) {
        break missingId;
      }

      missingId = "tvCardTime";
      AppCompatTextView tvCardTime = rootView.findViewById(R.id.tv_card_time);
      if (tvCardTime == null) {
        break missingId;
      }

      missingId = "tvEndTime";
      AppCompatTextView tvEndTime = rootView.findViewById(R.id.tv_end_time);
      if (tvEndTime == null) {
        break missingId;
      }

      missingId = "tvMoney";
      TextView tvMoney = rootView.findViewById(R.id.tv_money);
      if (tvMoney == null) {
        break missingId;
      }

      missingId = "tvPlateNumber";
      TextView tvPlateNumber = rootView.findViewById(R.id.tv_plate_number);
      if (tvPlateNumber == null) {
        break missingId;
      }

      missingId = "tvReturnCar";
      TextView tvReturnCar = rootView.findViewById(R.id.tv_return_car);
      if (tvReturnCar == null) {
        break missingId;
      }

      missingId = "tvReturnCarNavigation";
      AppCompatTextView tvReturnCarNavigation = rootView.findViewById(R.id.tv_return_car_navigation);
      if (tvReturnCarNavigation == null) {
        break missingId;
      }

      missingId = "tvReturnCarParking";
      TextView tvReturnCarParking = rootView.findViewById(R.id.tv_return_car_parking);
      if (tvReturnCarParking == null) {
        break missingId;
      }

      missingId = "tvReturnUserName";
      TextView tvReturnUserName = rootView.findViewById(R.id.tv_return_user_name);
      if (tvReturnUserName == null) {
        break missingId;
      }

      missingId = "tvReturnUserPhone";
      TextView tvReturnUserPhone = rootView.findViewById(R.id.tv_return_user_phone);
      if (tvReturnUserPhone == null) {
        break missingId;
      }

      missingId = "tvTakeCar";
      TextView tvTakeCar = rootView.findViewById(R.id.tv_take_car);
      if (tvTakeCar == null) {
        break missingId;
      }

      missingId = "tvTakeCarNavigation";
      AppCompatTextView tvTakeCarNavigation = rootView.findViewById(R.id.tv_take_car_navigation);
      if (tvTakeCarNavigation == null) {
        break missingId;
      }

      missingId = "tvTakeCarParking";
      TextView tvTakeCarParking = rootView.findViewById(R.id.tv_take_car_parking);
      if (tvTakeCarParking == null) {
        break missingId;
      }

      missingId = "tvTakeUserName";
      TextView tvTakeUserName = rootView.findViewById(R.id.tv_take_user_name);
      if (tvTakeUserName == null) {
        break missingId;
      }

      missingId = "tvTakeUserPhone";
      TextView tvTakeUserPhone = rootView.findViewById(R.id.tv_take_user_phone);
      if (tvTakeUserPhone == null) {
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

      missingId = "tvUnit";
      TextView tvUnit = rootView.findViewById(R.id.tv_unit);
      if (tvUnit == null) {
        break missingId;
      }

      missingId = "viewLine";
      // The last lookup; getting past it means all forty-one views were found.
      View viewLine = rootView.findViewById(R.id.view_line);
      if (viewLine == null) {
        break missingId;
      }

      // The root is cast only after every lookup succeeds, so a root that is not a
      // ConstraintLayout throws ClassCastException here, not the NullPointerException below.
      return new FragmentShuttleTemplateBinding((ConstraintLayout) rootView, btnCancel, btnDone,
          btnFinishWork, btnOrder, cardCarInfo, cardInsurance, cardLocation, cardNavigate,
          cardWorkEndTime, chBillingTime, groupMoney, groupPickCar, groupReturnCar,
          groupReturnUserInfo, groupTakeUserInfo, icReturnCall, icTakeCall, ivWorkType, llDownTime,
          llTools, mapView, tvAwardText, tvCarType, tvCardTime, tvEndTime, tvMoney, tvPlateNumber,
          tvReturnCar, tvReturnCarNavigation, tvReturnCarParking, tvReturnUserName,
          tvReturnUserPhone, tvTakeCar, tvTakeCarNavigation, tvTakeCarParking, tvTakeUserName,
          tvTakeUserPhone, tvTime, tvTimeDesc, tvUnit, viewLine);
    }
    // Reached only through a break. The message joins the fixed prefix with the last name
    // assigned, so a missing tv_unit gives "Missing required view with ID: tvUnit".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
