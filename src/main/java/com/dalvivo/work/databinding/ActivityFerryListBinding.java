/*
 * Holds typed references to the tab strip, title bar and pager of the activity_ferry_list layout.
 * inflate builds the layout and passes its root to bind. bind looks up the three children in
 * order, wraps the title bar in a WorkBlackTitleBarBinding and builds the instance through the
 * private constructor. If any lookup fails, bind throws instead of returning a partial binding.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.dalvivo.work.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityFerryListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * A nested binding for the view with id title_bar, giving access to that bar's own children.
   */
  @NonNull
  public final WorkBlackTitleBarBinding titleBar;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivityFerryListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull WorkBlackTitleBarBinding titleBar,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFerryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false at inflation; the root is added to parent only when
   * attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ActivityFerryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ferry_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFerryListBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is named in the exception.
    String missingId;
    // Reaching the throw after this block means a break ran; success returns from inside it.
    missingId: {
      missingId = "tabLayout";
      TabLayout tabLayout = rootView.findViewById(R.id.tab_layout);
      if (tabLayout == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      WorkBlackTitleBarBinding binding_titleBar = WorkBlackTitleBarBinding.bind(titleBar);

      // The message name here is "viewPager2", matching the id view_pager2 rather than the field
      // viewPager, so an exception names the layout's id.
      missingId = "viewPager2";
      ViewPager2 viewPager = rootView.findViewById(R.id.view_pager2);
      if (viewPager == null) {
        break missingId;
      }

      // The root cast requires a ConstraintLayout root; any other root type throws
      // ClassCastException here.
      return new ActivityFerryListBinding((ConstraintLayout) rootView, tabLayout, binding_titleBar,
          viewPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
