// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Polyline): a line kept by the AMap stand-in.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private final String id;
    private final PolylineOptions options;
    private List<LatLng> points;
    private boolean visible;
    private boolean removed;

    public Polyline(AMap map, PolylineOptions options, String id) {
        this.map = map;
        this.options = options;
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        map.invalidateView();
    }

    public float getWidth() {
        return options.getWidth();
    }

    public int getColor() {
        return options.getColor();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        map.invalidateView();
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
