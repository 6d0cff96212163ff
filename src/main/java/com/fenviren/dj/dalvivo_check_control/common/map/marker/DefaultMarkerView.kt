package com.fenviren.dj.dalvivo_check_control.common.map.marker

/** ParkingMarkerView (layout_parking_marker) under the name ParkingMarkerManager uses. */
typealias DefaultMarkerView = ParkingMarkerView
