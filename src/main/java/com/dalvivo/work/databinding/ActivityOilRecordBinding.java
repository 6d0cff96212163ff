/*
 * Binds the oil record screen's layout to two nested bindings, one for the refresh view and one
 * for the title bar. inflate builds the tree from R.layout.activity_oil_record and passes its root
 * to bind. bind finds both included views, wraps each one, and returns the object, or throws
 * naming the first view it could not find.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ActivityOilRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding, not a view: the screen reaches the refresh view's own children through it.
   */
  @NonNull
  public final WorkRefreshRecyclerviewBinding refreshView;

  @NonNull
  public final WorkTitleBarBinding titleBar;

  private ActivityOilRecordBinding(@NonNull LinearLayout rootView,
      @NonNull WorkRefreshRecyclerviewBinding refreshView, @NonNull WorkTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.refreshView = refreshView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOilRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOilRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so root gets the parent's layout params but is returned itself; it is
    // added to parent only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_oil_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOilRecordBinding bind(@NonNull View rootView) {
    // Each step records the name of the view it looks up, so a missing view can be reported.
    String missingId;
    missingId: {
      missingId = "refreshView";
      View refreshView = rootView.findViewById(R.id.refresh_view);
      if (refreshView == null) {
        break missingId;
      }
      // Runs only after refresh_view was found, so the nested bind never receives null.
      WorkRefreshRecyclerviewBinding binding_refreshView = WorkRefreshRecyclerviewBinding.bind(refreshView);

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      // The cast requires the root to be a LinearLayout and throws ClassCastException otherwise.
      return new ActivityOilRecordBinding((LinearLayout) rootView, binding_refreshView,
          binding_titleBar);
    }
    // Reached only by a break, e.g. with refresh_view present but title_bar absent this reports
    // "titleBar".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
