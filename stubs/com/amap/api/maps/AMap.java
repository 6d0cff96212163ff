// Stand-in for the AMap 3D map SDK (com.amap.api.maps.AMap; the served SDK needs native code that cannot run on
// the JVM). A plain stand-in written from the project's callers: the map model behind a MapView/TextureMapView/
// TextureSupportMapFragment. It keeps the markers, polygons, circles and polylines the code adds (and returns
// them), the camera (every move is recorded in getCameraHistory(); listeners hear of it on the main looper, one
// finish when the camera comes to rest: an update made while an animation is under way ends it unfinished), the
// UI settings, the my-location style and the info-window adapter. performMarkerClick/performMapClick let a caller
// (or a tap on the map view) tap a marker or the map. With my-location enabled, the user's position comes from the
// JVM system property "amap.stub.location" = "lat,lon[,...]" (nothing is reported when it is not set).
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbstractMapView view;
    private int idCounter = 0;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private final List<CameraPosition> cameraHistory = new ArrayList<>();
    private Runnable cameraAnimation; // the finish of an animateCamera still under way
    private CancelableCallback cameraAnimationCallback;
    private final UiSettings uiSettings = new UiSettings();
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private boolean myLocationPending;
    private Location myLocation;
    private boolean mapCustomEnable;
    private String customMapStylePath;

    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;

    AMap(Context context) {
        this.context = context;
        BitmapDescriptorFactory.setContext(context);
    }

    Context getContext() {
        return context;
    }

    void attachView(AbstractMapView view) {
        this.view = view;
        invalidateView();
    }

    void detachView(AbstractMapView view) {
        if (this.view == view) {
            this.view = null;
        }
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private String nextId(String prefix) {
        return prefix + (idCounter++);
    }

    /** Redraws the map view (if one shows this map). */
    public void invalidateView() {
        if (view != null) {
            view.onMapChanged();
        }
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options, nextId("Marker"));
        markers.add(marker);
        invalidateView();
        return marker;
    }

    public ArrayList<Marker> addMarkers(List<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (MarkerOptions option : options) {
            added.add(addMarker(option));
            bounds.include(option.getPosition());
        }
        if (moveToCenter && !added.isEmpty()) {
            moveCamera(CameraUpdateFactory.newLatLng(bounds.build().getCenter()));
        }
        return added;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options, nextId("Polygon"));
        polygons.add(polygon);
        invalidateView();
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options, nextId("Circle"));
        circles.add(circle);
        invalidateView();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options, nextId("Polyline"));
        polylines.add(polyline);
        invalidateView();
        return polyline;
    }

    /** The markers on the map (not removed, visible). */
    public List<Marker> getMapScreenMarkers() {
        // Every visible marker is returned, whatever part of the map the camera shows; the real
        // map returns only the markers inside the current screen area.
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.isVisible()) {
                shown.add(marker);
            }
        }
        return shown;
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(polygons);
    }

    public List<Circle> getCircles() {
        return Collections.unmodifiableList(circles);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    /** Markers in drawing order (lowest zIndex first). */
    List<Marker> markersInDrawOrder() {
        List<Marker> ordered = new ArrayList<>(markers);
        Collections.sort(ordered, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        return ordered;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        invalidateView();
    }

    public void removeOverlay(Object overlay) {
        polygons.remove(overlay);
        circles.remove(overlay);
        polylines.remove(overlay);
        invalidateView();
    }

    public void clear() {
        clear(false);
    }

    public void clear(boolean isKeepMyLocationOverlay) {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polygon polygon : new ArrayList<>(polygons)) {
            polygon.remove();
        }
        for (Circle circle : new ArrayList<>(circles)) {
            circle.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
        if (!isKeepMyLocationOverlay) {
            myLocation = null;
        }
        invalidateView();
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Every camera position the map was moved to, oldest first. */
    public List<CameraPosition> getCameraHistory() {
        return Collections.unmodifiableList(cameraHistory);
    }

    public Projection getProjection() {
        return new Projection(camera, viewWidth(), viewHeight(), density());
    }

    int viewWidth() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : context.getResources().getDisplayMetrics().heightPixels;
    }

    float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, false, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, true, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        changeCamera(update, true, callback);
    }

    /**
     * durationMs is ignored here, and the camera takes its target at once; the real map animates
     * over this many milliseconds.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        changeCamera(update, true, callback);
    }

    /**
     * The camera comes to rest once per update, on the main looper; an update made while an animation is still under
     * way ends that animation without a finish of its own (its callback hears onCancel).
     */
    private void changeCamera(CameraUpdate update, boolean animated, final CancelableCallback callback) {
        if (update == null) {
            return;
        }
        CameraPosition next = update.applyTo(camera, viewWidth(), viewHeight(), density());
        if (next == null || next.target == null) {
            return;
        }
        if (cameraAnimation != null) {
            handler.removeCallbacks(cameraAnimation);
            if (cameraAnimationCallback != null) {
                handler.post(cameraAnimationCallback::onCancel);
            }
        }
        // The new position is set at once, so getCameraPosition already returns the target right
        // after animateCamera. The listener hears one onCameraChange per update, where the real
        // map reports positions along the way while the camera moves.
        Runnable finish = setCamera(new CameraPosition(next.target, clampZoom(next.zoom), next.tilt, next.bearing), true, callback);
        cameraAnimation = animated ? finish : null;
        cameraAnimationCallback = callback;
    }

    /** Sets the camera; finished = false while a drag on the map view is still going on. */
    void setCamera(final CameraPosition position, final boolean finished) {
        setCamera(position, finished, null);
    }

    /** Returns the report posted to the listeners (and the callback), so that a newer update can take it back. */
    private Runnable setCamera(final CameraPosition position, final boolean finished, final CancelableCallback callback) {
        camera = position;
        if (finished) {
            cameraHistory.add(position);
        }
        invalidateView();
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (cameraAnimation == this) {
                    cameraAnimation = null;
                }
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(position);
                    if (finished) {
                        onCameraChangeListener.onCameraChangeFinish(position);
                    }
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        handler.post(report);
        return report;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    // ---- settings ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            scheduleMyLocation();
        } else {
            myLocation = null;
            invalidateView();
        }
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style == null ? new MyLocationStyle() : style;
        invalidateView();
    }

    public Location getMyLocation() {
        return myLocation;
    }

    public void setMapCustomEnable(boolean enable) {
        mapCustomEnable = enable;
    }

    public boolean isMapCustomEnable() {
        return mapCustomEnable;
    }

    public void setCustomMapStylePath(String path) {
        customMapStylePath = path;
    }

    public String getCustomMapStylePath() {
        return customMapStylePath;
    }

    // ---- listeners ----

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
        if (myLocationEnabled && listener != null) {
            scheduleMyLocation();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- taps (from the map view, or from a caller playing the user's part) ----

    /**
     * Taps a marker: the OnMarkerClickListener decides; when there is none or it returns false, the
     * marker's info window is shown. Returns false when the marker cannot be tapped.
     */
    public boolean performMarkerClick(Marker marker) {
        if (marker == null || marker.isRemoved() || !marker.isVisible() || !marker.isClickable()) {
            return false;
        }
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        if (infoWindowAdapter != null || !TextUtils.isEmpty(marker.getTitle()) || !TextUtils.isEmpty(marker.getSnippet())) {
            marker.showInfoWindow();
        }
        return true;
    }

    /** Taps the map (away from any marker): the info window closes and the OnMapClickListener is told. */
    public void performMapClick(LatLng latLng) {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    public void performInfoWindowClick(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    // ---- info window ----

    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        if (view != null) {
            view.showInfoWindow(marker);
        }
    }

    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker.equals(infoWindowMarker)) {
            infoWindowMarker = null;
            if (view != null) {
                view.hideInfoWindow();
            }
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker.equals(infoWindowMarker);
    }

    Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    // ---- my location ----

    private void scheduleMyLocation() {
        if (myLocationPending) {
            return;
        }
        myLocationPending = true;
        // Only one position is reported per enable or listener change, taken from the system
        // property instead of the device; the real map keeps updating the location at the style's
        // interval.
        handler.post(() -> {
            myLocationPending = false;
            if (!myLocationEnabled) {
                return;
            }
            Location location = readStubLocation();
            if (location == null) {
                return;
            }
            myLocation = location;
            int type = myLocationStyle.getMyLocationType();
            if (type >= MyLocationStyle.LOCATION_TYPE_LOCATE && type <= MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE) {
                moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
            invalidateView();
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
        });
    }

    private static Location readStubLocation() {
        String value = System.getProperty("amap.stub.location");
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        try {
            Location location = new Location("lbs");
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            location.setAccuracy(10f);
            location.setTime(System.currentTimeMillis());
            Bundle extras = new Bundle();
            extras.putInt("errorCode", 0);
            location.setExtras(extras);
            return location;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
