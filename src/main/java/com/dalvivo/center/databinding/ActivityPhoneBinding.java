/*
 * Binds the activity_phone layout: bind looks up nine required children, including two
 * ConstraintLayout Group helpers and the nested title bar binding. It throws on the first missing
 * one and otherwise hands them all to the private constructor. inflate only creates the tree and
 * delegates to bind.
 */
package com.dalvivo.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.center.R;

public final class ActivityPhoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final AppCompatEditText etCode;

  @NonNull
  public final AppCompatEditText etPhone;

  /**
   * groupCode and groupPhone are ConstraintLayout Group helpers, which control visibility of the
   * views they reference rather than holding children.
   */
  @NonNull
  public final Group groupCode;

  @NonNull
  public final Group groupPhone;

  @NonNull
  public final CenterTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvSendSms;

  @NonNull
  public final AppCompatTextView tvTips;

  @NonNull
  public final AppCompatTextView tvUserPhone;

  private ActivityPhoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnNext, @NonNull AppCompatEditText etCode,
      @NonNull AppCompatEditText etPhone, @NonNull Group groupCode, @NonNull Group groupPhone,
      @NonNull CenterTitleBarBinding titleBar, @NonNull AppCompatTextView tvSendSms,
      @NonNull AppCompatTextView tvTips, @NonNull AppCompatTextView tvUserPhone) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.groupCode = groupCode;
    this.groupPhone = groupPhone;
    this.titleBar = titleBar;
    this.tvSendSms = tvSendSms;
    this.tvTips = tvTips;
    this.tvUserPhone = tvUserPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand only when attachToParent is true, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by name.
    String missingId;
    missingId: {
      missingId = "btnNext";
      AppCompatButton btnNext = rootView.findViewById(R.id.btn_next);
      if (btnNext == null) {
        break missingId;
      }

      missingId = "etCode";
      AppCompatEditText etCode = rootView.findViewById(R.id.et_code);
      if (etCode == null) {
        break missingId;
      }

      missingId = "etPhone";
      AppCompatEditText etPhone = rootView.findViewById(R.id.et_phone);
      if (etPhone == null) {
        break missingId;
      }

      missingId = "groupCode";
      Group groupCode = rootView.findViewById(R.id.group_code);
      if (groupCode == null) {
        break missingId;
      }

      missingId = "groupPhone";
      Group groupPhone = rootView.findViewById(R.id.group_phone);
      if (groupPhone == null) {
        break missingId;
      }

      missingId = "titleBar";
      // Found as a plain View, then wrapped by CenterTitleBarBinding.bind, which performs its own
      // lookups.
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      CenterTitleBarBinding binding_titleBar = CenterTitleBarBinding.bind(titleBar);

      missingId = "tvSendSms";
      AppCompatTextView tvSendSms = rootView.findViewById(R.id.tv_send_sms);
      if (tvSendSms == null) {
        break missingId;
      }

      missingId = "tvTips";
      AppCompatTextView tvTips = rootView.findViewById(R.id.tv_tips);
      if (tvTips == null) {
        break missingId;
      }

      missingId = "tvUserPhone";
      AppCompatTextView tvUserPhone = rootView.findViewById(R.id.tv_user_phone);
      if (tvUserPhone == null) {
        break missingId;
      }

      // Reached only when all nine views were found; the root passed to bind must be a
      // ConstraintLayout for the cast to succeed.
      return new ActivityPhoneBinding((ConstraintLayout) rootView, btnNext, etCode, etPhone,
          groupCode, groupPhone, binding_titleBar, tvSendSms, tvTips, tvUserPhone);
    }
    // Example: with et_code missing, btnNext has already been found, missingId is "etCode", and
    // etPhone and the later views are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
