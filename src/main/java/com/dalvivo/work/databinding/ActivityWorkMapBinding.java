/*
 * Binds the map screen layout: a ConstraintLayout root holding two CoordinatorLayout list
 * containers, a header, map control images, an AMap MapView, two RecyclerViews and two included
 * sub-layouts. The inflate overloads read the layout resource and pass its root to bind, which
 * looks up every required child by ID in a fixed order and stores them in final public fields. The
 * header and title bar children are wrapped in their own binding classes, WorkMapHeaderViewBinding
 * and WorkTitleBarBinding, through their bind methods. When a child is absent, bind throws instead
 * of returning a partly filled binding.
 */
package com.dalvivo.work.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.amap.api.maps.MapView;
import com.dalvivo.work.R;

public final class ActivityWorkMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under cl_recycler_view_recommend, so the name in bind's error message,
   * "clRecyclerViewRecommend", differs from this field name.
   */
  @NonNull
  public final CoordinatorLayout recommendContainer;

  /**
   * Looked up under cl_recycler_view_work; a missing view is reported as "clRecyclerViewWork".
   */
  @NonNull
  public final CoordinatorLayout workContainer;

  @NonNull
  public final ConstraintLayout csHeader;

  /**
   * Filled from the constructor parameter recommendContentLayout, looked up under
   * cs_recycler_view_recommend.
   */
  @NonNull
  public final ConstraintLayout csRecyclerViewRecommend;

  @NonNull
  public final FrameLayout flHeaderSlide;

  /**
   * Holds a binding of the included header layout rather than a plain View, so its children are
   * reached through this object.
   */
  @NonNull
  public final WorkMapHeaderViewBinding headerView;

  /**
   * Looked up under iv_header_slide; a missing view is reported as "ivHeaderSlide".
   */
  @NonNull
  public final AppCompatImageView headerSlideImage;

  @NonNull
  public final AppCompatImageView ivHeaderSlideRecommend;

  @NonNull
  public final AppCompatImageView ivMapFilter;

  /**
   * Looked up under iv_map_location; a missing view is reported as "ivMapLocation".
   */
  @NonNull
  public final AppCompatImageView mapLocationImage;

  @NonNull
  public final AppCompatImageView ivMapRefresh;

  @NonNull
  public final AppCompatImageView ivMapScan;

  /**
   * Looked up under ll_recycler_view_work; a missing view is reported as "llRecyclerViewWork".
   */
  @NonNull
  public final LinearLayout workListLayout;

  /**
   * The AMap SDK map view; the binding only holds a reference and makes no calls on it.
   */
  @NonNull
  public final MapView mapView;

  @NonNull
  public final RecyclerView recommendRecyclerView;

  @NonNull
  public final RecyclerView workRecyclerView;

  /**
   * Binding of the included title bar layout, built from the title_bar view during bind.
   */
  @NonNull
  public final WorkTitleBarBinding titleBar;

  @NonNull
  public final AppCompatTextView tvHeaderTitle;

  @NonNull
  public final AppCompatTextView tvSearchCarParking;

  /**
   * Called only from bind once every lookup has succeeded. Several parameters share a type, such
   * as six AppCompatImageViews, so swapping two arguments would still compile but store views in
   * the wrong fields.
   */
  private ActivityWorkMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull CoordinatorLayout recommendContainer, @NonNull CoordinatorLayout workContainer,
      @NonNull ConstraintLayout headerContainer, @NonNull ConstraintLayout recommendContentLayout,
      @NonNull FrameLayout headerSlideLayout, @NonNull WorkMapHeaderViewBinding headerBinding,
      @NonNull AppCompatImageView headerSlideImage,
      @NonNull AppCompatImageView headerSlideRecommendImage,
      @NonNull AppCompatImageView mapFilterImage, @NonNull AppCompatImageView mapLocationImage,
      @NonNull AppCompatImageView mapRefreshImage, @NonNull AppCompatImageView mapScanImage,
      @NonNull LinearLayout workListLayout, @NonNull MapView mapView,
      @NonNull RecyclerView recommendRecyclerView, @NonNull RecyclerView workRecyclerView,
      @NonNull WorkTitleBarBinding titleBarBinding, @NonNull AppCompatTextView headerTitleText,
      @NonNull AppCompatTextView searchCarParkingText) {
    this.rootView = rootView;
    this.recommendContainer = recommendContainer;
    this.workContainer = workContainer;
    this.csHeader = headerContainer;
    this.csRecyclerViewRecommend = recommendContentLayout;
    this.flHeaderSlide = headerSlideLayout;
    this.headerView = headerBinding;
    this.headerSlideImage = headerSlideImage;
    this.ivHeaderSlideRecommend = headerSlideRecommendImage;
    this.ivMapFilter = mapFilterImage;
    this.mapLocationImage = mapLocationImage;
    this.ivMapRefresh = mapRefreshImage;
    this.ivMapScan = mapScanImage;
    this.workListLayout = workListLayout;
    this.mapView = mapView;
    this.recommendRecyclerView = recommendRecyclerView;
    this.workRecyclerView = workRecyclerView;
    this.titleBar = titleBarBinding;
    this.tvHeaderTitle = headerTitleText;
    this.tvSearchCarParking = searchCarParkingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the layout params of the root are not
    // generated against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater never attaches the view; attachment is done only by the
    // explicit addView, which requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_work_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkMapBinding bind(@NonNull View rootView) {
    // Holds the name of the required view that is being looked up.
    String missingId;
    // Each lookup sets missingId before searching, so a break leaves it naming the view that was
    // not found. The lookups run in field order, which means the first absent child is the one
    // reported.
    missingId: {
      missingId = "clRecyclerViewRecommend";
      CoordinatorLayout recommendContainer = rootView.findViewById(R.id.cl_recycler_view_recommend);
      if (recommendContainer == null) {
        break missingId;
      }

      missingId = "clRecyclerViewWork";
      CoordinatorLayout workContainer = rootView.findViewById(R.id.cl_recycler_view_work);
      if (workContainer == null) {
        break missingId;
      }

      missingId = "csHeader";
      ConstraintLayout headerContainer = rootView.findViewById(R.id.cs_header);
      if (headerContainer == null) {
        break missingId;
      }

      missingId = "csRecyclerViewRecommend";
      ConstraintLayout recommendContentLayout = rootView.findViewById(R.id.cs_recycler_view_recommend);
      if (recommendContentLayout == null) {
        break missingId;
      }

      missingId = "flHeaderSlide";
      FrameLayout headerSlideLayout = rootView.findViewById(R.id.fl_header_slide);
      if (headerSlideLayout == null) {
        break missingId;
      }

      missingId = "headerView";
      // Finds the root of the included header layout; its own children are then resolved by
      // WorkMapHeaderViewBinding.bind, not here.
      View headerView = rootView.findViewById(R.id.header_view);
      if (headerView == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind always receives a non-null view.
      WorkMapHeaderViewBinding headerBinding = WorkMapHeaderViewBinding.bind(headerView);

      missingId = "ivHeaderSlide";
      AppCompatImageView headerSlideImage = rootView.findViewById(R.id.iv_header_slide);
      if (headerSlideImage == null) {
        break missingId;
      }

      missingId = "ivHeaderSlideRecommend";
      AppCompatImageView headerSlideRecommendImage = rootView.findViewById(R.id.iv_header_slide_recommend);
      if (headerSlideRecommendImage == null) {
        break missingId;
      }

      missingId = "ivMapFilter";
      AppCompatImageView mapFilterImage = rootView.findViewById(R.id.iv_map_filter);
      if (mapFilterImage == null) {
        break missingId;
      }

      missingId = "ivMapLocation";
      AppCompatImageView mapLocationImage = rootView.findViewById(R.id.iv_map_location);
      if (mapLocationImage == null) {
        break missingId;
      }

      missingId = "ivMapRefresh";
      AppCompatImageView mapRefreshImage = rootView.findViewById(R.id.iv_map_refresh);
      if (mapRefreshImage == null) {
        break missingId;
      }

      missingId = "ivMapScan";
      AppCompatImageView mapScanImage = rootView.findViewById(R.id.iv_map_scan);
      if (mapScanImage == null) {
        break missingId;
      }

      missingId = "llRecyclerViewWork";
      LinearLayout workListLayout = rootView.findViewById(R.id.ll_recycler_view_work);
      if (workListLayout == null) {
        break missingId;
      }

      missingId = "mapView";
      MapView mapView = rootView.findViewById(R.id.map_view);
      if (mapView == null) {
        break missingId;
      }

      missingId = "recyclerViewRecommend";
      RecyclerView recommendRecyclerView = rootView.findViewById(R.id.recycler_view_recommend);
      if (recommendRecyclerView == null) {
        break missingId;
      }

      missingId = "recyclerViewWork";
      RecyclerView workRecyclerView = rootView.findViewById(R.id.recycler_view_work);
      if (workRecyclerView == null) {
        break missingId;
      }

      missingId = "titleBar";
      // Same pattern as the header: this finds the included title bar root, and
      // WorkTitleBarBinding.bind resolves its children.
      View titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }
      WorkTitleBarBinding titleBarBinding = WorkTitleBarBinding.bind(titleBar);

      missingId = "tvHeaderTitle";
      AppCompatTextView headerTitleText = rootView.findViewById(R.id.tv_header_title);
      if (headerTitleText == null) {
        break missingId;
      }

      missingId = "tvSearchCarParking";
      AppCompatTextView searchCarParkingText = rootView.findViewById(R.id.tv_search_car_parking);
      if (searchCarParkingText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException instead of NullPointerException.
      return new ActivityWorkMapBinding((ConstraintLayout) rootView, recommendContainer,
          workContainer, headerContainer, recommendContentLayout, headerSlideLayout, headerBinding,
          headerSlideImage, headerSlideRecommendImage, mapFilterImage, mapLocationImage,
          mapRefreshImage, mapScanImage, workListLayout, mapView, recommendRecyclerView,
          workRecyclerView, titleBarBinding, headerTitleText, searchCarParkingText);
    }
    // Reached only through a break, with missingId holding the name of the first missing view, for
    // example "mapView".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
