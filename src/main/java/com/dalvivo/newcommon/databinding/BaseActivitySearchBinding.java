/*
 * Binds the search screen: a LinearLayoutCompat root holding a search card, an edit text, back and
 * clear icons, a text view and an included refresh list. inflate builds the tree from
 * R.layout.base_activity_search and passes it to bind. bind looks up each child by id in field
 * order and stores them in final fields. The refresh list goes through
 * BaseRefreshRecyclerviewBinding, so its own check for the recycler view also applies.
 */
package com.dalvivo.newcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.newcommon.R;
import com.dalvivo.newcommon.widget.CardViewLayout;

public final class BaseActivitySearchBinding implements ViewBinding {

  @NonNull
  private final LinearLayoutCompat root;

  @NonNull
  public final CardViewLayout cardSearch;

  @NonNull
  public final AppCompatEditText etSearch;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivClear;

  @NonNull
  public final BaseRefreshRecyclerviewBinding refreshView;

  @NonNull
  public final AppCompatTextView tvSearch;

  private BaseActivitySearchBinding(@NonNull LinearLayoutCompat root,
      @NonNull CardViewLayout cardSearch, @NonNull AppCompatEditText etSearch,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivClear,
      @NonNull BaseRefreshRecyclerviewBinding refreshView,
      @NonNull AppCompatTextView tvSearch) {
    this.root = root;
    this.cardSearch = cardSearch;
    this.etSearch = etSearch;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.refreshView = refreshView;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return root;
  }

  @NonNull
  public static BaseActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the XML root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added by hand; a null parent with attachToParent true
    // throws at addView.
    View root = inflater.inflate(R.layout.base_activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseActivitySearchBinding bind(@NonNull View rootView) {
    String missingId;
    // Each failed lookup breaks out with missingId already naming that view, so the throw below
    // reports only the first missing one.
    missingView: {
      missingId = "cardSearch";
      CardViewLayout cardSearch = rootView.findViewById(R.id.card_search);
      if (cardSearch == null) {
        break missingView;
      }

      missingId = "etSearch";
      AppCompatEditText etSearch = rootView.findViewById(R.id.et_search);
      if (etSearch == null) {
        break missingView;
      }

      missingId = "ivBack";
      AppCompatImageView ivBack = rootView.findViewById(R.id.iv_back);
      if (ivBack == null) {
        break missingView;
      }

      missingId = "ivClear";
      AppCompatImageView ivClear = rootView.findViewById(R.id.iv_clear);
      if (ivClear == null) {
        break missingView;
      }

      missingId = "refreshView";
      View refreshView = rootView.findViewById(R.id.refresh_view);
      if (refreshView == null) {
        break missingView;
      }
      // If refresh_view lacks its recycler_view child, this call throws with "recyclerView" rather
      // than "refreshView".
      BaseRefreshRecyclerviewBinding binding_refreshView = BaseRefreshRecyclerviewBinding.bind(refreshView);

      missingId = "tvSearch";
      AppCompatTextView tvSearch = rootView.findViewById(R.id.tv_search);
      if (tvSearch == null) {
        break missingView;
      }

      // A root that is not a LinearLayoutCompat throws a ClassCastException here.
      return new BaseActivitySearchBinding((LinearLayoutCompat) rootView, cardSearch, etSearch,
          ivBack, ivClear, binding_refreshView, tvSearch);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
