// Stand-in for the AMap 3D map SDK (com.amap.api.maps.TextureMapView): the texture-backed map view, here the
// same plain view as MapView (see AbstractMapView).
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class TextureMapView extends AbstractMapView {
    public TextureMapView(Context context) {
        super(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    TextureMapView(Context context, AMap map) {
        super(context, null, map);
    }
}
