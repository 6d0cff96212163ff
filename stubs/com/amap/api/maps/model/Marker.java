// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.Marker): a marker kept by the AMap stand-in.
// Its state (position, title, icon, flags, attached object) is kept here; the map view draws it and taps on it
// reach the map's OnMarkerClickListener.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final AMap map;
    private final String id;
    private final MarkerOptions options;
    private boolean clickable = true;
    private boolean removed = false;
    private Object object;
    private Animation animation;
    private float alpha = 1f;
    private float scale = 1f;

    /** Made by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options, String id) {
        this.map = map;
        this.options = options;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
        map.invalidateView();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setTitle(String title) {
        options.title(title);
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setSnippet(String snippet) {
        options.snippet(snippet);
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        map.invalidateView();
    }

    public void setAnchor(float u, float v) {
        options.anchor(u, v);
        map.invalidateView();
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    public void setZIndex(float zIndex) {
        options.zIndex(zIndex);
        map.invalidateView();
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
        if (!visible) {
            hideInfoWindow();
        }
        map.invalidateView();
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isInfoWindowEnable() {
        return options.isInfoWindowEnable();
    }

    public void setInfoWindowEnable(boolean enable) {
        options.infoWindowEnable(enable);
        if (!enable) {
            hideInfoWindow();
        }
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        if (!removed && isVisible() && isInfoWindowEnable()) {
            map.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Runs the set animation at once: the marker takes its end alpha and scale. */
    public boolean startAnimation() {
        // Nothing runs over time here, unlike AMap, which plays the animation across its set
        // duration.
        if (animation == null) {
            return false;
        }
        alpha = animation.endAlpha(alpha);
        scale = animation.endScale(scale);
        map.invalidateView();
        return true;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getScale() {
        return scale;
    }

    public void remove() {
        if (!removed) {
            hideInfoWindow();
            removed = true;
            map.removeMarker(this);
        }
    }

    public void destroy() {
        remove();
        object = null;
    }

    public boolean isRemoved() {
        return removed;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
