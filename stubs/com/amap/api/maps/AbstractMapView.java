// Part of the AMap 3D map SDK stand-in (no such class in the real SDK): the view shared by MapView and
// TextureMapView. It draws the AMap stand-in's content in a plain way (polygons, circles, lines, marker icons,
// the user's position) with the Web Mercator projection, shows a marker's info window as a child view above the
// marker (a tap on it reaches the OnInfoWindowClickListener), turns a tap on a marker into
// AMap.performMarkerClick, a tap elsewhere into performMapClick, and a drag into a camera move.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public abstract class AbstractMapView extends FrameLayout {
    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private View infoWindowView;
    private float downX;
    private float downY;
    private boolean dragging;
    private CameraPosition dragStartCamera;

    protected AbstractMapView(Context context, AttributeSet attrs) {
        this(context, attrs, new AMap(context));
    }

    AbstractMapView(Context context, AttributeSet attrs, AMap map) {
        super(context, attrs);
        this.map = map;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
        // The stub draws no map tiles, only this flat background colour with the overlays and
        // markers from onDraw on top, whereas the SDK's map views render real map tiles.
        setBackgroundColor(0xFFF2EFE9);
        map.attachView(this);
    }

    public AMap getMap() {
        return map;
    }

    // ---- lifecycle, as the SDK's map views have it ----

    public void onCreate(Bundle savedInstanceState) {
        map.attachView(this);
    }

    /**
     * Empty in this stub, like onPause, onSaveInstanceState and onLowMemory below, whereas the
     * SDK's map views rely on these lifecycle calls being forwarded from the hosting activity or
     * fragment to manage their map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.detachView(this);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }

    void onMapChanged() {
        if (infoWindowView != null) {
            requestLayout();
        }
        postInvalidate();
    }

    // ---- info window ----

    void showInfoWindow(Marker marker) {
        hideInfoWindow();
        View window = buildInfoWindow(marker);
        if (window == null) {
            return;
        }
        window.setOnClickListener(v -> map.performInfoWindowClick(marker));
        infoWindowView = window;
        addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow() {
        if (infoWindowView != null) {
            removeView(infoWindowView);
            infoWindowView = null;
        }
    }

    private View buildInfoWindow(Marker marker) {
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            View window = adapter.getInfoWindow(marker);
            if (window != null) {
                return window;
            }
            View contents = adapter.getInfoContents(marker);
            if (contents != null) {
                FrameLayout frame = new FrameLayout(getContext());
                frame.setBackgroundColor(Color.WHITE);
                frame.addView(contents);
                return frame;
            }
        }
        if (TextUtils.isEmpty(marker.getTitle()) && TextUtils.isEmpty(marker.getSnippet())) {
            return null;
        }
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        if (!TextUtils.isEmpty(marker.getTitle())) {
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            box.addView(title);
        }
        if (!TextUtils.isEmpty(marker.getSnippet())) {
            TextView snippet = new TextView(getContext());
            snippet.setText(marker.getSnippet());
            box.addView(snippet);
        }
        return box;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Marker marker = map.getInfoWindowMarker();
        if (infoWindowView != null && marker != null && marker.getPosition() != null) {
            RectF icon = iconRect(marker);
            int w = infoWindowView.getMeasuredWidth();
            int h = infoWindowView.getMeasuredHeight();
            int l = (int) (icon.centerX() - w / 2f);
            int t = (int) (icon.top - h);
            infoWindowView.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (map.getInfoWindowMarker() != null && infoWindowView == null) {
            showInfoWindow(map.getInfoWindowMarker());
        }
    }

    // ---- drawing ----

    private RectF iconRect(Marker marker) {
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        BitmapDescriptor icon = marker.getOptions().getIcon();
        float density = getResources().getDisplayMetrics().density;
        float w = icon != null && icon.getWidth() > 0 ? icon.getWidth() : 24 * density;
        float h = icon != null && icon.getHeight() > 0 ? icon.getHeight() : 36 * density;
        w *= marker.getScale();
        h *= marker.getScale();
        float l = p.x - w * marker.getOptions().getAnchorU();
        float t = p.y - h * marker.getOptions().getAnchorV();
        return new RectF(l, t, l + w, t + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = map.getProjection();
        for (Polygon polygon : map.getPolygons()) {
            if (!polygon.isVisible() || polygon.getPoints().isEmpty()) continue;
            Path path = pathOf(projection, polygon.getPoints(), true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(polygon.getFillColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polygon.getStrokeWidth());
            paint.setColor(polygon.getStrokeColor());
            canvas.drawPath(path, paint);
        }
        for (Circle circle : map.getCircles()) {
            if (!circle.isVisible() || circle.getCenter() == null) continue;
            Point c = projection.toScreenLocation(circle.getCenter());
            LatLng north = new LatLng(circle.getCenter().latitude + circle.getRadius() / 111320.0, circle.getCenter().longitude);
            float r = Math.abs(c.y - projection.toScreenLocation(north).y);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(c.x, c.y, r, paint);
        }
        for (Polyline polyline : map.getPolylines()) {
            if (!polyline.isVisible() || polyline.getPoints().isEmpty()) continue;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(polyline.getWidth());
            paint.setColor(polyline.getColor());
            canvas.drawPath(pathOf(projection, polyline.getPoints(), false), paint);
        }
        for (Marker marker : map.markersInDrawOrder()) {
            if (!marker.isVisible() || marker.getPosition() == null) continue;
            RectF rect = iconRect(marker);
            BitmapDescriptor icon = marker.getOptions().getIcon();
            Bitmap bitmap = icon == null ? null : icon.getBitmap();
            paint.setAlpha((int) (255 * marker.getAlpha()));
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, rect, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFE53935);
                canvas.drawOval(rect, paint);
            }
            paint.setAlpha(255);
        }
        Location me = map.getMyLocation();
        if (map.isMyLocationEnabled() && me != null && map.getMyLocationStyle().isMyLocationShowing()) {
            Point p = projection.toScreenLocation(new LatLng(me.getLatitude(), me.getLongitude()));
            BitmapDescriptor icon = map.getMyLocationStyle().getMyLocationIcon();
            if (icon != null && icon.getBitmap() != null && !icon.getBitmap().isRecycled()) {
                canvas.drawBitmap(icon.getBitmap(), p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF3A8EFF);
                canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
        }
    }

    private static Path pathOf(Projection projection, List<LatLng> points, boolean close) {
        Path path = new Path();
        boolean first = true;
        for (LatLng point : points) {
            if (point == null) continue;
            Point p = projection.toScreenLocation(point);
            if (first) {
                path.moveTo(p.x, p.y);
                first = false;
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (close) {
            path.close();
        }
        return path;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag that pans and a tap are handled here; unlike the SDK's map views
        // this stub has no pinch or double-tap zoom, rotation or tilt gesture, so UiSettings is
        // consulted only for scrolling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                dragStartCamera = map.getCameraPosition();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop && map.getUiSettings().isScrollGesturesEnabled()) {
                    dragging = true;
                }
                if (dragging) {
                    map.setCamera(draggedCamera(dx, dy), false);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.setCamera(draggedCamera(event.getX() - downX, event.getY() - downY), true);
                } else {
                    tap(event.getX(), event.getY());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private CameraPosition draggedCamera(float dx, float dy) {
        Projection start = new Projection(dragStartCamera, getWidth(), getHeight(), getResources().getDisplayMetrics().density);
        LatLng target = start.fromScreenLocation(new Point((int) (getWidth() / 2f - dx), (int) (getHeight() / 2f - dy)));
        return new CameraPosition(target, dragStartCamera.zoom, dragStartCamera.tilt, dragStartCamera.bearing);
    }

    private void tap(float x, float y) {
        List<Marker> ordered = map.markersInDrawOrder();
        for (int i = ordered.size() - 1; i >= 0; i--) {
            Marker marker = ordered.get(i);
            if (marker.isVisible() && marker.isClickable() && marker.getPosition() != null && iconRect(marker).contains(x, y)) {
                map.performMarkerClick(marker);
                return;
            }
        }
        map.performMapClick(map.getProjection().fromScreenLocation(new Point((int) x, (int) y)));
    }
}
