/*
 * Wraps the car order damage layout: a LinearLayoutCompat root with a done button, a photo
 * container, an info container, a RecyclerView, a nested title bar binding and eight text views.
 * The two inflate overloads build the layout and pass its root to bind. bind resolves each of the
 * thirteen children by ID in field order. Only when all of them are present does it hand them to
 * the private constructor; otherwise the first missing field name is reported in a
 * NullPointerException. Every field is final, so a binding keeps exactly the views found during
 * that single bind call.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ActivityCarOrderDamageBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatButton btnDone;

  @NonNull
  public final ConstraintLayout clPhoto;

  /**
   * Same class as the root but a separate view found under ll_info; the root itself is never
   * looked up by ID.
   */
  @NonNull
  public final LinearLayoutCompat llInfo;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Built by WorkTitleBarBinding.bind from the raw view under title_bar rather than stored as that
   * view.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final TextView tvAddPhoto;

  /**
   * AppCompatTextView fields need that class or a subclass at their IDs, while fields typed
   * TextView, like tvAddPhoto, accept any TextView.
   */
  @NonNull
  public final AppCompatTextView tvAgree;

  @NonNull
  public final TextView tvCleanTitle;

  @NonNull
  public final AppCompatTextView tvCommentBad;

  @NonNull
  public final AppCompatTextView tvCommentGood;

  @NonNull
  public final AppCompatTextView tvCommentNormal;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameter order matches the argument order in bind's final call; with many same-typed text
   * view parameters, swapping two would still compile but bind views to the wrong fields.
   */
  private ActivityCarOrderDamageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatButton btnDone, @NonNull ConstraintLayout clPhoto,
      @NonNull LinearLayoutCompat llInfo, @NonNull RecyclerView recyclerView,
      @NonNull WorkTitleBarBinding titleBar, @NonNull TextView tvAddPhoto,
      @NonNull AppCompatTextView tvAgree, @NonNull TextView tvCleanTitle,
      @NonNull AppCompatTextView tvCommentBad, @NonNull AppCompatTextView tvCommentGood,
      @NonNull AppCompatTextView tvCommentNormal, @NonNull TextView tvTips,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.clPhoto = clPhoto;
    this.llInfo = llInfo;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
    this.tvAddPhoto = tvAddPhoto;
    this.tvAgree = tvAgree;
    this.tvCleanTitle = tvCleanTitle;
    this.tvCommentBad = tvCommentBad;
    this.tvCommentGood = tvCommentGood;
    this.tvCommentNormal = tvCommentNormal;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarOrderDamageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and carries no container-derived
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarOrderDamageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater give the root layout parameters
    // for that parent, while the parent gets the root only through the explicit addView below.
    View root = inflater.inflate(R.layout.activity_car_order_damage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarOrderDamageBinding bind(@NonNull View rootView) {
    // Each required view's name is recorded before its lookup so a missing one can be reported.
    String missingId;
    missingId: {
      missingId = "btnDone";
      // Lookups search only rootView's own tree, so IDs shared with other layouts, such as
      // btn_done and ll_info, do not interfere.
      AppCompatButton btnDone = (AppCompatButton) rootView.findViewById(R.id.btn_done);
      if (btnDone == null) {
        break missingId;
      }

      missingId = "clPhoto";
      ConstraintLayout clPhoto = (ConstraintLayout) rootView.findViewById(R.id.cl_photo);
      if (clPhoto == null) {
        break missingId;
      }

      missingId = "llInfo";
      LinearLayoutCompat llInfo = (LinearLayoutCompat) rootView.findViewById(R.id.ll_info);
      if (llInfo == null) {
        break missingId;
      }

      missingId = "recyclerView";
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      missingId = "titleBar";
      // Fetched as a plain View because only the nested binding built from it is kept.
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvAddPhoto";
      TextView tvAddPhoto = (TextView) rootView.findViewById(R.id.tv_add_photo);
      if (tvAddPhoto == null) {
        break missingId;
      }

      missingId = "tvAgree";
      AppCompatTextView tvAgree = (AppCompatTextView) rootView.findViewById(R.id.tv_agree);
      if (tvAgree == null) {
        break missingId;
      }

      missingId = "tvCleanTitle";
      TextView tvCleanTitle = (TextView) rootView.findViewById(R.id.tv_clean_title);
      if (tvCleanTitle == null) {
        break missingId;
      }

      missingId = "tvCommentBad";
      AppCompatTextView tvCommentBad = (AppCompatTextView) rootView.findViewById(R.id.tv_comment_bad);
      if (tvCommentBad == null) {
        break missingId;
      }

      missingId = "tvCommentGood";
      AppCompatTextView tvCommentGood = (AppCompatTextView) rootView.findViewById(R.id.tv_comment_good);
      if (tvCommentGood == null) {
        break missingId;
      }

      missingId = "tvCommentNormal";
      AppCompatTextView tvCommentNormal = (AppCompatTextView) rootView.findViewById(R.id.tv_comment_normal);
      if (tvCommentNormal == null) {
        break missingId;
      }

      missingId = "tvTips";
      TextView tvTips = (TextView) rootView.findViewById(R.id.tv_tips);
      if (tvTips == null) {
        break missingId;
      }

      missingId = "tvTitle";
      TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting the root happens last, so a root that is not a LinearLayoutCompat fails with a
      // ClassCastException only after every child lookup has passed.
      return new ActivityCarOrderDamageBinding((LinearLayoutCompat) rootView, btnDone, clPhoto,
          llInfo, recyclerView, binding_titleBar, tvAddPhoto, tvAgree, tvCleanTitle, tvCommentBad,
          tvCommentGood, tvCommentNormal, tvTips, tvTitle);
    }
    // Example: if tv_tips is absent, the eleven earlier lookups and the title bar binding are all
    // dropped, and the message ends in tvTips.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
