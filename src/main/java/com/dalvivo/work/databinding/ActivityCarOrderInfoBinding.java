/*
 * Binds the views of the activity_car_order_info layout, whose root is a ConstraintLayout, to
 * typed final fields. Both inflate overloads inflate that layout and pass the root to bind. bind
 * looks up 28 required children by id, one after another, and throws a NullPointerException naming
 * the first one it cannot find. When all are present, it hands them to the private constructor.
 * The title_bar view becomes a nested WorkTitleBarBinding, and the eight viewOil views are kept as
 * plain View objects.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

/**
 * Each instance belongs to one inflated tree; its fields are final and assigned once by the
 * constructor.
 */
public final class ActivityCarOrderInfoBinding implements ViewBinding {
  /**
   * Filled by casting the view passed to bind, so that view must be a ConstraintLayout or the cast
   * throws.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final AppCompatEditText etDistance;

  /**
   * Holds the view with id fl_info, which is bound here as a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout flInfo;

  @NonNull
  public final FrameLayout flUploadAgain;

  @NonNull
  public final Group groupTools;

  @NonNull
  public final AppCompatImageView ivPhoto;

  @NonNull
  public final AppCompatImageView ivPhotoShow;

  @NonNull
  public final LinearLayoutCompat llInfo;

  @NonNull
  public final RadioButton rbFaultNo;

  @NonNull
  public final RadioButton rbFaultYes;

  /**
   * Bound as a separate field from the two RadioButton fields above; callers get the group and
   * each button through their own references.
   */
  @NonNull
  public final RadioGroup rgFault;

