/*
 * View binding for the train-center fragment layout. bind finds the refresh_view child under the
 * given root and wraps it in its own nested binding. getRoot returns the root it was given.
 */
package com.dalvivo.certification.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.certification.R;

/**
 * Holds the views of R.layout.fragment_train_center: the refresh_view subtree, bound as a
 * CertificationLayoutRecyclerviewBinding.
 */
public final class FragmentTrainCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CertificationLayoutRecyclerviewBinding refreshView;

  private FragmentTrainCenterBinding(@NonNull FrameLayout rootView,
      @NonNull CertificationLayoutRecyclerviewBinding refreshView) {
    this.rootView = rootView;
    this.refreshView = refreshView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainCenterBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId names the view being looked up. A failed lookup breaks out of the labeled block to
    // the throw below, which reports that name.
    missingId: {
      missingId = "refreshView";
      View refreshView = rootView.findViewById(R.id.refresh_view);
      if (refreshView == null) {
        break missingId;
      }
      CertificationLayoutRecyclerviewBinding binding_refreshView = CertificationLayoutRecyclerviewBinding.bind(refreshView);

      // The root is cast to FrameLayout, so a root of another type throws ClassCastException.
      return new FragmentTrainCenterBinding((FrameLayout) rootView, binding_refreshView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
