/*
 * Holds typed references to the views of the activity_car_order_photo layout, so callers never
 * look them up by id themselves. Both inflate overloads build the layout from resources and pass
 * its root to bind. bind finds each of the thirteen required children in a fixed order and wraps
 * the title bar in its own WorkTitleBarBinding. It then hands everything to the private
 * constructor, which stores each reference once in a final field. Callers use getRoot as the
 * screen's content and reach widgets through the public fields.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ActivityCarOrderPhotoBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot; bind casts the inflated root to
   * ConstraintLayout, so a layout whose root is another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final AppCompatEditText etCarriage;

  @NonNull
  public final ConstraintLayout flInfo;

  @NonNull
  public final FrameLayout flUploadAgain;

  /**
   * Group is a ConstraintLayout helper whose visibility is applied to every view it references, so
   * one visibility change shows or hides that whole set together.
   */
  @NonNull
  public final Group groupTools;

  @NonNull
  public final AppCompatImageView ivPhoto;

  @NonNull
  public final AppCompatImageView ivPhotoShow;

  @NonNull
  public final LinearLayoutCompat llInfo;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding rather than a view, built in bind from the view with id title_bar; its
   * children are reached through it, not through this class.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final TextView tvCarPhoto;

  @NonNull
  public final TextView tvCarriagePhoto;

  @NonNull
  public final TextView tvCarriageTitle;

  /**
   * Private so instances come only from bind, which has already checked that every argument was
   * found and is non-null.
   */
  private ActivityCarOrderPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnDone, @NonNull AppCompatEditText etCarriage,
      @NonNull ConstraintLayout flInfo, @NonNull FrameLayout flUploadAgain,
      @NonNull Group groupTools, @NonNull AppCompatImageView ivPhoto,
      @NonNull AppCompatImageView ivPhotoShow, @NonNull LinearLayoutCompat llInfo,
      @NonNull RecyclerView recyclerView, @NonNull WorkTitleBarBinding titleBar,
      @NonNull TextView tvCarPhoto, @NonNull TextView tvCarriagePhoto,
      @NonNull TextView tvCarriageTitle) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.etCarriage = etCarriage;
    this.flInfo = flInfo;
    this.flUploadAgain = flUploadAgain;
    this.groupTools = groupTools;
    this.ivPhoto = ivPhoto;
    this.ivPhotoShow = ivPhotoShow;
    this.llInfo = llInfo;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.tvCarPhoto = tvCarPhoto;
    this.tvCarriagePhoto = tvCarriagePhoto;
    this.tvCarriageTitle = tvCarriageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attachment, so the root gets no layout params from a container and the
   * caller decides where to place it.
   */
  @NonNull
  public static ActivityCarOrderPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root's layout params are generated for it;
   * attachToRoot is always false and the root is added by hand. attachToParent true with a null
   * parent throws at addView.
   */
  @NonNull
  public static ActivityCarOrderPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_car_order_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarOrderPhotoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is named in the exception.
    String missingId;
    // The labeled block is left only through break, so execution reaches the throw below only when
    // a lookup returned null; a full set of lookups returns from inside the block.
    missingId: {
      missingId = "btnDone";
      AppCompatButton btnDone = rootView.findViewById(R.id.btn_done);
      if (btnDone == null) {
        break missingId;
      }

      missingId = "etCarriage";
      AppCompatEditText etCarriage = rootView.findViewById(R.id.et_carriage);
      if (etCarriage == null) {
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

      missingId = "recyclerView";
      RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // The title bar's view is wrapped in its own binding here, after its null check, so
      // WorkTitleBarBinding.bind never receives null.
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvCarPhoto";
      TextView tvCarPhoto = rootView.findViewById(R.id.tv_car_photo);
      if (tvCarPhoto == null) {
        break missingId;
      }

      missingId = "tvCarriagePhoto";
      TextView tvCarriagePhoto = rootView.findViewById(R.id.tv_carriage_photo);
      if (tvCarriagePhoto == null) {
        break missingId;
      }

      missingId = "tvCarriageTitle";
      TextView tvCarriageTitle = rootView.findViewById(R.id.tv_carriage_title);
      if (tvCarriageTitle == null) {
        break missingId;
      }

      return new ActivityCarOrderPhotoBinding((ConstraintLayout) rootView, btnDone, etCarriage,
          flInfo, flUploadAgain, groupTools, ivPhoto, ivPhotoShow, llInfo, recyclerView,
          binding_titleBar, tvCarPhoto, tvCarriagePhoto, tvCarriageTitle);
    }
    // missingId is set before each lookup, so it names the failing view; for example a layout
    // without et_carriage yields "Missing required view with ID: etCarriage".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
