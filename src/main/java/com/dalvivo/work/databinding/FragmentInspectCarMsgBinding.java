/*
 * Binds a layout with one button and one RecyclerView. bind finds both under the root, reports the
 * first absent one by name, and casts the root to ConstraintLayout.
 */
package com.dalvivo.work.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class FragmentInspectCarMsgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the button found under btn_start, passed in through the constructor parameter btnStart,
   * so the field name and the lookup name differ.
   */
  @NonNull
  public final AppCompatButton tvMileageSubmit;

  /**
   * Only a reference is stored; the binding sets no adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView rvMsg;

  private FragmentInspectCarMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnStart, @NonNull RecyclerView recyclerViewMsg) {
    this.rootView = rootView;
    this.tvMileageSubmit = btnStart;
    this.rvMsg = recyclerViewMsg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInspectCarMsgBinding bind(@NonNull View rootView) {
    // Leaves the block with the binding name of the first required view that is missing.
    String missingId;
    missingId: {
      // The names reported on failure are btnStart and recyclerViewMsg, the lookup names, not the
      // field names tvMileageSubmit and rvMsg.
      missingId = "btnStart";
      AppCompatButton btnStart = (AppCompatButton) rootView.findViewById(R.id.btn_start);
      if (btnStart == null) {
        break missingId;
      }

      missingId = "recyclerViewMsg";
      RecyclerView recyclerViewMsg = (RecyclerView) rootView.findViewById(R.id.recycler_view_msg);
      if (recyclerViewMsg == null) {
        break missingId;
      }

      return new FragmentInspectCarMsgBinding((ConstraintLayout) rootView, btnStart,
          recyclerViewMsg);
    }
    // Runs only when a break left the block, with missingId naming the view that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
