/*
 * Binds the activity_member_center layout to sixteen typed fields plus the root: inflate creates
 * the views, bind looks up each id in a fixed order and stops at the first missing one, and the
 * private constructor stores the results. Only title_bar becomes a nested CenterTitleBarBinding.
 * The other fields are widgets, among them a RadioGroup, two RecyclerViews, a LevelProgressBar and
 * three TypefaceTextView labels.
 */
package com.dalvivo.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.base.widget.TypefaceTextView;
import com.dalvivo.center.R;
import com.dalvivo.center.widget.LevelProgressBar;

public final class ActivityMemberCenterBinding implements ViewBinding {
  /**
   * Exposed through getRoot as the same View given to bind, cast to LinearLayoutCompat.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivLevel;

  /**
   * llExperience and llWelcomeBg share the root's type but are each found by their own id.
   */
  @NonNull
  public final LinearLayoutCompat llExperience;

  @NonNull
  public final LinearLayoutCompat llWelcomeBg;

  @NonNull
  public final LevelProgressBar progressBarLevel;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Two separate RecyclerViews; nothing in this binding sets an adapter or layout manager on them.
   */
  @NonNull
  public final RecyclerView recyclerViewBenefits;

  @NonNull
  public final RecyclerView recyclerViewExperience;

  @NonNull
  public final CenterTitleBarBinding titleBar;

  /**
   * Declared as TypefaceTextView, so a plain TextView under tv_current_level makes the assignment
   * in bind throw ClassCastException instead of reaching the null check.
   */
  @NonNull
  public final TypefaceTextView tvCurrentLevel;

  @NonNull
  public final AppCompatTextView tvLevelDesc;

  @NonNull
  public final AppCompatTextView tvLevelName;

  @NonNull
  public final AppCompatTextView tvLevelNextUpdateTime;

  @NonNull
  public final TypefaceTextView tvMemberBenefits;

  @NonNull
  public final AppCompatTextView tvMemberRules;

  @NonNull
  public final AppCompatTextView tvTotalLevel;

  @NonNull
  public final TypefaceTextView tvUserName;

