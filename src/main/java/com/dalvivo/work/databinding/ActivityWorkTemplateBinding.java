/*
 * Binds a template layout with a ConstraintLayout root, a FrameLayout content area and an included
 * title bar, and exposes them through final fields. The inflate overloads read the layout resource
 * and hand its root to bind, which checks both children in order and wraps the title bar in
 * WorkTitleBarBinding.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ActivityWorkTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  /**
   * Binding of the included title bar rather than a plain View, built from the title_bar view.
   */
  @NonNull
  public final WorkTitleBarBinding titleBarBinding;

  private ActivityWorkTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout contentLayout, @NonNull WorkTitleBarBinding titleBarBinding) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleBarBinding = titleBarBinding;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view; the addView below attaches it when
    // asked and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_work_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkTemplateBinding bind(@NonNull View rootView) {
    // Holds the name of the required view that is being looked up.
    String missingId;
    // A failed lookup breaks out with missingId naming that view, so the exception reports
    // "flContent" before "titleBar" when both are absent.
    missingId: {
      missingId = "flContent";
      FrameLayout contentLayout = rootView.findViewById(R.id.fl_content);
      if (contentLayout == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // Reached only after the null check, so the nested bind always gets the non-null title bar
      // root.
      WorkTitleBarBinding titleBarBinding = WorkTitleBarBinding.bind(titleBar);

      // The cast requires a ConstraintLayout root; any other type throws ClassCastException.
      return new ActivityWorkTemplateBinding((ConstraintLayout) rootView, contentLayout,
          titleBarBinding);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
