/*
 * Binds a SmartRefreshLayout root to the RecyclerView it must contain under R.id.recycler_view.
 * bind looks that view up once and either returns a binding holding both or throws a
 * NullPointerException naming recyclerView.
 */
package com.dalvivo.work.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class WorkRefreshRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private WorkRefreshRecyclerviewBinding(@NonNull SmartRefreshLayout rootView,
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
  public static WorkRefreshRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        missingId = "recyclerView";
        break missingId;
      }

      // The root passed in must itself be a SmartRefreshLayout, or this cast throws a
      // ClassCastException.
      return new WorkRefreshRecyclerviewBinding((SmartRefreshLayout) rootView, recyclerView);
    }
    // Reachable only through the break, when the lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
