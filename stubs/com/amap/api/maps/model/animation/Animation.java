// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.animation.Animation): a marker animation; the
// stand-in applies its end state at once.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {
    private long duration = 250;
    private Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    /** The marker's alpha when this animation ends. */
    public float endAlpha(float current) {
        return current;
    }

    /** The marker's scale when this animation ends. */
    public float endScale(float current) {
        return current;
    }
}
