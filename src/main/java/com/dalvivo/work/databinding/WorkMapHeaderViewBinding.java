/*
 * Binds a ConstraintLayout header to the eight child views it must contain, two Groups and six
 * AppCompatTextViews, each looked up by resource ID. bind walks the IDs in a fixed order and stops
 * at the first one findViewById cannot find, throwing a NullPointerException that names that
 * field. Only when all eight are found does it build the binding through the private constructor.
 * Callers then reach the children through the public final fields and the header itself through
 * getRoot.
 */
package com.dalvivo.work.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.dalvivo.work.R;

public final class WorkMapHeaderViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group groupLocation;

  @NonNull
  public final Group groupParking;

  @NonNull
  public final AppCompatTextView tvLocation;

  @NonNull
  public final AppCompatTextView tvLocationAddress;

  @NonNull
  public final AppCompatTextView tvNav;

  @NonNull
  public final AppCompatTextView tvParkingAddress;

  @NonNull
  public final AppCompatTextView tvParkingName;

  @NonNull
  public final AppCompatTextView tvParkingSpace;

  /**
   * Private, so every instance comes from bind, which has already checked that each view is
   * non-null before calling it.
   */
  private WorkMapHeaderViewBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupLocation,
      @NonNull Group groupParking, @NonNull AppCompatTextView tvLocation,
      @NonNull AppCompatTextView tvLocationAddress, @NonNull AppCompatTextView tvNav,
      @NonNull AppCompatTextView tvParkingAddress, @NonNull AppCompatTextView tvParkingName,
      @NonNull AppCompatTextView tvParkingSpace) {
    this.rootView = rootView;
    this.groupLocation = groupLocation;
    this.groupParking = groupParking;
    this.tvLocation = tvLocation;
    this.tvLocationAddress = tvLocationAddress;
    this.tvNav = tvNav;
    this.tvParkingAddress = tvParkingAddress;
    this.tvParkingName = tvParkingName;
    this.tvParkingSpace = tvParkingSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkMapHeaderViewBinding bind(@NonNull View rootView) {
    // id holds the ID currently being looked up. missingId is set just before each break so the
    // throw after the block can name the absent view.
    int id;
    String missingId;
    // A break from this labeled block jumps to the throw below. The block can't end any other way,
    // because its last statement returns.
    missingId: {
      id = R.id.group_location;
      Group groupLocation = rootView.findViewById(id);
      if (groupLocation == null) {
        missingId = "groupLocation";
        break missingId;
      }

      id = R.id.group_parking;
      Group groupParking = rootView.findViewById(id);
      if (groupParking == null) {
        missingId = "groupParking";
        break missingId;
      }

      id = R.id.tv_location;
      AppCompatTextView tvLocation = rootView.findViewById(id);
      if (tvLocation == null) {
        missingId = "tvLocation";
        break missingId;
      }

      id = R.id.tv_location_address;
      AppCompatTextView tvLocationAddress = rootView.findViewById(id);
      if (tvLocationAddress == null) {
        missingId = "tvLocationAddress";
        break missingId;
      }

      id = R.id.tv_nav;
      AppCompatTextView tvNav = rootView.findViewById(id);
      if (tvNav == null) {
        missingId = "tvNav";
        break missingId;
      }

      id = R.id.tv_parking_address;
      AppCompatTextView tvParkingAddress = rootView.findViewById(id);
      if (tvParkingAddress == null) {
        missingId = "tvParkingAddress";
        break missingId;
      }

      id = R.id.tv_parking_name;
      AppCompatTextView tvParkingName = rootView.findViewById(id);
      if (tvParkingName == null) {
        missingId = "tvParkingName";
        break missingId;
      }

      id = R.id.tv_parking_space;
      AppCompatTextView tvParkingSpace = rootView.findViewById(id);
      if (tvParkingSpace == null) {
        missingId = "tvParkingSpace";
        break missingId;
      }

      // The cast requires the passed view itself to be a ConstraintLayout. Any other type fails
      // here with a ClassCastException, even though all children were found.
      return new WorkMapHeaderViewBinding((ConstraintLayout) rootView, groupLocation, groupParking,
          tvLocation, tvLocationAddress, tvNav, tvParkingAddress, tvParkingName, tvParkingSpace);
    }
    // Reached only through a break. For example, if tv_nav is absent the message ends in tvNav,
    // and the three lookups after it never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
