/*
 * Holds typed references to the activity_inspect_car layout: a content container and a title bar.
 * inflate builds the layout and passes its root to bind. bind looks up both children, wraps the
 * title bar in a WorkTitleBarBinding and builds the instance through the private constructor. If a
 * child is missing it throws, naming the missing child.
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

public final class ActivityInspectCarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A plain FrameLayout container; this binding puts nothing in it, so filling it is left to the
   * caller.
   */
  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final WorkTitleBarBinding titleBar;

  private ActivityInspectCarBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flContent, @NonNull WorkTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInspectCarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is never attached during inflation; it is added by hand only when attachToParent is
   * true, which requires a non-null parent.
   */
  @NonNull
  public static ActivityInspectCarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_inspect_car, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInspectCarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is named in the exception.
    String missingId;
    // Success returns from inside this block; only a break from a failed lookup reaches the throw
    // after it.
    missingId: {
      missingId = "flContent";
      FrameLayout flContent = rootView.findViewById(R.id.fl_content);
      if (flContent == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // The found title_bar view is wrapped in its own binding so its children are reached through
      // titleBar.
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      return new ActivityInspectCarBinding((ConstraintLayout) rootView, flContent,
          binding_titleBar);
    }
    // missingId names the failing lookup, for example "titleBar" when no view with id title_bar
    // exists under the root.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
