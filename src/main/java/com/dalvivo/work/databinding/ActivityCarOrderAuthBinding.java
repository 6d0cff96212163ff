/*
 * Wraps the car order auth layout: a ConstraintLayout root with a done button, a phone field, an
 * image, an info container, a nested title bar binding and six text views. Callers either inflate
 * the layout, which feeds the new root into bind, or call bind on a tree they already hold. bind
 * searches the root for each of the eleven children in field order and returns a binding only if
 * every one is present. The first absent child ends the search, and its field name goes into the
 * thrown exception.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ActivityCarOrderAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final AppCompatEditText etPhone;

  @NonNull
  public final AppCompatImageView ivAuthCar;

  @NonNull
  public final LinearLayoutCompat llInfo;

  /**
   * A nested binding for the title bar, produced by WorkTitleBarBinding.bind from the view found
   * under title_bar.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  /**
   * Declared as plain TextView, so the cast in bind accepts any TextView subclass at
   * tv_car_energy; the same holds for the other TextView fields.
   */
  @NonNull
  public final TextView tvCarEnergy;

  @NonNull
  public final TextView tvCarType;

  @NonNull
  public final TextView tvPhoneInfoOne;

  @NonNull
  public final TextView tvPhoneNum;

  @NonNull
  public final TextView tvPlateNumber;

  @NonNull
  public final AppCompatTextView tvSendSms;

  /**
   * Reachable only from bind, so every argument has passed a null check before it is stored.
   */
  private ActivityCarOrderAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnDone, @NonNull AppCompatEditText etPhone,
      @NonNull AppCompatImageView ivAuthCar, @NonNull LinearLayoutCompat llInfo,
      @NonNull WorkTitleBarBinding titleBar, @NonNull TextView tvCarEnergy,
      @NonNull TextView tvCarType, @NonNull TextView tvPhoneInfoOne, @NonNull TextView tvPhoneNum,
      @NonNull TextView tvPlateNumber, @NonNull AppCompatTextView tvSendSms) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.etPhone = etPhone;
    this.ivAuthCar = ivAuthCar;
    this.llInfo = llInfo;
    this.titleBar = titleBar;
    this.tvCarEnergy = tvCarEnergy;
    this.tvCarType = tvCarType;
    this.tvPhoneInfoOne = tvPhoneInfoOne;
    this.tvPhoneNum = tvPhoneNum;
    this.tvPlateNumber = tvPlateNumber;
    this.tvSendSms = tvSendSms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarOrderAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the root is left detached and gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarOrderAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attachToRoot false lets the inflater create layout parameters for the
    // root from that parent; attachment happens only through the explicit addView when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_car_order_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarOrderAuthBinding bind(@NonNull View rootView) {
    // Each required view's name is recorded before its lookup so a missing one can be reported.
    String missingId;
    missingId: {
      missingId = "btnDone";
      // findViewById searches only rootView and its descendants, so IDs such as btn_done can also
      // appear in other layouts without conflict.
      AppCompatButton btnDone = (AppCompatButton) rootView.findViewById(R.id.btn_done);
      if (btnDone == null) {
        break missingId;
      }

      missingId = "etPhone";
      AppCompatEditText etPhone = (AppCompatEditText) rootView.findViewById(R.id.et_phone);
      if (etPhone == null) {
        break missingId;
      }

      missingId = "ivAuthCar";
      AppCompatImageView ivAuthCar = (AppCompatImageView) rootView.findViewById(R.id.iv_auth_car);
      if (ivAuthCar == null) {
        break missingId;
      }

      missingId = "llInfo";
      LinearLayoutCompat llInfo = (LinearLayoutCompat) rootView.findViewById(R.id.ll_info);
      if (llInfo == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // The nested binding is created as soon as the title bar is found, before the six text views
      // below are looked up.
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvCarEnergy";
      TextView tvCarEnergy = (TextView) rootView.findViewById(R.id.tv_car_energy);
      if (tvCarEnergy == null) {
        break missingId;
      }

      missingId = "tvCarType";
      TextView tvCarType = (TextView) rootView.findViewById(R.id.tv_car_type);
      if (tvCarType == null) {
        break missingId;
      }

      missingId = "tvPhoneInfoOne";
      TextView tvPhoneInfoOne = (TextView) rootView.findViewById(R.id.tv_phone_info_one);
      if (tvPhoneInfoOne == null) {
        break missingId;
      }

      missingId = "tvPhoneNum";
      TextView tvPhoneNum = (TextView) rootView.findViewById(R.id.tv_phone_num);
      if (tvPhoneNum == null) {
        break missingId;
      }

      missingId = "tvPlateNumber";
      TextView tvPlateNumber = (TextView) rootView.findViewById(R.id.tv_plate_number);
      if (tvPlateNumber == null) {
        break missingId;
      }

      missingId = "tvSendSms";
      AppCompatTextView tvSendSms = (AppCompatTextView) rootView.findViewById(R.id.tv_send_sms);
      if (tvSendSms == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all eleven children are found, so a wrong
      // root type surfaces here as a ClassCastException.
      return new ActivityCarOrderAuthBinding((ConstraintLayout) rootView, btnDone, etPhone,
          ivAuthCar, llInfo, binding_titleBar, tvCarEnergy, tvCarType, tvPhoneInfoOne, tvPhoneNum,
          tvPlateNumber, tvSendSms);
    }
    // Example: if iv_auth_car is missing, btnDone and etPhone were found but are discarded, and
    // the message reads Missing required view with ID: ivAuthCar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
