/*
 * Binds the oil station detail layout to typed fields. inflate builds the tree from
 * R.layout.activity_oil_station_detail, and bind looks up each child by ID, wraps the title bar in
 * its own binding, and returns the filled object. The screen uses the two RecyclerView fields and
 * the text views, plus the button and the title bar, and shows getRoot. If any expected ID is
 * missing, bind throws, so a returned binding always has every field set.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class ActivityOilStationDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.btn_pay as a plain Button, so any Button subclass with that ID is accepted.
   */
  @NonNull
  public final Button btnPay;

  /**
   * recyclerViewGunNo and recyclerViewOilNo are looked up separately, so each needs its own ID;
   * this binding only exposes them and leaves adapters and layout managers to the caller.
   */
  @NonNull
  public final RecyclerView recyclerViewGunNo;

  @NonNull
  public final RecyclerView recyclerViewOilNo;

  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvAddress;

  @NonNull
  public final AppCompatTextView tvGunNoChoose;

  @NonNull
  public final AppCompatTextView tvOilNoChoose;

  @NonNull
  public final AppCompatTextView tvOilStationName;

  @NonNull
  public final View viewLine;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityOilStationDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPay,
      @NonNull RecyclerView recyclerViewGunNo, @NonNull RecyclerView recyclerViewOilNo,
      @NonNull WorkTitleBarBinding titleBar, @NonNull AppCompatTextView tvAddress,
      @NonNull AppCompatTextView tvGunNoChoose, @NonNull AppCompatTextView tvOilNoChoose,
      @NonNull AppCompatTextView tvOilStationName, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.recyclerViewGunNo = recyclerViewGunNo;
    this.recyclerViewOilNo = recyclerViewOilNo;
    this.titleBar = titleBar;
    this.tvAddress = tvAddress;
    this.tvGunNoChoose = tvGunNoChoose;
    this.tvOilNoChoose = tvOilNoChoose;
    this.tvOilStationName = tvOilStationName;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOilStationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOilStationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching so that parent's layout params apply to root and
    // root is what is returned; attaching here would return parent instead.
    View root = inflater.inflate(R.layout.activity_oil_station_detail, parent, false);
    // attachToParent true requires a non-null parent, because addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOilStationDetailBinding bind(@NonNull View rootView) {
    // Each step records the name of the view it looks up, so a missing view can be reported.
    String missingId;
    // A null lookup breaks out of this labeled block past the return, reaching the throw with
    // missingId naming that view; later lookups are skipped, so only the first missing view is
    // reported.
    missingId: {
      missingId = "btnPay";
      Button btnPay = rootView.findViewById(R.id.btn_pay);
      if (btnPay == null) {
        break missingId;
      }

      missingId = "recyclerViewGunNo";
      // The RecyclerView type is taken from this local, so a view of another class with this ID
      // throws ClassCastException here instead of giving null.
      RecyclerView recyclerViewGunNo = rootView.findViewById(R.id.recycler_view_gun_no);
      if (recyclerViewGunNo == null) {
        break missingId;
      }

      missingId = "recyclerViewOilNo";
      RecyclerView recyclerViewOilNo = rootView.findViewById(R.id.recycler_view_oil_no);
      if (recyclerViewOilNo == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // Runs only once title_bar was found, so the nested bind is never given null.
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvAddress";
      AppCompatTextView tvAddress = rootView.findViewById(R.id.tv_address);
      if (tvAddress == null) {
        break missingId;
      }

      missingId = "tvGunNoChoose";
      AppCompatTextView tvGunNoChoose = rootView.findViewById(R.id.tv_gun_no_choose);
      if (tvGunNoChoose == null) {
        break missingId;
      }

      missingId = "tvOilNoChoose";
      AppCompatTextView tvOilNoChoose = rootView.findViewById(R.id.tv_oil_no_choose);
      if (tvOilNoChoose == null) {
        break missingId;
      }

      missingId = "tvOilStationName";
      AppCompatTextView tvOilStationName = rootView.findViewById(R.id.tv_oil_station_name);
      if (tvOilStationName == null) {
        break missingId;
      }

      missingId = "viewLine";
      View viewLine = rootView.findViewById(R.id.view_line);
      if (viewLine == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout and throws ClassCastException
      // otherwise, even when all children were found.
      return new ActivityOilStationDetailBinding((ConstraintLayout) rootView, btnPay,
          recyclerViewGunNo, recyclerViewOilNo, binding_titleBar, tvAddress, tvGunNoChoose,
          tvOilNoChoose, tvOilStationName, viewLine);
    }
    // The message uses the field name, e.g. a layout without R.id.tv_gun_no_choose gives "Missing
    // required view with ID: tvGunNoChoose".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
