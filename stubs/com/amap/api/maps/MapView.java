// Stand-in for the AMap 3D map SDK (com.amap.api.maps.MapView): a plain map view over the AMap stand-in
// (see AbstractMapView for what it draws and how taps reach the map).
package com.amap.api.maps;

import android.content.Context;
import android.util.AttributeSet;

public class MapView extends AbstractMapView {
    public MapView(Context context) {
        super(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }
}
