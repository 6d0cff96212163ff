// Stand-in for the AMap 3D map SDK (com.amap.api.maps.model.animation.AnimationSet): animations run together.
package com.amap.api.maps.model.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {
    private final boolean shareInterpolator;
    private final List<Animation> animations = new ArrayList<>();

    public AnimationSet(boolean shareInterpolator) {
        this.shareInterpolator = shareInterpolator;
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    public void cleanAnimation() {
        animations.clear();
    }

    /**
     * Only the children's end values are folded, in the order they were added, so the last child
     * that sets alpha decides it; the SDK instead plays the children together over time.
     */
    @Override
    public float endAlpha(float current) {
        for (Animation animation : animations) {
            current = animation.endAlpha(current);
        }
        return current;
    }

    @Override
    public float endScale(float current) {
        for (Animation animation : animations) {
            current = animation.endScale(current);
        }
        return current;
    }
}
