// Stand-in for the AMap 3D map SDK (com.amap.api.maps.Projection): converts between map points and screen
// pixels with the Web Mercator projection (256 dp tiles, the camera target at the centre of the map view).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    static double worldX(double longitude, float zoom, float density) {
        return (longitude + 180.0) / 360.0 * worldSize(zoom, density);
    }

    static double worldY(double latitude, float zoom, float density) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom, density);
    }

    /**
     * Ignores the camera's tilt and bearing, so on a rotated or tilted camera these screen points
     * differ from the SDK's Projection, which takes both into account.
     */
    public Point toScreenLocation(LatLng latLng) {
        double cx = worldX(camera.target.longitude, camera.zoom, density);
        double cy = worldY(camera.target.latitude, camera.zoom, density);
        double x = worldX(latLng.longitude, camera.zoom, density) - cx + width / 2.0;
        double y = worldY(latLng.latitude, camera.zoom, density) - cy + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize(camera.zoom, density);
        double wx = worldX(camera.target.longitude, camera.zoom, density) + point.x - width / 2.0;
        double wy = worldY(camera.target.latitude, camera.zoom, density) + point.y - height / 2.0;
        double longitude = wx / size * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * wy / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
