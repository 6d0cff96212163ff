// Stand-in for the AMap 3D map SDK (com.amap.api.maps.CameraUpdate): one change of the camera, made by
// CameraUpdateFactory and applied by AMap.moveCamera/animateCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final int NEW_LAT_LNG = 1;
    static final int ZOOM_TO = 2;
    static final int NEW_LAT_LNG_ZOOM = 3;
    static final int NEW_CAMERA_POSITION = 4;
    static final int NEW_LAT_LNG_BOUNDS = 5;
    static final int ZOOM_BY = 6;

    final int type;
    final LatLng latLng;
    final float zoom;
    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(int type, LatLng latLng, float zoom, CameraPosition position, LatLngBounds bounds, int padding) {
        this.type = type;
        this.latLng = latLng;
        this.zoom = zoom;
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this update, for a view of the given size in pixels. */
    CameraPosition applyTo(CameraPosition current, int width, int height, float density) {
        switch (type) {
            case NEW_LAT_LNG:
                return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
            case ZOOM_TO:
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            case ZOOM_BY:
                return new CameraPosition(current.target, current.zoom + zoom, current.tilt, current.bearing);
            case NEW_LAT_LNG_ZOOM:
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            case NEW_CAMERA_POSITION:
                return position;
            case NEW_LAT_LNG_BOUNDS: {
                double x1 = Projection.worldX(bounds.southwest.longitude, 0, density);
                double x2 = Projection.worldX(bounds.northeast.longitude, 0, density);
                double y1 = Projection.worldY(bounds.southwest.latitude, 0, density);
                double y2 = Projection.worldY(bounds.northeast.latitude, 0, density);
                double spanX = Math.max(1e-9, Math.abs(x2 - x1));
                double spanY = Math.max(1e-9, Math.abs(y2 - y1));
                double availW = Math.max(1, width - 2 * padding);
                double availH = Math.max(1, height - 2 * padding);
                float z = (float) Math.min(Math.log(availW / spanX), Math.log(availH / spanY)) / (float) Math.log(2);
                return new CameraPosition(bounds.getCenter(), AMap.clampZoom(z), current.tilt, current.bearing);
            }
            default:
                return current;
        }
    }
}
