/*
 * Binds a ConstraintLayout-rooted layout that holds a title bar and a FrameLayout container,
 * flContent, into which other views can be placed. inflate builds
 * R.layout.activity_shuttle_template and passes its root to bind. bind looks up both IDs, wraps
 * the title bar in WorkTitleBarBinding and stores the results in final fields.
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

public final class ActivityShuttleTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final WorkTitleBarBinding titleBar;

  private ActivityShuttleTemplateBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityShuttleTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never asked to attach, so bind sees the layout's own root; when attachToParent
   * is true, parent must be non-null.
   */
  @NonNull
  public static ActivityShuttleTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_shuttle_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShuttleTemplateBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its binding name.
    String missingId;
    // If fl_content is missing, the title bar is never looked up and the exception names
    // "flContent".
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
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      // Casts the root to ConstraintLayout, so a root of any other type throws ClassCastException.
      return new ActivityShuttleTemplateBinding((ConstraintLayout) rootView, flContent,
          binding_titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
