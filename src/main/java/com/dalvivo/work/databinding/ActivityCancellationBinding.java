/*
 * Wraps the cancellation screen's views: a NestedScrollView root with a submit button, a reason
 * field, two RecyclerViews, a nested title bar binding and two text views. The inflate overloads
 * build the layout tree and pass its root to bind. bind looks up each child by ID in field order.
 * It constructs the binding only when all seven are found, and otherwise throws with the first
 * missing name.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ActivityCancellationBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final AppCompatEditText etReason;

  @NonNull
  public final RecyclerView recyclerViewImg;

  @NonNull
  public final RecyclerView recyclerViewOptions;

  /**
   * Holds a nested binding rather than a raw view; bind builds it from the view found under
   * title_bar.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvCancelDes;

  @NonNull
  public final AppCompatTextView tvCancelReason;

  /**
   * Private so instances come only from bind, which has already null-checked every argument before
   * calling here.
   */
  private ActivityCancellationBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btnSubmit, @NonNull AppCompatEditText etReason,
      @NonNull RecyclerView recyclerViewImg, @NonNull RecyclerView recyclerViewOptions,
      @NonNull WorkTitleBarBinding titleBar, @NonNull AppCompatTextView tvCancelDes,
      @NonNull AppCompatTextView tvCancelReason) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etReason = etReason;
    this.recyclerViewImg = recyclerViewImg;
    this.recyclerViewOptions = recyclerViewOptions;
    this.titleBar = titleBar;
    this.tvCancelDes = tvCancelDes;
    this.tvCancelReason = tvCancelReason;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancellationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancellationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can derive layout parameters for the root;
    // attaching is left to the explicit addView below, done only when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_cancellation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancellationBinding bind(@NonNull View rootView) {
    // Each required view's name is recorded before its lookup so a missing one can be reported.
    String missingId;
    missingId: {
      missingId = "btnSubmit";
      AppCompatButton btnSubmit = (AppCompatButton) rootView.findViewById(R.id.btn_submit);
      if (btnSubmit == null) {
        break missingId;
      }

      missingId = "etReason";
      AppCompatEditText etReason = (AppCompatEditText) rootView.findViewById(R.id.et_reason);
      if (etReason == null) {
        break missingId;
      }

      missingId = "recyclerViewImg";
      RecyclerView recyclerViewImg = (RecyclerView) rootView.findViewById(R.id.recycler_view_img);
      if (recyclerViewImg == null) {
        break missingId;
      }

      missingId = "recyclerViewOptions";
      RecyclerView recyclerViewOptions = (RecyclerView) rootView.findViewById(R.id.recycler_view_options);
      if (recyclerViewOptions == null) {
        break missingId;
      }

      missingId = "titleBar";
      // Looked up as a plain View because it is handed to WorkTitleBarBinding.bind rather than
      // stored directly; the views after it are searched only once that nested binding exists.
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvCancelDes";
      AppCompatTextView tvCancelDes = (AppCompatTextView) rootView.findViewById(R.id.tv_cancel_des);
      if (tvCancelDes == null) {
        break missingId;
      }

      missingId = "tvCancelReason";
      AppCompatTextView tvCancelReason = (AppCompatTextView) rootView.findViewById(R.id.tv_cancel_reason);
      if (tvCancelReason == null) {
        break missingId;
      }

      // The root itself is cast to NestedScrollView here, so a root of another type fails with a
      // ClassCastException even when every child is present.
      return new ActivityCancellationBinding((NestedScrollView) rootView, btnSubmit, etReason,
          recyclerViewImg, recyclerViewOptions, binding_titleBar, tvCancelDes, tvCancelReason);
    }
    // Reached only through a break; for example, if et_reason is absent, btnSubmit was found but
    // is dropped and the message ends in etReason.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
