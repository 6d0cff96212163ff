// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.animation.ScaleAnimation): scales a marker.
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {
    private final float fromX;
    private final float toX;
    private final float fromY;
    private final float toY;

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
        this.fromX = fromX;
        this.toX = toX;
        this.fromY = fromY;
        this.toY = toY;
    }

    @Override
    public float endScale(float current) {
        return toX;
    }
}
