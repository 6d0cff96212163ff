/*
 * Binds the activity_company_income layout: inflate creates the tree, and bind resolves six
 * required children by id, wrapping refresh_view and title_bar in nested bindings. The private
 * constructor only stores what bind found. An instance is built only when every lookup succeeds.
 */
package com.dalvivo.center.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.center.R;
import com.dalvivo.newcommon.widget.CardViewLayout;

public final class ActivityCompanyIncomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardViewLayout cardViewBg;

  @NonNull
  public final CenterRefreshRecyclerviewBinding refreshView;

  @NonNull
  public final CenterTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvFilterTime;

  @NonNull
  public final AppCompatTextView tvIncomeDesc;

  @NonNull
  public final AppCompatTextView tvTotalAmount;

  private ActivityCompanyIncomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardViewLayout cardViewBg, @NonNull CenterRefreshRecyclerviewBinding refreshView,
      @NonNull CenterTitleBarBinding titleBar, @NonNull AppCompatTextView tvFilterTime,
      @NonNull AppCompatTextView tvIncomeDesc, @NonNull AppCompatTextView tvTotalAmount) {
    this.rootView = rootView;
    this.cardViewBg = cardViewBg;
    this.refreshView = refreshView;
    this.titleBar = titleBar;
    this.tvFilterTime = tvFilterTime;
    this.tvIncomeDesc = tvIncomeDesc;
    this.tvTotalAmount = tvTotalAmount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompanyIncomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCompanyIncomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached by hand below, so the returned View is the layout root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_company_income, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompanyIncomeBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by name.
    String missingId;
    missingId: {
      missingId = "cardViewBg";
      CardViewLayout cardViewBg = rootView.findViewById(R.id.card_view_bg);
      if (cardViewBg == null) {
        break missingId;
      }

      missingId = "refreshView";
      // Found as a plain View because the field holds a nested binding; the null check runs before
      // CenterRefreshRecyclerviewBinding.bind, so a missing refresh_view is reported here as
      // refreshView.
      View refreshView = rootView.findViewById(R.id.refresh_view);
      if (refreshView == null) {
        break missingId;
      }
      CenterRefreshRecyclerviewBinding binding_refreshView = CenterRefreshRecyclerviewBinding.bind(refreshView);

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      CenterTitleBarBinding binding_titleBar = CenterTitleBarBinding.bind(titleBar);

      missingId = "tvFilterTime";
      AppCompatTextView tvFilterTime = rootView.findViewById(R.id.tv_filter_time);
      if (tvFilterTime == null) {
        break missingId;
      }

      missingId = "tvIncomeDesc";
      AppCompatTextView tvIncomeDesc = rootView.findViewById(R.id.tv_income_desc);
      if (tvIncomeDesc == null) {
        break missingId;
      }

      missingId = "tvTotalAmount";
      AppCompatTextView tvTotalAmount = rootView.findViewById(R.id.tv_total_amount);
      if (tvTotalAmount == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout or this cast throws ClassCastException.
      return new ActivityCompanyIncomeBinding((ConstraintLayout) rootView, cardViewBg,
          binding_refreshView, binding_titleBar, tvFilterTime, tvIncomeDesc, tvTotalAmount);
    }
    // Example: with card_view_bg present but refresh_view absent, the second check breaks with
    // missingId "refreshView", and titleBar and the later views are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