  /**
   * Private and unchecked; every argument has already passed a null check in bind, in the same
   * order as the parameters.
   */
  private ActivityMemberCenterBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivLevel, @NonNull LinearLayoutCompat llExperience,
      @NonNull LinearLayoutCompat llWelcomeBg, @NonNull LevelProgressBar progressBarLevel,
      @NonNull RadioGroup radioGroup, @NonNull RecyclerView recyclerViewBenefits,
      @NonNull RecyclerView recyclerViewExperience, @NonNull CenterTitleBarBinding titleBar,
      @NonNull TypefaceTextView tvCurrentLevel, @NonNull AppCompatTextView tvLevelDesc,
      @NonNull AppCompatTextView tvLevelName, @NonNull AppCompatTextView tvLevelNextUpdateTime,
      @NonNull TypefaceTextView tvMemberBenefits, @NonNull AppCompatTextView tvMemberRules,
      @NonNull AppCompatTextView tvTotalLevel, @NonNull TypefaceTextView tvUserName) {
    this.rootView = rootView;
    this.ivLevel = ivLevel;
    this.llExperience = llExperience;
    this.llWelcomeBg = llWelcomeBg;
    this.progressBarLevel = progressBarLevel;
    this.radioGroup = radioGroup;
    this.recyclerViewBenefits = recyclerViewBenefits;
    this.recyclerViewExperience = recyclerViewExperience;
    this.titleBar = titleBar;
    this.tvCurrentLevel = tvCurrentLevel;
    this.tvLevelDesc = tvLevelDesc;
    this.tvLevelName = tvLevelName;
    this.tvLevelNextUpdateTime = tvLevelNextUpdateTime;
    this.tvMemberBenefits = tvMemberBenefits;
    this.tvMemberRules = tvMemberRules;
    this.tvTotalLevel = tvTotalLevel;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMemberCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMemberCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned View is the layout root; when attachToParent is
    // true it is added to parent afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_member_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMemberCenterBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by name.
    String missingId;
    // Each lookup assigns missingId first and, on null, breaks out of this block straight to the
    // throw below.
    missingId: {
      missingId = "ivLevel";
      AppCompatImageView ivLevel = rootView.findViewById(R.id.iv_level);
      if (ivLevel == null) {
        break missingId;
      }

      missingId = "llExperience";
      LinearLayoutCompat llExperience = rootView.findViewById(R.id.ll_experience);
      if (llExperience == null) {
        break missingId;
      }

      missingId = "llWelcomeBg";
      LinearLayoutCompat llWelcomeBg = rootView.findViewById(R.id.ll_welcome_bg);
      if (llWelcomeBg == null) {
        break missingId;
      }

      missingId = "progressBarLevel";
      LevelProgressBar progressBarLevel = rootView.findViewById(R.id.progress_bar_level);
      if (progressBarLevel == null) {
        break missingId;
      }

      missingId = "radioGroup";
      RadioGroup radioGroup = rootView.findViewById(R.id.radio_group);
      if (radioGroup == null) {
        break missingId;
      }

      missingId = "recyclerViewBenefits";
      RecyclerView recyclerViewBenefits = rootView.findViewById(R.id.recycler_view_benefits);
      if (recyclerViewBenefits == null) {
        break missingId;
      }

      missingId = "recyclerViewExperience";
      RecyclerView recyclerViewExperience = rootView.findViewById(R.id.recycler_view_experience);
      if (recyclerViewExperience == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // Built only after title_bar was found; a missing child inside the title bar fails inside
      // CenterTitleBarBinding.bind with its own message.
      CenterTitleBarBinding binding_titleBar = CenterTitleBarBinding.bind(titleBar);

      missingId = "tvCurrentLevel";
      TypefaceTextView tvCurrentLevel = rootView.findViewById(R.id.tv_current_level);
      if (tvCurrentLevel == null) {
        break missingId;
      }

      missingId = "tvLevelDesc";
      AppCompatTextView tvLevelDesc = rootView.findViewById(R.id.tv_level_desc);
      if (tvLevelDesc == null) {
        break missingId;
      }

      missingId = "tvLevelName";
      AppCompatTextView tvLevelName = rootView.findViewById(R.id.tv_level_name);
      if (tvLevelName == null) {
        break missingId;
      }

      missingId = "tvLevelNextUpdateTime";
      AppCompatTextView tvLevelNextUpdateTime = rootView.findViewById(R.id.tv_level_next_update_time);
      if (tvLevelNextUpdateTime == null) {
        break missingId;
      }

      missingId = "tvMemberBenefits";
      TypefaceTextView tvMemberBenefits = rootView.findViewById(R.id.tv_member_benefits);
      if (tvMemberBenefits == null) {
        break missingId;
      }

      missingId = "tvMemberRules";
      AppCompatTextView tvMemberRules = rootView.findViewById(R.id.tv_member_rules);
      if (tvMemberRules == null) {
        break missingId;
      }

      missingId = "tvTotalLevel";
      AppCompatTextView tvTotalLevel = rootView.findViewById(R.id.tv_total_level);
      if (tvTotalLevel == null) {
        break missingId;
      }

      missingId = "tvUserName";
      // Last lookup; passing it means all sixteen ids resolved.
      TypefaceTextView tvUserName = rootView.findViewById(R.id.tv_user_name);
      if (tvUserName == null) {
        break missingId;
      }

      // The cast needs the root given to bind to be a LinearLayoutCompat.
      return new ActivityMemberCenterBinding((LinearLayoutCompat) rootView, ivLevel, llExperience,
          llWelcomeBg, progressBarLevel, radioGroup, recyclerViewBenefits, recyclerViewExperience,
          binding_titleBar, tvCurrentLevel, tvLevelDesc, tvLevelName, tvLevelNextUpdateTime,
          tvMemberBenefits, tvMemberRules, tvTotalLevel, tvUserName);
    }
    // Example: if radio_group is missing, the four earlier lookups have succeeded, missingId holds
    // "radioGroup", the message is "Missing required view with ID: radioGroup", and the remaining
    // eleven ids are not looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
