/*
 * View binding for a SmartRefreshLayout root that wraps a recycler_view list; the private
 * constructor leaves bind as the only way to build it.
 */
package com.dalvivo.newcommon.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.newcommon.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class BaseRefreshRecyclerviewBinding implements ViewBinding {

  @NonNull
  private final SmartRefreshLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  private BaseRefreshRecyclerviewBinding(@NonNull SmartRefreshLayout root,
      @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return root;
  }

  @NonNull
  public static BaseRefreshRecyclerviewBinding bind(@NonNull View rootView) {
    // The child lookup runs before the root cast, so a missing list throws a NullPointerException,
    // and a root of another type throws a ClassCastException.
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("recyclerView"));
    }
    return new BaseRefreshRecyclerviewBinding((SmartRefreshLayout) rootView, recyclerView);
  }
}
