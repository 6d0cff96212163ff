/*
 * Binds R.layout.activity_shuttle_work_completed, a ConstraintLayout-rooted screen with a done
 * button, a title bar, a divider View and three sets of money text views, each made of a value, a
 * description and a unit. It also exposes two ConstraintLayout helpers: a Group, whose visibility
 * is applied to the views it references in the layout, and a Barrier that positions itself from
 * the views it references. inflate builds the tree, and bind checks all fourteen IDs before
 * constructing the object. After that, the fields stay fixed for the lifetime of the binding.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ActivityShuttleWorkCompletedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ConstraintLayout computes this Barrier's position from the views it references in the layout,
   * not from anything set in this class.
   */
  @NonNull
  public final Barrier brMoney;

  @NonNull
  public final AppCompatButton btnDone;

  /**
   * Setting visibility on this Group changes the visibility of every view it references in the
   * layout, so a single call shows or hides that whole set.
   */
  @NonNull
  public final Group groupOvertimeMoney;

  @NonNull
  public final WorkTitleBarBinding titleBar;

  /**
   * tvActiveMoney, tvAllMoney and tvMoney are plain TextViews, and each is paired with its own
   * Desc and Unit view.
   */
  @NonNull
  public final TextView tvActiveMoney;

  @NonNull
  public final TextView tvActiveMoneyDesc;

  @NonNull
  public final TextView tvActiveMoneyUnit;

  @NonNull
  public final TextView tvAllMoney;

  @NonNull
  public final TextView tvAllMoneyDesc;

  @NonNull
  public final TextView tvAllMoneyUnit;

  /**
   * tvLine is typed as a plain View, not a TextView, so only View methods are available on it
   * without a cast.
   */
  @NonNull
  public final View tvLine;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvMoneyDesc;

  @NonNull
  public final TextView tvMoneyUnit;

  private ActivityShuttleWorkCompletedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier brMoney, @NonNull AppCompatButton btnDone, @NonNull Group groupOvertimeMoney,
      @NonNull WorkTitleBarBinding titleBar, @NonNull TextView tvActiveMoney,
      @NonNull TextView tvActiveMoneyDesc, @NonNull TextView tvActiveMoneyUnit,
      @NonNull TextView tvAllMoney, @NonNull TextView tvAllMoneyDesc,
      @NonNull TextView tvAllMoneyUnit, @NonNull View tvLine, @NonNull TextView tvMoney,
      @NonNull TextView tvMoneyDesc, @NonNull TextView tvMoneyUnit) {
    this.rootView = rootView;
    this.brMoney = brMoney;
    this.btnDone = btnDone;
    this.groupOvertimeMoney = groupOvertimeMoney;
    this.titleBar = titleBar;
    this.tvActiveMoney = tvActiveMoney;
    this.tvActiveMoneyDesc = tvActiveMoneyDesc;
    this.tvActiveMoneyUnit = tvActiveMoneyUnit;
    this.tvAllMoney = tvAllMoney;
    this.tvAllMoneyDesc = tvAllMoneyDesc;
    this.tvAllMoneyUnit = tvAllMoneyUnit;
    this.tvLine = tvLine;
    this.tvMoney = tvMoney;
    this.tvMoneyDesc = tvMoneyDesc;
    this.tvMoneyUnit = tvMoneyUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShuttleWorkCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches, so bind receives the layout root itself; if attachToParent is true,
   * parent must be non-null for addView.
   */
  @NonNull
  public static ActivityShuttleWorkCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_shuttle_work_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShuttleWorkCompletedBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its binding name.
    String missingId;
    // The first null lookup breaks here with missingId naming it. For example, when
    // group_overtime_money is absent, brMoney and btnDone have already been found, the title bar
    // is never looked up, and the message ends in "groupOvertimeMoney".
    missingId: {
      missingId = "brMoney";
      Barrier brMoney = rootView.findViewById(R.id.br_money);
      if (brMoney == null) {
        break missingId;
      }

      missingId = "btnDone";
      AppCompatButton btnDone = rootView.findViewById(R.id.btn_done);
      if (btnDone == null) {
        break missingId;
      }

      missingId = "groupOvertimeMoney";
      Group groupOvertimeMoney = rootView.findViewById(R.id.group_overtime_money);
      if (groupOvertimeMoney == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // The raw title_bar view is wrapped in WorkTitleBarBinding, so its children are reached
      // through that nested binding.
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvActiveMoney";
      TextView tvActiveMoney = rootView.findViewById(R.id.tv_active_money);
      if (tvActiveMoney == null) {
        break missingId;
      }

      missingId = "tvActiveMoneyDesc";
      TextView tvActiveMoneyDesc = rootView.findViewById(R.id.tv_active_money_desc);
      if (tvActiveMoneyDesc == null) {
        break missingId;
      }

      missingId = "tvActiveMoneyUnit";
      TextView tvActiveMoneyUnit = rootView.findViewById(R.id.tv_active_money_unit);
      if (tvActiveMoneyUnit == null) {
        break missingId;
      }

      missingId = "tvAllMoney";
      TextView tvAllMoney = rootView.findViewById(R.id.tv_all_money);
      if (tvAllMoney == null) {
        break missingId;
      }

      missingId = "tvAllMoneyDesc";
      TextView tvAllMoneyDesc = rootView.findViewById(R.id.tv_all_money_desc);
      if (tvAllMoneyDesc == null) {
        break missingId;
      }

      missingId = "tvAllMoneyUnit";
      TextView tvAllMoneyUnit = rootView.findViewById(R.id.tv_all_money_unit);
      if (tvAllMoneyUnit == null) {
        break missingId;
      }

      missingId = "tvLine";
      View tvLine = rootView.findViewById(R.id.tv_line);
      if (tvLine == null) {
        break missingId;
      }

      missingId = "tvMoney";
      TextView tvMoney = rootView.findViewById(R.id.tv_money);
      if (tvMoney == null) {
        break missingId;
      }

      missingId = "tvMoneyDesc";
      TextView tvMoneyDesc = rootView.findViewById(R.id.tv_money_desc);
      if (tvMoneyDesc == null) {
        break missingId;
      }

      missingId = "tvMoneyUnit";
      TextView tvMoneyUnit = rootView.findViewById(R.id.tv_money_unit);
      if (tvMoneyUnit == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only after all fourteen views are found, and a root
      // of another type throws ClassCastException here.
      return new ActivityShuttleWorkCompletedBinding((ConstraintLayout) rootView, brMoney, btnDone,
          groupOvertimeMoney, binding_titleBar, tvActiveMoney, tvActiveMoneyDesc, tvActiveMoneyUnit,
          tvAllMoney, tvAllMoneyDesc, tvAllMoneyUnit, tvLine, tvMoney, tvMoneyDesc, tvMoneyUnit);
    }
    // missingId is always set by the time a break lands here, because each assignment comes before
    // its lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
