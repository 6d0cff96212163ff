/*
 * Holds typed references to the views of the activity_offline_exam layout. Both inflate overloads
 * build the view tree and hand it to bind. bind looks up every required id in a fixed order and
 * throws NullPointerException naming the first one it cannot find. The included title bar is
 * wrapped in its own binding, not kept as a plain view.
 */
package com.dalvivo.certification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.certification.R;

public final class ActivityOfflineExamBinding implements ViewBinding {
  /**
   * The layout's top-level view; bind casts rootView to ConstraintLayout to fill it.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatButton btnDown;

  @NonNull
  public final AppCompatImageView ivBanner;

  @NonNull
  public final LinearLayoutCompat llAddress;

  /**
   * A nested binding for the included title bar, created in bind from the view with id title_bar.
   */
  @NonNull
  public final CertificationTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvTrainAddress;

  @NonNull
  public final AppCompatTextView tvTrainAddressTips;

  @NonNull
  public final AppCompatTextView tvTrainMain;

  @NonNull
  public final AppCompatTextView tvTrainMainTips;

  @NonNull
  public final AppCompatTextView tvTrainName;

  @NonNull
  public final AppCompatTextView tvTrainNameTips;

  @NonNull
  public final AppCompatTextView tvTrainNotify;

  @NonNull
  public final AppCompatTextView tvTrainNotifyTips;

  @NonNull
  public final AppCompatTextView tvTrainPhone;

  @NonNull
  public final AppCompatTextView tvTrainPhoneTips;

  @NonNull
  public final AppCompatTextView tvTrainTime;

  @NonNull
  public final AppCompatTextView tvTrainTimeTips;

  @NonNull
  public final AppCompatTextView tvTrainType;

  @NonNull
  public final AppCompatTextView tvTrainTypeTips;

