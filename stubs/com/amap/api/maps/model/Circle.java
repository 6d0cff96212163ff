// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Circle): a circle kept by the AMap stand-in;
// contains() tests the real distance from the centre against the radius.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;

public final class Circle {
    private final AMap map;
    private final String id;
    private final CircleOptions options;
    private boolean removed;

    public Circle(AMap map, CircleOptions options, String id) {
        this.map = map;
        this.options = options;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public void setCenter(LatLng center) {
        options.center(center);
        map.invalidateView();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public void setRadius(double radius) {
        options.radius(radius);
        map.invalidateView();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public void setStrokeColor(int color) {
        options.strokeColor(color);
        map.invalidateView();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public void setFillColor(int color) {
        options.fillColor(color);
        map.invalidateView();
    }

    /**
     * No setter for the stroke width exists here, though AMap's Circle has setStrokeWidth, so the
     * width stays as the options gave it.
     */
    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
        map.invalidateView();
    }

    public boolean contains(LatLng point) {
        if (point == null || getCenter() == null) {
            return false;
        }
        return AMapUtils.calculateLineDistance(getCenter(), point) <= getRadius();
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.removeOverlay(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
