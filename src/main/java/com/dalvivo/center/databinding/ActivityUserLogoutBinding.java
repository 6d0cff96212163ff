/*
 * Binds the views of the activity_user_logout layout to typed final fields, so callers need no
 * lookups by id. inflate builds the view tree from the layout and passes its root to bind. bind
 * looks up each required child in a fixed order and wraps the title bar in its own
 * CenterTitleBarBinding. It constructs this binding only when all six views are found; otherwise
 * it throws a NullPointerException naming the first missing field.
 */
package com.dalvivo.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.center.R;

public final class ActivityUserLogoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSelect;

  @NonNull
  public final AppCompatEditText etPhone;

  @NonNull
  public final CenterTitleBarBinding titleBar;

  @NonNull
  public final TextView tvLogoutDesc;

  @NonNull
  public final TextView tvLogoutNumber;

  @NonNull
  public final AppCompatTextView tvSendSms;

  private ActivityUserLogoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSelect, @NonNull AppCompatEditText etPhone,
      @NonNull CenterTitleBarBinding titleBar, @NonNull TextView tvLogoutDesc,
      @NonNull TextView tvLogoutNumber, @NonNull AppCompatTextView tvSendSms) {
    this.rootView = rootView;
    this.btnSelect = btnSelect;
    this.etPhone = etPhone;
    this.titleBar = titleBar;
    this.tvLogoutDesc = tvLogoutDesc;
    this.tvLogoutNumber = tvLogoutNumber;
    this.tvSendSms = tvSendSms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout params are applied and the root is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the parent only supplies layout params, and the view is added by hand below;
    // a true attachToParent therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_user_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserLogoutBinding bind(@NonNull View rootView) {
    // Name of the first required view that was not found
    String missingId;
    // Each lookup sets missingId before searching, so a break leaves the name of the view that
    // failed. Getting through the whole block returns the binding and skips the throw. For
    // example, if et_phone is absent, missingId stays "etPhone" and the message reads "Missing
    // required view with ID: etPhone".
    missingId: {
      missingId = "btnSelect";
      AppCompatButton btnSelect = rootView.findViewById(R.id.btn_select);
      if (btnSelect == null) {
        break missingId;
      }

      missingId = "etPhone";
      AppCompatEditText etPhone = rootView.findViewById(R.id.et_phone);
      if (etPhone == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar is bound through its own binding. CenterTitleBarBinding.bind throws if one
      // of its children is missing, before tvLogoutDesc is ever checked.
      CenterTitleBarBinding binding_titleBar = CenterTitleBarBinding.bind(titleBar);

      missingId = "tvLogoutDesc";
      TextView tvLogoutDesc = rootView.findViewById(R.id.tv_logout_desc);
      if (tvLogoutDesc == null) {
        break missingId;
      }

      missingId = "tvLogoutNumber";
      TextView tvLogoutNumber = rootView.findViewById(R.id.tv_logout_number);
      if (tvLogoutNumber == null) {
        break missingId;
      }

      missingId = "tvSendSms";
      AppCompatTextView tvSendSms = rootView.findViewById(R.id.tv_send_sms);
      if (tvSendSms == null) {
        break missingId;
      }

      // The cast requires the passed root itself to be a ConstraintLayout, or a ClassCastException
      // follows.
      return new ActivityUserLogoutBinding((ConstraintLayout) rootView, btnSelect, etPhone,
          binding_titleBar, tvLogoutDesc, tvLogoutNumber, tvSendSms);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
