/*
 * Ties three views of an inflated layout to fields. bind searches the given root for a submit
 * button, a photo RecyclerView and a tips TextView. It returns a binding holding all three plus
 * the root, or throws if any is absent. Nothing is searched again after bind, so the fields stay
 * tied to the views found then.
 */
package com.dalvivo.work.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class FragmentInspectCarPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the btn_submit view, but bind names it btnSubmit, not submitButton, in the error
   * when that view is absent.
   */
  @NonNull
  public final AppCompatButton submitButton;

  @NonNull
  public final RecyclerView photoRecyclerView;

  @NonNull
  public final TextView tvInspectCarPhotoTips;

  private FragmentInspectCarPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSubmit, @NonNull RecyclerView recyclerViewPhoto,
      @NonNull TextView tvInspectCarPhotoTips) {
    this.rootView = rootView;
    this.submitButton = btnSubmit;
    this.photoRecyclerView = recyclerViewPhoto;
    this.tvInspectCarPhotoTips = tvInspectCarPhotoTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInspectCarPhotoBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first one missing is named in the exception.
    String missingId;
    // A break out of this labeled block skips the return and lands on the throw, with missingId
    // still holding the name set just before the failed lookup.
    missingId: {
      missingId = "btnSubmit";
      AppCompatButton btnSubmit = rootView.findViewById(R.id.btn_submit);
      if (btnSubmit == null) {
        break missingId;
      }

      missingId = "recyclerViewPhoto";
      RecyclerView recyclerViewPhoto = rootView.findViewById(R.id.recycler_view_photo);
      if (recyclerViewPhoto == null) {
        break missingId;
      }

      missingId = "tvInspectCarPhotoTips";
      TextView tvInspectCarPhotoTips = rootView.findViewById(R.id.tv_inspect_car_photo_tips);
      if (tvInspectCarPhotoTips == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException here, not the NullPointerException below.
      return new FragmentInspectCarPhotoBinding((ConstraintLayout) rootView, btnSubmit,
          recyclerViewPhoto, tvInspectCarPhotoTips);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
