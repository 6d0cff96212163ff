/*
 * Binds R.layout.activity_verify_list, a ConstraintLayout root holding a TabLayout, a ViewPager2
 * and a title bar. The title bar is wrapped in WorkBlackTitleBarBinding rather than the
 * WorkTitleBarBinding used by the other screens' bindings. inflate creates the tree and hands it
 * to bind, which finds the three IDs in order and builds the object. This class only holds the
 * references and does not link the tabs to the pager.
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

public final class ActivityVerifyListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * The title bar is exposed as a WorkBlackTitleBarBinding, so its children are reached through
   * that nested binding rather than through this class.
   */
  @NonNull
  public final WorkBlackTitleBarBinding titleBar;

  @NonNull
  public final ViewPager2 viewPager2;

  private ActivityVerifyListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull WorkBlackTitleBarBinding titleBar,
      @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.titleBar = titleBar;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_verify_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyListBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its binding name.
    String missingId;
    // If tab_layout is missing, neither the title bar nor the pager is looked up, and the message
    // names "tabLayout".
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

      missingId = "viewPager2";
      ViewPager2 viewPager2 = rootView.findViewById(R.id.view_pager2);
      if (viewPager2 == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException after all three
      // lookups succeed.
      return new ActivityVerifyListBinding((ConstraintLayout) rootView, tabLayout, binding_titleBar,
          viewPager2);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
