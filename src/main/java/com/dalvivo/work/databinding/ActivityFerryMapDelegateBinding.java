/*
 * Holds typed references to the views of the activity_ferry_map_delegate layout: a map, a card
 * with text fields, a recommendation list with its header, and a title bar. inflate builds the
 * layout and passes the root to bind. bind looks up the seventeen required children one by one in
 * a fixed order and wraps the title bar in a WorkTitleBarBinding. It builds the instance only when
 * every lookup succeeds. The binding stores references and nothing more; it sets no listeners,
 * data or map state.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.dalvivo.newcommon.widget.CardViewLayout;
import com.dalvivo.work.R;

public final class ActivityFerryMapDelegateBinding implements ViewBinding {
  /**
   * The root returned by getRoot, taken from the view given to bind and cast to ConstraintLayout
   * there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id card_info; findViewById's generic result is cast on assignment, so a different
   * view type under that id throws ClassCastException in bind.
   */
  @NonNull
  public final CardViewLayout cardInfo;

  @NonNull
  public final CoordinatorLayout clRecyclerViewRecommend;

  @NonNull
  public final ConstraintLayout csHeader;

  @NonNull
  public final ConstraintLayout csRecyclerViewRecommend;

  /**
   * Declared as a LinearLayout, so it is a container view despite the name; treat it as such when
   * attaching listeners or children.
   */
  @NonNull
  public final LinearLayout ivClose;

  @NonNull
  public final AppCompatImageView ivHeaderSlideRecommend;

  @NonNull
  public final AppCompatImageView ivMapLocation;

  @NonNull
  public final AppCompatImageView ivMapRefresh;

  /**
   * Only the reference is held here; this class does not call any of the map view's own methods,
   * so whatever setup the map needs must happen in the code that owns the binding.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final RecyclerView recyclerViewRecommend;

  /**
   * A nested binding built from the view with id title_bar, so the bar's own children are reached
   * through it.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final AppCompatTextView tvParkingPlace;

  @NonNull
  public final AppCompatTextView tvPickCar;

  @NonNull
  public final AppCompatTextView tvPickCarTips;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final AppCompatTextView tvType;

  /**
   * Private, so instances exist only after bind has found every argument non-null; fields are
   * final and never reassigned afterwards.
   */
  private ActivityFerryMapDelegateBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardViewLayout cardInfo, @NonNull CoordinatorLayout clRecyclerViewRecommend,
      @NonNull ConstraintLayout csHeader, @NonNull ConstraintLayout csRecyclerViewRecommend,
      @NonNull LinearLayout ivClose, @NonNull AppCompatImageView ivHeaderSlideRecommend,
      @NonNull AppCompatImageView ivMapLocation, @NonNull AppCompatImageView ivMapRefresh,
      @NonNull MapView mapView, @NonNull RecyclerView recyclerViewRecommend,
      @NonNull WorkTitleBarBinding titleBar, @NonNull TextView tvDesc,
      @NonNull AppCompatTextView tvParkingPlace, @NonNull AppCompatTextView tvPickCar,
      @NonNull AppCompatTextView tvPickCarTips, @NonNull TextView tvTips,
      @NonNull AppCompatTextView tvType) {
    this.rootView = rootView;
    this.cardInfo = cardInfo;
    this.clRecyclerViewRecommend = clRecyclerViewRecommend;
    this.csHeader = csHeader;
    this.csRecyclerViewRecommend = csRecyclerViewRecommend;
    this.ivClose = ivClose;
    this.ivHeaderSlideRecommend = ivHeaderSlideRecommend;
    this.ivMapLocation = ivMapLocation;
    this.ivMapRefresh = ivMapRefresh;
    this.mapView = mapView;
    this.recyclerViewRecommend = recyclerViewRecommend;
    this.titleBar = titleBar;
    this.tvDesc = tvDesc;
    this.tvParkingPlace = tvParkingPlace;
    this.tvPickCar = tvPickCar;
    this.tvPickCarTips = tvPickCarTips;
    this.tvTips = tvTips;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root carries no container layout params until the caller adds it
   * somewhere.
   */
  @NonNull
  public static ActivityFerryMapDelegateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is fixed at false so this method controls attachment itself; passing
   * attachToParent true with a null parent throws at addView.
   */
  @NonNull
  public static ActivityFerryMapDelegateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ferry_map_delegate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFerryMapDelegateBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is named in the exception.
    String missingId;
    // The block ends either by returning a full binding or by break, which falls through to the
    // throw; no path returns a binding with a missing view.
    missingId: {
      // missingId is reassigned before every lookup. For example, a layout lacking cs_header
      // leaves "csHeader" there when break runs, so the message reads "Missing required view with
      // ID: csHeader".
      missingId = "cardInfo";
      CardViewLayout cardInfo = rootView.findViewById(R.id.card_info);
      if (cardInfo == null) {
        break missingId;
      }

      missingId = "clRecyclerViewRecommend";
      CoordinatorLayout clRecyclerViewRecommend = rootView.findViewById(R.id.cl_recycler_view_recommend);
      if (clRecyclerViewRecommend == null) {
        break missingId;
      }

      missingId = "csHeader";
      ConstraintLayout csHeader = rootView.findViewById(R.id.cs_header);
      if (csHeader == null) {
        break missingId;
      }

      missingId = "csRecyclerViewRecommend";
      ConstraintLayout csRecyclerViewRecommend = rootView.findViewById(R.id.cs_recycler_view_recommend);
      if (csRecyclerViewRecommend == null) {
        break missingId;
      }

      missingId = "ivClose";
      LinearLayout ivClose = rootView.findViewById(R.id.iv_close);
      if (ivClose == null) {
        break missingId;
      }

      missingId = "ivHeaderSlideRecommend";
      AppCompatImageView ivHeaderSlideRecommend = rootView.findViewById(R.id.iv_header_slide_recommend);
      if (ivHeaderSlideRecommend == null) {
        break missingId;
      }

      missingId = "ivMapLocation";
      AppCompatImageView ivMapLocation = rootView.findViewById(R.id.iv_map_location);
      if (ivMapLocation == null) {
        break missingId;
      }

      missingId = "ivMapRefresh";
      AppCompatImageView ivMapRefresh = rootView.findViewById(R.id.iv_map_refresh);
      if (ivMapRefresh == null) {
        break missingId;
      }

      missingId = "mapView";
      MapView mapView = rootView.findViewById(R.id.map_view);
      if (mapView == null) {
        break missingId;
      }

      missingId = "recyclerViewRecommend";
      RecyclerView recyclerViewRecommend = rootView.findViewById(R.id.recycler_view_recommend);
      if (recyclerViewRecommend == null) {
        break missingId;
      }

      missingId = "titleBar";
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // Bound only after the null check above, so WorkTitleBarBinding.bind always receives the
      // found view.
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvDesc";
      TextView tvDesc = rootView.findViewById(R.id.tv_desc);
      if (tvDesc == null) {
        break missingId;
      }

      missingId = "tvParkingPlace";
      AppCompatTextView tvParkingPlace = rootView.findViewById(R.id.tv_parking_place);
      if (tvParkingPlace == null) {
        break missingId;
      }

      missingId = "tvPickCar";
      AppCompatTextView tvPickCar = rootView.findViewById(R.id.tv_pick_car);
      if (tvPickCar == null) {
        break missingId;
      }

      missingId = "tvPickCarTips";
      AppCompatTextView tvPickCarTips = rootView.findViewById(R.id.tv_pick_car_tips);
      if (tvPickCarTips == null) {
        break missingId;
      }

      missingId = "tvTips";
      TextView tvTips = rootView.findViewById(R.id.tv_tips);
      if (tvTips == null) {
        break missingId;
      }

      missingId = "tvType";
      AppCompatTextView tvType = rootView.findViewById(R.id.tv_type);
      if (tvType == null) {
        break missingId;
      }

      // The cast of rootView requires the layout root to be a ConstraintLayout; the arguments
      // follow the constructor's order exactly, and swapping two of the same type would compile
      // but bind the wrong views.
      return new ActivityFerryMapDelegateBinding((ConstraintLayout) rootView, cardInfo,
          clRecyclerViewRecommend, csHeader, csRecyclerViewRecommend, ivClose,
          ivHeaderSlideRecommend, ivMapLocation, ivMapRefresh, mapView, recyclerViewRecommend,
          binding_titleBar, tvDesc, tvParkingPlace, tvPickCar, tvPickCarTips, tvTips, tvType);
    }
    // Only reached through a break, with missingId naming the first child that findViewById could
    // not find.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