  /**
   * Wraps the title_bar view through WorkTitleBarBinding.bind instead of exposing the raw View.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final TextView tvDamageTitle;

  @NonNull
  public final TextView tvDistanceTitle;

  @NonNull
  public final AppCompatTextView tvOilDescAll;

  @NonNull
  public final AppCompatTextView tvOilDescEmpty;

  @NonNull
  public final AppCompatTextView tvOilDescHalf;

  @NonNull
  public final TextView tvOilTips;

  @NonNull
  public final TextView tvOilTitle;

  @NonNull
  public final TextView tvPhoto;

  /**
   * The eight viewOil fields are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  @NonNull
  public final View viewOilEight;

  @NonNull
  public final View viewOilFive;

  @NonNull
  public final View viewOilFour;

  @NonNull
  public final View viewOilOne;

  @NonNull
  public final View viewOilSeven;

  @NonNull
  public final View viewOilSix;

  @NonNull
  public final View viewOilThree;

  @NonNull
  public final View viewOilTwo;

  /**
   * Private; bind is the only caller and supplies views that have each passed a null check.
   */
  private ActivityCarOrderInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnDone, @NonNull AppCompatEditText etDistance,
      @NonNull ConstraintLayout flInfo, @NonNull FrameLayout flUploadAgain,
      @NonNull Group groupTools, @NonNull AppCompatImageView ivPhoto,
      @NonNull AppCompatImageView ivPhotoShow, @NonNull LinearLayoutCompat llInfo,
      @NonNull RadioButton rbFaultNo, @NonNull RadioButton rbFaultYes, @NonNull RadioGroup rgFault,
      @NonNull WorkTitleBarBinding titleBar, @NonNull TextView tvDamageTitle,
      @NonNull TextView tvDistanceTitle, @NonNull AppCompatTextView tvOilDescAll,
      @NonNull AppCompatTextView tvOilDescEmpty, @NonNull AppCompatTextView tvOilDescHalf,
      @NonNull TextView tvOilTips, @NonNull TextView tvOilTitle, @NonNull TextView tvPhoto,
      @NonNull View viewOilEight, @NonNull View viewOilFive, @NonNull View viewOilFour,
      @NonNull View viewOilOne, @NonNull View viewOilSeven, @NonNull View viewOilSix,
      @NonNull View viewOilThree, @NonNull View viewOilTwo) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.etDistance = etDistance;
    this.flInfo = flInfo;
    this.flUploadAgain = flUploadAgain;
    this.groupTools = groupTools;
    this.ivPhoto = ivPhoto;
    this.ivPhotoShow = ivPhotoShow;
    this.llInfo = llInfo;
    this.rbFaultNo = rbFaultNo;
    this.rbFaultYes = rbFaultYes;
    this.rgFault = rgFault;
    this.titleBar = titleBar;
    this.tvDamageTitle = tvDamageTitle;
    this.tvDistanceTitle = tvDistanceTitle;
    this.tvOilDescAll = tvOilDescAll;
    this.tvOilDescEmpty = tvOilDescEmpty;
    this.tvOilDescHalf = tvOilDescHalf;
    this.tvOilTips = tvOilTips;
    this.tvOilTitle = tvOilTitle;
    this.tvPhoto = tvPhoto;
    this.viewOilEight = viewOilEight;
    this.viewOilFive = viewOilFive;
    this.viewOilFour = viewOilFour;
    this.viewOilOne = viewOilOne;
    this.viewOilSeven = viewOilSeven;
    this.viewOilSix = viewOilSix;
    this.viewOilThree = viewOilThree;
    this.viewOilTwo = viewOilTwo;
  }

  /**
   * Hands back the ConstraintLayout root with its concrete type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach; the caller is responsible for placing the returned
   * root.
   */
  @NonNull
  public static ActivityCarOrderInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarOrderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; parent, when given, only shapes the layout params of the
    // inflated root.
    View root = inflater.inflate(R.layout.activity_car_order_info, parent, false);
    if (attachToParent) {
      // Calls addView on parent, so passing true with a null parent is not allowed.
      parent.addView(root);
    }
    // Binding follows the attach, so if a required child is missing, the root is already in parent
    // when bind throws.
    return bind(root);
  }

  /**
   * Lookups use findViewById on rootView, which also matches rootView itself and any descendant,
   * so nesting depth in the layout does not matter.
   */
  @NonNull
  public static ActivityCarOrderInfoBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Any break leaves the block and goes straight to the throw; success returns from inside the
    // block, so the throw runs only after a failed lookup.
    missingId: {
      // The recorded name is the camelCase identifier, not the resource id: a missing btn_done is
      // reported as "btnDone".
      missingId = "btnDone";
      AppCompatButton btnDone = rootView.findViewById(R.id.btn_done);
      if (btnDone == null) {
        break missingId;
      }

      missingId = "etDistance";
      AppCompatEditText etDistance = rootView.findViewById(R.id.et_distance);
      if (etDistance == null) {
        break missingId;
      }

      missingId = "flInfo";
      ConstraintLayout flInfo = rootView.findViewById(R.id.fl_info);
      if (flInfo == null) {
        break missingId;
      }

      missingId = "flUploadAgain";
      FrameLayout flUploadAgain = rootView.findViewById(R.id.fl_upload_again);
      if (flUploadAgain == null) {
        break missingId;
      }

      missingId = "groupTools";
      Group groupTools = rootView.findViewById(R.id.group_tools);
      if (groupTools == null) {
        break missingId;
      }

      missingId = "ivPhoto";
      AppCompatImageView ivPhoto = rootView.findViewById(R.id.iv_photo);
      if (ivPhoto == null) {
        break missingId;
      }

      missingId = "ivPhotoShow";
      AppCompatImageView ivPhotoShow = rootView.findViewById(R.id.iv_photo_show);
      if (ivPhotoShow == null) {
        break missingId;
      }

      missingId = "llInfo";
      LinearLayoutCompat llInfo = rootView.findViewById(R.id.ll_info);
      if (llInfo == null) {
        break missingId;
      }

      missingId = "rbFaultNo";
      RadioButton rbFaultNo = rootView.findViewById(R.id.rb_fault_no);
      if (rbFaultNo == null) {
        break missingId;
      }

      missingId = "rbFaultYes";
      RadioButton rbFaultYes = rootView.findViewById(R.id.rb_fault_yes);
      if (rbFaultYes == null) {
        break missingId;
      }

      missingId = "rgFault";
      RadioGroup rgFault = rootView.findViewById(R.id.rg_fault);
      if (rgFault == null) {
        break missingId;
      }

      missingId = "titleBar";
      // A missing title_bar breaks out before WorkTitleBarBinding.bind is called, so the message
      // names titleBar.
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvDamageTitle";
      TextView tvDamageTitle = rootView.findViewById(R.id.tv_damage_title);
      if (tvDamageTitle == null) {
        break missingId;
      }

      missingId = "tvDistanceTitle";
      TextView tvDistanceTitle = rootView.findViewById(R.id.tv_distance_title);
      if (tvDistanceTitle == null) {
        break missingId;
      }

      missingId = "tvOilDescAll";
      AppCompatTextView tvOilDescAll = rootView.findViewById(R.id.tv_oil_desc_all);
      if (tvOilDescAll == null) {
        break missingId;
      }

      missingId = "tvOilDescEmpty";
      AppCompatTextView tvOilDescEmpty = rootView.findViewById(R.id.tv_oil_desc_empty);
      if (tvOilDescEmpty == null) {
        break missingId;
      }

      missingId = "tvOilDescHalf";
      AppCompatTextView tvOilDescHalf = rootView.findViewById(R.id.tv_oil_desc_half);
      if (tvOilDescHalf == null) {
        break missingId;
      }

      missingId = "tvOilTips";
      TextView tvOilTips = rootView.findViewById(R.id.tv_oil_tips);
      if (tvOilTips == null) {
        break missingId;
      }

      missingId = "tvOilTitle";
      TextView tvOilTitle = rootView.findViewById(R.id.tv_oil_title);
      if (tvOilTitle == null) {
        break missingId;
      }

      missingId = "tvPhoto";
      TextView tvPhoto = rootView.findViewById(R.id.tv_photo);
      if (tvPhoto == null) {
        break missingId;
      }

      // The viewOil lookups run in alphabetical order of their names, Eight, Five, Four, One,
      // Seven, Six, Three, Two, so if view_oil_one and view_oil_two were both missing, only
      // viewOilOne would be reported.
      missingId = "viewOilEight";
      View viewOilEight = rootView.findViewById(R.id.view_oil_eight);
      if (viewOilEight == null) {
        break missingId;
      }

      missingId = "viewOilFive";
      View viewOilFive = rootView.findViewById(R.id.view_oil_five);
      if (viewOilFive == null) {
        break missingId;
      }

      missingId = "viewOilFour";
      View viewOilFour = rootView.findViewById(R.id.view_oil_four);
      if (viewOilFour == null) {
        break missingId;
      }

      missingId = "viewOilOne";
      View viewOilOne = rootView.findViewById(R.id.view_oil_one);
      if (viewOilOne == null) {
        break missingId;
      }

      missingId = "viewOilSeven";
      View viewOilSeven = rootView.findViewById(R.id.view_oil_seven);
      if (viewOilSeven == null) {
        break missingId;
      }

      missingId = "viewOilSix";
      View viewOilSix = rootView.findViewById(R.id.view_oil_six);
      if (viewOilSix == null) {
        break missingId;
      }

      missingId = "viewOilThree";
      View viewOilThree = rootView.findViewById(R.id.view_oil_three);
      if (viewOilThree == null) {
        break missingId;
      }

      missingId = "viewOilTwo";
      View viewOilTwo = rootView.findViewById(R.id.view_oil_two);
      if (viewOilTwo == null) {
        break missingId;
      }

      // Reached only when all 28 lookups found a view; the cast of rootView happens only at this
      // point.
      return new ActivityCarOrderInfoBinding((ConstraintLayout) rootView, btnDone, etDistance,
          flInfo, flUploadAgain, groupTools, ivPhoto, ivPhotoShow, llInfo, rbFaultNo, rbFaultYes,
          rgFault, binding_titleBar, tvDamageTitle, tvDistanceTitle, tvOilDescAll, tvOilDescEmpty,
          tvOilDescHalf, tvOilTips, tvOilTitle, tvPhoto, viewOilEight, viewOilFive, viewOilFour,
          viewOilOne, viewOilSeven, viewOilSix, viewOilThree, viewOilTwo);
    }
    // Builds the message from missingId as it stood at the break, for example "Missing required
    // view with ID: etDistance".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
