/*
 * Binds the activity_train_type_list layout: a LinearLayoutCompat root holding two included
 * sections, each exposed as its own nested binding. inflate builds the tree and passes it to bind,
 * which resolves the refresh_layout and title_bar subtrees in that order and throws on the first
 * one that is absent.
 */
package com.dalvivo.certification.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.certification.R;

public final class ActivityTrainTypeListBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Filled from the view with ID refresh_layout and bound through
   * CertificationLayoutRecyclerviewBinding, so its list is reached as
   * layoutRecyclerview.recyclerView.
   */
  @NonNull
  public final CertificationLayoutRecyclerviewBinding layoutRecyclerview;

  @NonNull
  public final CertificationWhiteTitleBarBinding titleBar;

  private ActivityTrainTypeListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CertificationLayoutRecyclerviewBinding layoutRecyclerview,
      @NonNull CertificationWhiteTitleBarBinding titleBar) {
    this.rootView = rootView;
    this.layoutRecyclerview = layoutRecyclerview;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrainTypeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrainTypeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same pattern as the other screen bindings: inflate detached, attach by hand, then bind.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_train_type_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrainTypeListBinding bind(@NonNull View rootView) {
    // On a missing view, missingId holds the name of the field it would be bound to.
    String missingId;
    missingId: {
      // A failure here produces a message ending in refreshLayout, even though the field that
      // receives this binding is called layoutRecyclerview.
      missingId = "refreshLayout";
      View refreshLayout = rootView.findViewById(R.id.refresh_layout);
      if (refreshLayout == null) {
        break missingId;
      }
      CertificationLayoutRecyclerviewBinding binding_refreshLayout = CertificationLayoutRecyclerviewBinding.bind(refreshLayout);

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      CertificationWhiteTitleBarBinding binding_titleBar = CertificationWhiteTitleBarBinding.bind(titleBar);

      return new ActivityTrainTypeListBinding((LinearLayoutCompat) rootView, binding_refreshLayout,
          binding_titleBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
