/*
 * Binds the offline refuel screen's layout to typed fields. inflate builds the view tree from
 * R.layout.activity_offline_refuel and hands its root to bind. bind looks up each child by ID,
 * wraps the title bar in its own binding, and passes everything to the private constructor.
 * Callers keep the returned object, reach the views through its public final fields, and use
 * getRoot for the top view to display. A layout without one of the expected IDs makes bind throw
 * rather than return a partly filled object.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

/**
 * Every field is final and set once by the constructor, so a binding always refers to the one view
 * tree it was built from; a new tree needs a new bind call.
 */
public final class ActivityOfflineRefuelBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; bind casts the passed view to LinearLayoutCompat, so the
   * layout's top element must be that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnSure;

  @NonNull
  public final EditText etOilCardNumber;

  @NonNull
  public final AppCompatEditText etOilMass;

  @NonNull
  public final AppCompatEditText etOilMoney;

  @NonNull
  public final AppCompatEditText etOilNote;

  @NonNull
  public final AppCompatImageView ivOilPhotoFirst;

  @NonNull
  public final AppCompatImageView ivOilPhotoFour;

  @NonNull
  public final AppCompatImageView ivOilPhotoSecond;

  @NonNull
  public final AppCompatImageView ivOilPhotoThird;

  @NonNull
  public final RadioGroup rgOilNumber;

  @NonNull
  public final RadioGroup rgOilOperator;

  /**
   * Holds a nested binding, not a view: bind finds the title bar view by ID and wraps it, and its
   * children are reached through this object.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final TextView tvOilCardNumber;

  @NonNull
  public final TextView tvOilMass;

  @NonNull
  public final TextView tvOilMoney;

  @NonNull
  public final TextView tvOilNote;

  @NonNull
  public final TextView tvOilNumber;

  @NonNull
  public final TextView tvOilOperator;

  @NonNull
  public final TextView tvOilPhoto;

  @NonNull
  public final TextView tvRefuelTips;

  /**
   * Private so that instances come only from bind, where every argument has been found in the same
   * view tree.
   */
  private ActivityOfflineRefuelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnSure, @NonNull EditText etOilCardNumber,
      @NonNull AppCompatEditText etOilMass, @NonNull AppCompatEditText etOilMoney,
      @NonNull AppCompatEditText etOilNote, @NonNull AppCompatImageView ivOilPhotoFirst,
      @NonNull AppCompatImageView ivOilPhotoFour, @NonNull AppCompatImageView ivOilPhotoSecond,
      @NonNull AppCompatImageView ivOilPhotoThird, @NonNull RadioGroup rgOilNumber,
      @NonNull RadioGroup rgOilOperator, @NonNull WorkTitleBarBinding titleBar,
      @NonNull TextView tvOilCardNumber, @NonNull TextView tvOilMass, @NonNull TextView tvOilMoney,
      @NonNull TextView tvOilNote, @NonNull TextView tvOilNumber, @NonNull TextView tvOilOperator,
      @NonNull TextView tvOilPhoto, @NonNull TextView tvRefuelTips) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.etOilCardNumber = etOilCardNumber;
    this.etOilMass = etOilMass;
    this.etOilMoney = etOilMoney;
    this.etOilNote = etOilNote;
    this.ivOilPhotoFirst = ivOilPhotoFirst;
    this.ivOilPhotoFour = ivOilPhotoFour;
    this.ivOilPhotoSecond = ivOilPhotoSecond;
    this.ivOilPhotoThird = ivOilPhotoThird;
    this.rgOilNumber = rgOilNumber;
    this.rgOilOperator = rgOilOperator;
    this.titleBar = titleBar;
    this.tvOilCardNumber = tvOilCardNumber;
    this.tvOilMass = tvOilMass;
    this.tvOilMoney = tvOilMoney;
    this.tvOilNote = tvOilNote;
    this.tvOilNumber = tvOilNumber;
    this.tvOilOperator = tvOilOperator;
    this.tvOilPhoto = tvOilPhoto;
    this.tvRefuelTips = tvRefuelTips;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineRefuelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached; the caller must add getRoot to a window or parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineRefuelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent's layout params are still applied to root while root
    // itself is what inflate returns; attaching here would return the parent instead.
    View root = inflater.inflate(R.layout.activity_offline_refuel, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a tree inflated elsewhere, e.g. through setContentView; findViewById searches
   * rootView and all its descendants.
   */
  @NonNull
  public static ActivityOfflineRefuelBinding bind(@NonNull View rootView) {
    // Each step records the name of the view it looks up, so a missing view can be reported.
    String missingId;
    // A failed lookup breaks out of this labeled block. That skips the return and falls to the
    // throw below, with missingId naming the view that failed. Lookups stop at the first miss, so
    // any later missing views are not reported.
    missingId: {
      missingId = "btnSure";
      // findViewById takes its type from this local, so a view with this ID but of another class
      // throws ClassCastException here instead of giving null.
      AppCompatButton btnSure = rootView.findViewById(R.id.btn_sure);
      if (btnSure == null) {
        break missingId;
      }

      missingId = "etOilCardNumber";
      EditText etOilCardNumber = rootView.findViewById(R.id.et_oil_card_number);
      if (etOilCardNumber == null) {
        break missingId;
      }

      missingId = "etOilMass";
      AppCompatEditText etOilMass = rootView.findViewById(R.id.et_oil_mass);
      if (etOilMass == null) {
        break missingId;
      }

      missingId = "etOilMoney";
      AppCompatEditText etOilMoney = rootView.findViewById(R.id.et_oil_money);
      if (etOilMoney == null) {
        break missingId;
      }

      missingId = "etOilNote";
      AppCompatEditText etOilNote = rootView.findViewById(R.id.et_oil_note);
      if (etOilNote == null) {
        break missingId;
      }

      missingId = "ivOilPhotoFirst";
      AppCompatImageView ivOilPhotoFirst = rootView.findViewById(R.id.iv_oil_photo_first);
      if (ivOilPhotoFirst == null) {
        break missingId;
      }

      missingId = "ivOilPhotoFour";
      AppCompatImageView ivOilPhotoFour = rootView.findViewById(R.id.iv_oil_photo_four);
      if (ivOilPhotoFour == null) {
        break missingId;
      }

      missingId = "ivOilPhotoSecond";
      AppCompatImageView ivOilPhotoSecond = rootView.findViewById(R.id.iv_oil_photo_second);
      if (ivOilPhotoSecond == null) {
        break missingId;
      }

      missingId = "ivOilPhotoThird";
      AppCompatImageView ivOilPhotoThird = rootView.findViewById(R.id.iv_oil_photo_third);
      if (ivOilPhotoThird == null) {
        break missingId;
      }

      missingId = "rgOilNumber";
      RadioGroup rgOilNumber = rootView.findViewById(R.id.rg_oil_number);
      if (rgOilNumber == null) {
        break missingId;
      }

      missingId = "rgOilOperator";
      RadioGroup rgOilOperator = rootView.findViewById(R.id.rg_oil_operator);
      if (rgOilOperator == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // Reached only once title_bar was found, so the nested binding never receives null.
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvOilCardNumber";
      TextView tvOilCardNumber = rootView.findViewById(R.id.tv_oil_card_number);
      if (tvOilCardNumber == null) {
        break missingId;
      }

      missingId = "tvOilMass";
      TextView tvOilMass = rootView.findViewById(R.id.tv_oil_mass);
      if (tvOilMass == null) {
        break missingId;
      }

      missingId = "tvOilMoney";
      TextView tvOilMoney = rootView.findViewById(R.id.tv_oil_money);
      if (tvOilMoney == null) {
        break missingId;
      }

      missingId = "tvOilNote";
      TextView tvOilNote = rootView.findViewById(R.id.tv_oil_note);
      if (tvOilNote == null) {
        break missingId;
      }

      missingId = "tvOilNumber";
      TextView tvOilNumber = rootView.findViewById(R.id.tv_oil_number);
      if (tvOilNumber == null) {
        break missingId;
      }

      missingId = "tvOilOperator";
      TextView tvOilOperator = rootView.findViewById(R.id.tv_oil_operator);
      if (tvOilOperator == null) {
        break missingId;
      }

      missingId = "tvOilPhoto";
      TextView tvOilPhoto = rootView.findViewById(R.id.tv_oil_photo);
      if (tvOilPhoto == null) {
        break missingId;
      }

      missingId = "tvRefuelTips";
      TextView tvRefuelTips = rootView.findViewById(R.id.tv_refuel_tips);
      if (tvRefuelTips == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayoutCompat, even when
      // every child was found.
      return new ActivityOfflineRefuelBinding((LinearLayoutCompat) rootView, btnSure,
          etOilCardNumber, etOilMass, etOilMoney, etOilNote, ivOilPhotoFirst, ivOilPhotoFour,
          ivOilPhotoSecond, ivOilPhotoThird, rgOilNumber, rgOilOperator, binding_titleBar,
          tvOilCardNumber, tvOilMass, tvOilMoney, tvOilNote, tvOilNumber, tvOilOperator, tvOilPhoto,
          tvRefuelTips);
    }
    // Reached only through a break. The message uses the field name, not the resource name: a
    // layout without R.id.et_oil_mass gives "Missing required view with ID: etOilMass".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
