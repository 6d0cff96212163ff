/*
 * Wraps a SmartRefreshLayout root and its single RecyclerView child in a typed binding. bind looks
 * up recycler_view and throws a NullPointerException naming recyclerView if it is absent.
 * Otherwise it casts the root and constructs the binding.
 */
package com.dalvivo.center.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.center.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class CenterRefreshRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private CenterRefreshRecyclerviewBinding(@NonNull SmartRefreshLayout rootView,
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
  public static CenterRefreshRecyclerviewBinding bind(@NonNull View rootView) {
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("recyclerView"));
    }
    // The cast requires the passed view to be the SmartRefreshLayout itself, not one of its
    // parents.
    return new CenterRefreshRecyclerviewBinding((SmartRefreshLayout) rootView, recyclerView);
  }
}
