/*
 * Binds a reusable section whose root is a SmartRefreshLayout wrapping a RecyclerView. It offers
 * bind but no inflate, and ActivityTrainTypeListBinding passes it the refresh_layout subtree.
 */
package com.dalvivo.certification.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.certification.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class CertificationLayoutRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private CertificationLayoutRecyclerviewBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CertificationLayoutRecyclerviewBinding bind(@NonNull View rootView) {
    // On a missing view, missingId holds the name of the field it would be bound to.
    String missingId;
    missingId: {
      missingId = "recyclerView";
      RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      // The passed view itself must be the SmartRefreshLayout, since it is cast directly. If
      // recycler_view is absent, the message names recyclerView.
      return new CertificationLayoutRecyclerviewBinding((SmartRefreshLayout) rootView, recyclerView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
