/*
 * Binds R.layout.activity_shuttle_un_send, rooted at a ConstraintLayout, and exposes a submit
 * button, a description field, two RecyclerViews, several labels, a plain View named viewGray and
 * a nested title-bar binding. The inflate overloads create the view tree and delegate to bind.
 * bind resolves all eleven IDs in the same order as the fields, and it calls the private
 * constructor only when every one is found.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ActivityShuttleUnSendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnSubmit;

  @NonNull
  public final AppCompatEditText etDesc;

  /**
   * recyclerView and recyclerViewPhoto are separate lists with separate IDs; this class configures
   * neither and only holds the references.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView recyclerViewPhoto;

  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvUnSendDesc;

  @NonNull
  public final AppCompatTextView tvUnSendDescTips;

  @NonNull
  public final AppCompatTextView tvUnSendPhoto;

  @NonNull
  public final AppCompatTextView tvUnSendPhotoTips;

  @NonNull
  public final AppCompatTextView tvUnSendReason;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewGray;

  /**
   * Called only from bind, after every argument has been null-checked.
   */
  private ActivityShuttleUnSendBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnSubmit, @NonNull AppCompatEditText etDesc,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView recyclerViewPhoto,
      @NonNull WorkTitleBarBinding titleBar, @NonNull AppCompatTextView tvUnSendDesc,
      @NonNull AppCompatTextView tvUnSendDescTips, @NonNull AppCompatTextView tvUnSendPhoto,
      @NonNull AppCompatTextView tvUnSendPhotoTips, @NonNull AppCompatTextView tvUnSendReason,
      @NonNull View viewGray) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etDesc = etDesc;
    this.recyclerView = recyclerView;
    this.recyclerViewPhoto = recyclerViewPhoto;
    this.titleBar = titleBar;
    this.tvUnSendDesc = tvUnSendDesc;
    this.tvUnSendDescTips = tvUnSendDescTips;
    this.tvUnSendPhoto = tvUnSendPhoto;
    this.tvUnSendPhotoTips = tvUnSendPhotoTips;
    this.tvUnSendReason = tvUnSendReason;
    this.viewGray = viewGray;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShuttleUnSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the returned root is the layout's own ConstraintLayout.
   * Attaching, when requested, is a separate addView call that needs a non-null parent.
   */
  @NonNull
  public static ActivityShuttleUnSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_shuttle_un_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShuttleUnSendBinding bind(@NonNull View rootView) {
    // Views are looked up in turn; the first missing one is reported by its binding name.
    String missingId;
    // Each failed lookup breaks out of this block, skipping the remaining lookups and the
    // constructor. For instance, a layout lacking recycler_view_photo stops after three successful
    // lookups and throws with "recyclerViewPhoto".
    missingId: {
      missingId = "btnSubmit";
      AppCompatButton btnSubmit = rootView.findViewById(R.id.btn_submit);
      if (btnSubmit == null) {
        break missingId;
      }

      missingId = "etDesc";
      AppCompatEditText etDesc = rootView.findViewById(R.id.et_desc);
      if (etDesc == null) {
        break missingId;
      }

      missingId = "recyclerView";
      RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      missingId = "recyclerViewPhoto";
      RecyclerView recyclerViewPhoto = rootView.findViewById(R.id.recycler_view_photo);
      if (recyclerViewPhoto == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // Wrapping happens only after the title_bar view is confirmed present, so
      // WorkTitleBarBinding.bind never receives null from here.
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvUnSendDesc";
      AppCompatTextView tvUnSendDesc = rootView.findViewById(R.id.tv_un_send_desc);
      if (tvUnSendDesc == null) {
        break missingId;
      }

      missingId = "tvUnSendDescTips";
      AppCompatTextView tvUnSendDescTips = rootView.findViewById(R.id.tv_un_send_desc_tips);
      if (tvUnSendDescTips == null) {
        break missingId;
      }

      missingId = "tvUnSendPhoto";
      AppCompatTextView tvUnSendPhoto = rootView.findViewById(R.id.tv_un_send_photo);
      if (tvUnSendPhoto == null) {
        break missingId;
      }

      missingId = "tvUnSendPhotoTips";
      AppCompatTextView tvUnSendPhotoTips = rootView.findViewById(R.id.tv_un_send_photo_tips);
      if (tvUnSendPhotoTips == null) {
        break missingId;
      }

      missingId = "tvUnSendReason";
      AppCompatTextView tvUnSendReason = rootView.findViewById(R.id.tv_un_send_reason);
      if (tvUnSendReason == null) {
        break missingId;
      }

      missingId = "viewGray";
      View viewGray = rootView.findViewById(R.id.view_gray);
      if (viewGray == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a different root type fails with
      // ClassCastException even though every child view was found.
      return new ActivityShuttleUnSendBinding((ConstraintLayout) rootView, btnSubmit, etDesc,
          recyclerView, recyclerViewPhoto, binding_titleBar, tvUnSendDesc, tvUnSendDescTips,
          tvUnSendPhoto, tvUnSendPhotoTips, tvUnSendReason, viewGray);
    }
    // Reached only through a break, so missingId holds the name of the first absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