  /**
   * Private, so instances only come from bind, which has already checked that every argument was
   * found.
   */
  private ActivityOfflineExamBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatButton btnDown, @NonNull AppCompatImageView ivBanner,
      @NonNull LinearLayoutCompat llAddress, @NonNull CertificationTitleBarBinding titleBar,
      @NonNull AppCompatTextView tvTrainAddress, @NonNull AppCompatTextView tvTrainAddressTips,
      @NonNull AppCompatTextView tvTrainMain, @NonNull AppCompatTextView tvTrainMainTips,
      @NonNull AppCompatTextView tvTrainName, @NonNull AppCompatTextView tvTrainNameTips,
      @NonNull AppCompatTextView tvTrainNotify, @NonNull AppCompatTextView tvTrainNotifyTips,
      @NonNull AppCompatTextView tvTrainPhone, @NonNull AppCompatTextView tvTrainPhoneTips,
      @NonNull AppCompatTextView tvTrainTime, @NonNull AppCompatTextView tvTrainTimeTips,
      @NonNull AppCompatTextView tvTrainType, @NonNull AppCompatTextView tvTrainTypeTips) {
    this.root = root;
    this.btnDown = btnDown;
    this.ivBanner = ivBanner;
    this.llAddress = llAddress;
    this.titleBar = titleBar;
    this.tvTrainAddress = tvTrainAddress;
    this.tvTrainAddressTips = tvTrainAddressTips;
    this.tvTrainMain = tvTrainMain;
    this.tvTrainMainTips = tvTrainMainTips;
    this.tvTrainName = tvTrainName;
    this.tvTrainNameTips = tvTrainNameTips;
    this.tvTrainNotify = tvTrainNotify;
    this.tvTrainNotifyTips = tvTrainNotifyTips;
    this.tvTrainPhone = tvTrainPhone;
    this.tvTrainPhoneTips = tvTrainPhoneTips;
    this.tvTrainTime = tvTrainTime;
    this.tvTrainTimeTips = tvTrainTimeTips;
    this.tvTrainType = tvTrainType;
    this.tvTrainTypeTips = tvTrainTypeTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityOfflineExamBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the returned tree is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineExamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches by itself, so the parent is used only for layout parameters.
    // Attaching happens below when asked, and a null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_offline_exam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches rootView's subtree, so rootView must be the layout root and a ConstraintLayout, or
   * the cast when the binding is built throws ClassCastException.
   */
  @NonNull
  public static ActivityOfflineExamBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing
    String missingId;
    // Each step sets missingId before its lookup, so a break leaves the name of the view that
    // failed. Example: if only tv_train_phone is absent, the earlier steps pass and the message
    // ends in "tvTrainPhone".
    missingId: {
      missingId = "btnDown";
      AppCompatButton btnDown = rootView.findViewById(R.id.btn_down);
      if (btnDown == null) {
        break missingId;
      }

      missingId = "ivBanner";
      AppCompatImageView ivBanner = rootView.findViewById(R.id.iv_banner);
      if (ivBanner == null) {
        break missingId;
      }

      missingId = "llAddress";
      LinearLayoutCompat llAddress = rootView.findViewById(R.id.ll_address);
      if (llAddress == null) {
        break missingId;
      }

      missingId = "titleBar";
      // Looked up as a plain View because it is the root of an included layout, which gets its own
      // binding below.
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar's binding is built here, before the remaining text views are checked.
      CertificationTitleBarBinding binding_titleBar = CertificationTitleBarBinding.bind(titleBar);

      missingId = "tvTrainAddress";
      AppCompatTextView tvTrainAddress = rootView.findViewById(R.id.tv_train_address);
      if (tvTrainAddress == null) {
        break missingId;
      }

      missingId = "tvTrainAddressTips";
      AppCompatTextView tvTrainAddressTips = rootView.findViewById(R.id.tv_train_address_tips);
      if (tvTrainAddressTips == null) {
        break missingId;
      }

      missingId = "tvTrainMain";
      AppCompatTextView tvTrainMain = rootView.findViewById(R.id.tv_train_main);
      if (tvTrainMain == null) {
        break missingId;
      }

      missingId = "tvTrainMainTips";
      AppCompatTextView tvTrainMainTips = rootView.findViewById(R.id.tv_train_main_tips);
      if (tvTrainMainTips == null) {
        break missingId;
      }

      missingId = "tvTrainName";
      AppCompatTextView tvTrainName = rootView.findViewById(R.id.tv_train_name);
      if (tvTrainName == null) {
        break missingId;
      }

      missingId = "tvTrainNameTips";
      AppCompatTextView tvTrainNameTips = rootView.findViewById(R.id.tv_train_name_tips);
      if (tvTrainNameTips == null) {
        break missingId;
      }

      missingId = "tvTrainNotify";
      AppCompatTextView tvTrainNotify = rootView.findViewById(R.id.tv_train_notify);
      if (tvTrainNotify == null) {
        break missingId;
      }

      missingId = "tvTrainNotifyTips";
      AppCompatTextView tvTrainNotifyTips = rootView.findViewById(R.id.tv_train_notify_tips);
      if (tvTrainNotifyTips == null) {
        break missingId;
      }

      missingId = "tvTrainPhone";
      AppCompatTextView tvTrainPhone = rootView.findViewById(R.id.tv_train_phone);
      if (tvTrainPhone == null) {
        break missingId;
      }

      missingId = "tvTrainPhoneTips";
      AppCompatTextView tvTrainPhoneTips = rootView.findViewById(R.id.tv_train_phone_tips);
      if (tvTrainPhoneTips == null) {
        break missingId;
      }

      missingId = "tvTrainTime";
      AppCompatTextView tvTrainTime = rootView.findViewById(R.id.tv_train_time);
      if (tvTrainTime == null) {
        break missingId;
      }

      missingId = "tvTrainTimeTips";
      AppCompatTextView tvTrainTimeTips = rootView.findViewById(R.id.tv_train_time_tips);
      if (tvTrainTimeTips == null) {
        break missingId;
      }

      missingId = "tvTrainType";
      AppCompatTextView tvTrainType = rootView.findViewById(R.id.tv_train_type);
      if (tvTrainType == null) {
        break missingId;
      }

      missingId = "tvTrainTypeTips";
      AppCompatTextView tvTrainTypeTips = rootView.findViewById(R.id.tv_train_type_tips);
      if (tvTrainTypeTips == null) {
        break missingId;
      }

      // Reached only when all the lookups succeed, so every argument is non-null.
      return new ActivityOfflineExamBinding((ConstraintLayout) rootView, btnDown, ivBanner,
          llAddress, binding_titleBar, tvTrainAddress, tvTrainAddressTips, tvTrainMain,
          tvTrainMainTips, tvTrainName, tvTrainNameTips, tvTrainNotify, tvTrainNotifyTips,
          tvTrainPhone, tvTrainPhoneTips, tvTrainTime, tvTrainTimeTips, tvTrainType,
          tvTrainTypeTips);
    }
    // Reached only by a break out of the labelled block, when missingId holds the first absent
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
