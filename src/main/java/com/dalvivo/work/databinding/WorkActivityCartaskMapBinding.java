/*
 * Holds typed references to the views of the layout work_activity_cartask_map, including a
 * MapView, a BannerView, an AppCompatButton, several containers and three nested bindings. Control
 * runs from either inflate method, which inflates the layout and passes its root to bind. bind
 * finds each child by resource ID and hands included layouts to their own bind methods. Only then
 * does it call the private constructor. A failed lookup ends bind with a NullPointerException
 * naming the field, so every view field of a returned instance is non-null.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.dalvivo.base.widget.banner.BannerView;
import com.dalvivo.newcommon.widget.CardViewLayout;
import com.dalvivo.work.R;
import com.dalvivo.work.widget.CarBayWindowView;
import com.fenviren.dj.dalvivo_check_control.widget.ParkingTypeTextView;

public final class WorkActivityCartaskMapBinding implements ViewBinding {
  /**
   * The root that bind received, kept private and handed out only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerView bannerView;

  @NonNull
  public final AppCompatButton btnGrab;

  @NonNull
  public final CardViewLayout cardViewBanner;

  @NonNull
  public final ConstraintLayout clCarInfo;

  @NonNull
  public final CoordinatorLayout clDetail;

  @NonNull
  public final ConstraintLayout clWarningLight;

  /**
   * Typed and cast as LinearLayout, so the view under fl_car_info must be a LinearLayout or a
   * subclass of it.
   */
  @NonNull
  public final LinearLayout flCarInfo;

  @NonNull
  public final FrameLayout flCartaskRescueInfo;

  @NonNull
  public final FrameLayout flCartaskSendcarInfo;

  /**
   * A ConstraintLayout Group, whose visibility setting is applied to the views it references.
   */
  @NonNull
  public final Group groupRescueAddress;

  @NonNull
  public final AppCompatImageView ivMapLocation;

  @NonNull
  public final AppCompatImageView ivMapRefresh;

  @NonNull
  public final AppCompatImageView ivWarningLight;

  @NonNull
  public final MapView mapView;

  /**
   * A binding object, not a view, built by WorkTitleBarBinding.bind from the view with ID
   * title_bar.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvAddress;

  @NonNull
  public final AppCompatTextView tvNavigation;

  @NonNull
  public final AppCompatTextView tvNextCarRescue;

  @NonNull
  public final AppCompatTextView tvParkingName;

  @NonNull
  public final ParkingTypeTextView tvParkingType;

  @NonNull
  public final AppCompatTextView tvWarningLightCount;

  /**
   * A plain TextView type, unlike the other text fields, so bind accepts any TextView under this
   * ID.
   */
  @NonNull
  public final TextView tvWorkRewardDesc;

  @NonNull
  public final CarBayWindowView viewCarBay;

  @NonNull
  public final CarBayWindowView viewCarBayRight;

  /**
   * A binding built by ViewCartaskRescueInfoBinding.bind from the view under
   * view_cartask_rescue_info.
   */
  @NonNull
  public final ViewCartaskRescueInfoBinding viewCartaskRescueInfo;

  /**
   * A binding for the view under view_cartask_sendcar_info. Its getRoot returns that view as a
   * ConstraintLayout, and its five text fields are children found inside it.
   */
  @NonNull
  public final ViewCartaskSendcarInfoBinding viewCartaskSendcarInfo;

  /**
   * Held as a plain View with no cast, so any view class under view_line is accepted.
   */
  @NonNull
  public final View viewLine;

  /**
   * Private; only bind calls it, after every lookup has succeeded. It stores its 28 arguments
   * without checking them.
   */
  private WorkActivityCartaskMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerView bannerView, @NonNull AppCompatButton btnGrab,
      @NonNull CardViewLayout cardViewBanner, @NonNull ConstraintLayout clCarInfo,
      @NonNull CoordinatorLayout clDetail, @NonNull ConstraintLayout clWarningLight,
      @NonNull LinearLayout flCarInfo, @NonNull FrameLayout flCartaskRescueInfo,
      @NonNull FrameLayout flCartaskSendcarInfo, @NonNull Group groupRescueAddress,
      @NonNull AppCompatImageView ivMapLocation, @NonNull AppCompatImageView ivMapRefresh,
      @NonNull AppCompatImageView ivWarningLight, @NonNull MapView mapView,
      @NonNull WorkTitleBarBinding titleBar, @NonNull AppCompatTextView tvAddress,
      @NonNull AppCompatTextView tvNavigation, @NonNull AppCompatTextView tvNextCarRescue,
      @NonNull AppCompatTextView tvParkingName, @NonNull ParkingTypeTextView tvParkingType,
      @NonNull AppCompatTextView tvWarningLightCount, @NonNull TextView tvWorkRewardDesc,
      @NonNull CarBayWindowView viewCarBay, @NonNull CarBayWindowView viewCarBayRight,
      @NonNull ViewCartaskRescueInfoBinding viewCartaskRescueInfo,
      @NonNull ViewCartaskSendcarInfoBinding viewCartaskSendcarInfo, @NonNull View viewLine) {
    this.rootView = rootView;
    this.bannerView = bannerView;
    this.btnGrab = btnGrab;
    this.cardViewBanner = cardViewBanner;
    this.clCarInfo = clCarInfo;
    this.clDetail = clDetail;
    this.clWarningLight = clWarningLight;
    this.flCarInfo = flCarInfo;
    this.flCartaskRescueInfo = flCartaskRescueInfo;
    this.flCartaskSendcarInfo = flCartaskSendcarInfo;
    this.groupRescueAddress = groupRescueAddress;
    this.ivMapLocation = ivMapLocation;
    this.ivMapRefresh = ivMapRefresh;
    this.ivWarningLight = ivWarningLight;
    this.mapView = mapView;
    this.titleBar = titleBar;
    this.tvAddress = tvAddress;
    this.tvNavigation = tvNavigation;
    this.tvNextCarRescue = tvNextCarRescue;
    this.tvParkingName = tvParkingName;
    this.tvParkingType = tvParkingType;
    this.tvWarningLightCount = tvWarningLightCount;
    this.tvWorkRewardDesc = tvWorkRewardDesc;
    this.viewCarBay = viewCarBay;
    this.viewCarBayRight = viewCarBayRight;
    this.viewCartaskRescueInfo = viewCartaskRescueInfo;
    this.viewCartaskSendcarInfo = viewCartaskSendcarInfo;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters generated from a parent and is
   * left detached.
   */
  @NonNull
  public static WorkActivityCartaskMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so inflate returns the layout's own root rather than
   * parent, which is what bind needs. Passing parent still lets the inflater build layout
   * parameters for the root.
   */
  @NonNull
  public static WorkActivityCartaskMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.work_activity_cartask_map, parent, false);
    // Attaching by hand after inflating keeps the returned view as the layout root. When
    // attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up 27 children of rootView by resource ID in a fixed order and casts each to its field
   * type. A view of the wrong class under any ID ends in ClassCastException.
   */
  @NonNull
  public static WorkActivityCartaskMapBinding bind(@NonNull View rootView) {
    // Holds the binding name of the view being looked up, reported if it is missing.
    String missingId;
    // The first lookup that returns null breaks out with missingId naming it, so only that one is
    // reported. If both btn_grab and map_view are absent, the message ends in "btnGrab", because
    // btnGrab is checked first.
    missingId: {
      missingId = "bannerView";
      BannerView bannerView = (BannerView) rootView.findViewById(R.id.banner_view);
      if (bannerView == null) {
        break missingId;
      }

      missingId = "btnGrab";
      AppCompatButton btnGrab = (AppCompatButton) rootView.findViewById(R.id.btn_grab);
      if (btnGrab == null) {
        break missingId;
      }

      missingId = "cardViewBanner";
      CardViewLayout cardViewBanner = (CardViewLayout) rootView.findViewById(R.id.card_view_banner);
      if (cardViewBanner == null) {
        break missingId;
      }

      missingId = "clCarInfo";
      ConstraintLayout clCarInfo = (ConstraintLayout) rootView.findViewById(R.id.cl_car_info);
      if (clCarInfo == null) {
        break missingId;
      }

      missingId = "clDetail";
      CoordinatorLayout clDetail = (CoordinatorLayout) rootView.findViewById(R.id.cl_detail);
      if (clDetail == null) {
        break missingId;
      }

      missingId = "clWarningLight";
      ConstraintLayout clWarningLight = (ConstraintLayout) rootView.findViewById(R.id.cl_warning_light);
      if (clWarningLight == null) {
        break missingId;
      }

      missingId = "flCarInfo";
      LinearLayout flCarInfo = (LinearLayout) rootView.findViewById(R.id.fl_car_info);
      if (flCarInfo == null) {
        break missingId;
      }

      missingId = "flCartaskRescueInfo";
      FrameLayout flCartaskRescueInfo = (FrameLayout) rootView.findViewById(R.id.fl_cartask_rescue_info);
      if (flCartaskRescueInfo == null) {
        break missingId;
      }

      missingId = "flCartaskSendcarInfo";
      FrameLayout flCartaskSendcarInfo = (FrameLayout) rootView.findViewById(R.id.fl_cartask_sendcar_info);
      if (flCartaskSendcarInfo == null) {
        break missingId;
      }

      missingId = "groupRescueAddress";
      Group groupRescueAddress = (Group) rootView.findViewById(R.id.group_rescue_address);
      if (groupRescueAddress == null) {
        break missingId;
      }

      missingId = "ivMapLocation";
      AppCompatImageView ivMapLocation = (AppCompatImageView) rootView.findViewById(R.id.iv_map_location);
      if (ivMapLocation == null) {
        break missingId;
      }

      missingId = "ivMapRefresh";
      AppCompatImageView ivMapRefresh = (AppCompatImageView) rootView.findViewById(R.id.iv_map_refresh);
      if (ivMapRefresh == null) {
        break missingId;
      }

      missingId = "ivWarningLight";
      AppCompatImageView ivWarningLight = (AppCompatImageView) rootView.findViewById(R.id.iv_warning_light);
      if (ivWarningLight == null) {
        break missingId;
      }

      missingId = "mapView";
      MapView mapView = (MapView) rootView.findViewById(R.id.map_view);
      if (mapView == null) {
        break missingId;
      }

      missingId = "titleBar";
      // Found as a plain View, since only its existence is checked here before it goes to
      // WorkTitleBarBinding.bind.
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      // Bound at once, before tvAddress is looked up. Any exception from this nested bind
      // propagates out of this method and skips every later lookup.
      WorkTitleBarBinding binding_titleBar = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvAddress";
      AppCompatTextView tvAddress = (AppCompatTextView) rootView.findViewById(R.id.tv_address);
      if (tvAddress == null) {
        break missingId;
      }

      missingId = "tvNavigation";
      AppCompatTextView tvNavigation = (AppCompatTextView) rootView.findViewById(R.id.tv_navigation);
      if (tvNavigation == null) {
        break missingId;
      }

      missingId = "tvNextCarRescue";
      AppCompatTextView tvNextCarRescue = (AppCompatTextView) rootView.findViewById(R.id.tv_next_car_rescue);
      if (tvNextCarRescue == null) {
        break missingId;
      }

      missingId = "tvParkingName";
      AppCompatTextView tvParkingName = (AppCompatTextView) rootView.findViewById(R.id.tv_parking_name);
      if (tvParkingName == null) {
        break missingId;
      }

      missingId = "tvParkingType";
      ParkingTypeTextView tvParkingType = (ParkingTypeTextView) rootView.findViewById(R.id.tv_parking_type);
      if (tvParkingType == null) {
        break missingId;
      }

      missingId = "tvWarningLightCount";
      AppCompatTextView tvWarningLightCount = (AppCompatTextView) rootView.findViewById(R.id.tv_warning_light_count);
      if (tvWarningLightCount == null) {
        break missingId;
      }

      missingId = "tvWorkRewardDesc";
      TextView tvWorkRewardDesc = (TextView) rootView.findViewById(R.id.tv_work_reward_desc);
      if (tvWorkRewardDesc == null) {
        break missingId;
      }

      missingId = "viewCarBay";
      CarBayWindowView viewCarBay = (CarBayWindowView) rootView.findViewById(R.id.view_car_bay);
      if (viewCarBay == null) {
        break missingId;
      }

      missingId = "viewCarBayRight";
      CarBayWindowView viewCarBayRight = (CarBayWindowView) rootView.findViewById(R.id.view_car_bay_right);
      if (viewCarBayRight == null) {
        break missingId;
      }

      missingId = "viewCartaskRescueInfo";
      View viewCartaskRescueInfo = rootView.findViewById(R.id.view_cartask_rescue_info);
      if (viewCartaskRescueInfo == null) {
        break missingId;
      }
      // Any exception from this nested bind propagates unchanged, so its own message describes the
      // failure, not missingId.
      ViewCartaskRescueInfoBinding binding_viewCartaskRescueInfo = ViewCartaskRescueInfoBinding.bind(viewCartaskRescueInfo);

      missingId = "viewCartaskSendcarInfo";
      View viewCartaskSendcarInfo = rootView.findViewById(R.id.view_cartask_sendcar_info);
      if (viewCartaskSendcarInfo == null) {
        break missingId;
      }
      // The nested bind casts this view to ConstraintLayout and checks its five text views. If
      // tv_time is missing inside it, this method fails with a message ending in "tvTime", not
      // "viewCartaskSendcarInfo".
      ViewCartaskSendcarInfoBinding binding_viewCartaskSendcarInfo = ViewCartaskSendcarInfoBinding.bind(viewCartaskSendcarInfo);

      missingId = "viewLine";
      View viewLine = rootView.findViewById(R.id.view_line);
      if (viewLine == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout happens only after all lookups succeed, so a root
      // of another class fails here with ClassCastException.
      return new WorkActivityCartaskMapBinding((ConstraintLayout) rootView, bannerView, btnGrab,
          cardViewBanner, clCarInfo, clDetail, clWarningLight, flCarInfo, flCartaskRescueInfo,
          flCartaskSendcarInfo, groupRescueAddress, ivMapLocation, ivMapRefresh, ivWarningLight,
          mapView, binding_titleBar, tvAddress, tvNavigation, tvNextCarRescue, tvParkingName,
          tvParkingType, tvWarningLightCount, tvWorkRewardDesc, viewCarBay, viewCarBayRight,
          binding_viewCartaskRescueInfo, binding_viewCartaskSendcarInfo, viewLine);
    }
    // Reports the binding field name held in missingId, not the resource ID name. For example, a
    // missing tv_parking_type gives "Missing required view with ID: tvParkingType".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
