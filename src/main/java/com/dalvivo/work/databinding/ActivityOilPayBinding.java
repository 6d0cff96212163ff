/*
 * Binds the oil payment screen's layout to typed fields. Either inflate overload builds the tree
 * from R.layout.activity_oil_pay and passes its root to bind. bind looks up every child by ID in a
 * fixed order, wraps the title bar view in a WorkTitleBarBinding, and builds the object through
 * the private constructor. The screen then works with the public fields: the radio buttons and
 * group, the amount field, the text views, and two ParkingFeePhotoView instances. getRoot supplies
 * the ConstraintLayout to display. bind throws instead of returning when any expected ID is
 * absent.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;
import com.dalvivo.work.widget.ParkingFeePhotoView;

/**
 * Holds only references to views it does not create itself; the views belong to the tree passed to
 * bind, and this object adds no state of its own.
 */
public final class ActivityOilPayBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to it; a layout whose top element is
   * another class fails in bind with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSure;

  @NonNull
  public final AppCompatEditText etAmount;

  @NonNull
  public final AppCompatImageView ivOilPhotoExample;

  @NonNull
  public final AppCompatImageView ivOilPhotoExampleTwo;

  /**
   * rb100 through rb500 and rgAmount are looked up one by one from the root, so each needs its own
   * ID in the layout, wherever it is nested.
   */
  @NonNull
  public final AppCompatRadioButton rb100;

  @NonNull
  public final AppCompatRadioButton rb200;

  @NonNull
  public final AppCompatRadioButton rb300;

  @NonNull
  public final AppCompatRadioButton rb500;

  @NonNull
  public final RadioGroup rgAmount;

  /**
   * A nested binding for the included title bar, built by bind from the view with R.id.title_bar.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvExampleDescOne;

  @NonNull
  public final AppCompatTextView tvMoneyUnit;

  @NonNull
  public final AppCompatTextView tvOilInfo;

  @NonNull
  public final AppCompatTextView tvOilLiter;

  @NonNull
  public final AppCompatTextView tvOilPayAmount;

  @NonNull
  public final AppCompatTextView tvOilPhoto;

  @NonNull
  public final AppCompatTextView tvOilPhotoTwo;

  @NonNull
  public final AppCompatTextView tvOilStationName;

  /**
   * viewGray and viewLine are plain View fields, so any view class carrying these IDs satisfies
   * the lookup.
   */
  @NonNull
  public final View viewGray;

  @NonNull
  public final View viewLine;

  /**
   * A project widget type; bind requires the views with view_oil_photo and view_oil_photo_two to
   * be instances of it.
   */
  @NonNull
  public final ParkingFeePhotoView viewOilPhoto;

  @NonNull
  public final ParkingFeePhotoView viewOilPhotoTwo;

  /**
   * Private, so callers get instances only from bind after every lookup has succeeded.
   */
  private ActivityOilPayBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSure,
      @NonNull AppCompatEditText etAmount, @NonNull AppCompatImageView ivOilPhotoExample,
      @NonNull AppCompatImageView ivOilPhotoExampleTwo, @NonNull AppCompatRadioButton rb100,
      @NonNull AppCompatRadioButton rb200, @NonNull AppCompatRadioButton rb300,
      @NonNull AppCompatRadioButton rb500, @NonNull RadioGroup rgAmount,
      @NonNull WorkTitleBarBinding titleBar, @NonNull AppCompatTextView tvExampleDescOne,
      @NonNull AppCompatTextView tvMoneyUnit, @NonNull AppCompatTextView tvOilInfo,
      @NonNull AppCompatTextView tvOilLiter, @NonNull AppCompatTextView tvOilPayAmount,
      @NonNull AppCompatTextView tvOilPhoto, @NonNull AppCompatTextView tvOilPhotoTwo,
      @NonNull AppCompatTextView tvOilStationName, @NonNull View viewGray, @NonNull View viewLine,
      @NonNull ParkingFeePhotoView viewOilPhoto, @NonNull ParkingFeePhotoView viewOilPhotoTwo) {
    this.rootView = rootView;
    this.btnSure = btnSure;
    this.etAmount = etAmount;
    this.ivOilPhotoExample = ivOilPhotoExample;
    this.ivOilPhotoExampleTwo = ivOilPhotoExampleTwo;
    this.rb100 = rb100;
    this.rb200 = rb200;
    this.rb300 = rb300;
    this.rb500 = rb500;
    this.rgAmount = rgAmount;
    this.titleBar = titleBar;
    this.tvExampleDescOne = tvExampleDescOne;
    this.tvMoneyUnit = tvMoneyUnit;
    this.tvOilInfo = tvOilInfo;
    this.tvOilLiter = tvOilLiter;
    this.tvOilPayAmount = tvOilPayAmount;
    this.tvOilPhoto = tvOilPhoto;
    this.tvOilPhotoTwo = tvOilPhotoTwo;
    this.tvOilStationName = tvOilStationName;
    this.viewGray = viewGray;
    this.viewLine = viewLine;
    this.viewOilPhoto = viewOilPhoto;
    this.viewOilPhotoTwo = viewOilPhotoTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOilPayBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without container layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOilPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent's layout params apply to root, while
    // the call still returns root rather than parent.
    View root = inflater.inflate(R.layout.activity_oil_pay, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on a tree that is already inflated; findViewById searches rootView itself and all its
   * descendants.
   */
  @NonNull
  public static ActivityOilPayBinding bind(@NonNull View rootView) {
    // Each step records the name of the view it looks up, so a missing view can be reported.
    String missingId;
    // Each null lookup breaks out of this labeled block past the return, so control reaches the
    // throw with missingId naming the failed view. Only the first missing view is reported.
    missingId: {
      missingId = "btnSure";
      // A plain Button field, so the view with btn_sure only has to be a Button or a subclass of
      // it; another class gives ClassCastException here.
      Button btnSure = rootView.findViewById(R.id.btn_sure);
      if (btnSure == null) {
        break missingId;
      }

      missingId = "etAmount";
      AppCompatEditText etAmount = rootView.findViewById(R.id.et_amount);
      if (etAmount == null) {
        break missingId;
      }

      missingId = "ivOilPhotoExample";
      AppCompatImageView ivOilPhotoExample = rootView.findViewById(R.id.iv_oil_photo_example);
      if (ivOilPhotoExample == null) {
        break missingId;
      }

      missingId = "ivOilPhotoExampleTwo";
      AppCompatImageView ivOilPhotoExampleTwo = rootView.findViewById(R.id.iv_oil_photo_example_two);
      if (ivOilPhotoExampleTwo == null) {
        break missingId;
      }

      missingId = "rb100";
      AppCompatRadioButton rb100 = rootView.findViewById(R.id.rb_100);
      if (rb100 == null) {
        break missingId;
      }

      missingId = "rb200";
      AppCompatRadioButton rb200 = rootView.findViewById(R.id.rb_200);
      if (rb200 == null) {
        break missingId;
      }

      missingId = "rb300";
      AppCompatRadioButton rb300 = rootView.findViewById(R.id.rb_300);
      if (rb300 == null) {
        break missingId;
      }

      missingId = "rb500";
      AppCompatRadioButton rb500 = rootView.findViewById(R.id.rb_500);
      if (rb500 == null) {
        break missingId;
      }

      missingId = "rgAmount";
      RadioGroup rgAmount = rootView.findViewById(R.id.rg_amount);
      if (rgAmount == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // Runs only after title_bar was found, so the nested binding is never given null.
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvExampleDescOne";
      AppCompatTextView tvExampleDescOne = rootView.findViewById(R.id.tv_example_desc_one);
      if (tvExampleDescOne == null) {
        break missingId;
      }

      missingId = "tvMoneyUnit";
      AppCompatTextView tvMoneyUnit = rootView.findViewById(R.id.tv_money_unit);
      if (tvMoneyUnit == null) {
        break missingId;
      }

      missingId = "tvOilInfo";
      AppCompatTextView tvOilInfo = rootView.findViewById(R.id.tv_oil_info);
      if (tvOilInfo == null) {
        break missingId;
      }

      missingId = "tvOilLiter";
      AppCompatTextView tvOilLiter = rootView.findViewById(R.id.tv_oil_liter);
      if (tvOilLiter == null) {
        break missingId;
      }

      missingId = "tvOilPayAmount";
      AppCompatTextView tvOilPayAmount = rootView.findViewById(R.id.tv_oil_pay_amount);
      if (tvOilPayAmount == null) {
        break missingId;
      }

      missingId = "tvOilPhoto";
      AppCompatTextView tvOilPhoto = rootView.findViewById(R.id.tv_oil_photo);
      if (tvOilPhoto == null) {
        break missingId;
      }

      missingId = "tvOilPhotoTwo";
      AppCompatTextView tvOilPhotoTwo = rootView.findViewById(R.id.tv_oil_photo_two);
      if (tvOilPhotoTwo == null) {
        break missingId;
      }

      missingId = "tvOilStationName";
      AppCompatTextView tvOilStationName = rootView.findViewById(R.id.tv_oil_station_name);
      if (tvOilStationName == null) {
        break missingId;
      }

      missingId = "viewGray";
      View viewGray = rootView.findViewById(R.id.view_gray);
      if (viewGray == null) {
        break missingId;
      }

      missingId = "viewLine";
      View viewLine = rootView.findViewById(R.id.view_line);
      if (viewLine == null) {
        break missingId;
      }

      missingId = "viewOilPhoto";
      // findViewById infers ParkingFeePhotoView from this local; a view of another class with this
      // ID throws ClassCastException here rather than giving null.
      ParkingFeePhotoView viewOilPhoto = rootView.findViewById(R.id.view_oil_photo);
      if (viewOilPhoto == null) {
        break missingId;
      }

      missingId = "viewOilPhotoTwo";
      ParkingFeePhotoView viewOilPhotoTwo = rootView.findViewById(R.id.view_oil_photo_two);
      if (viewOilPhotoTwo == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; otherwise this throws
      // ClassCastException even when every child was found.
      return new ActivityOilPayBinding((ConstraintLayout) rootView, btnSure, etAmount,
          ivOilPhotoExample, ivOilPhotoExampleTwo, rb100, rb200, rb300, rb500, rgAmount,
          binding_titleBar, tvExampleDescOne, tvMoneyUnit, tvOilInfo, tvOilLiter, tvOilPayAmount,
          tvOilPhoto, tvOilPhotoTwo, tvOilStationName, viewGray, viewLine, viewOilPhoto,
          viewOilPhotoTwo);
    }
    // The message uses the field name, not the resource name: a layout lacking
    // R.id.view_oil_photo_two gives "Missing required view with ID: viewOilPhotoTwo".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
