// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch), a plain stand-in for the route
// planning server: a drive or walk search answers on the main looper with code 1000 and a single path, a straight
// line from start to end (one step) whose distance is the real great-circle distance between the two points and
// whose duration assumes 30 km/h driving or 1.2 m/s walking.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    public static final int DRIVING_SINGLE_DEFAULT = 0;
    public static final int WALK_DEFAULT = 0;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;
        private final List<List<LatLonPoint>> avoidPolygons;
        private final String avoidRoad;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
            this.avoidPolygons = avoidPolygons;
            this.avoidRoad = avoidRoad;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this(fromAndTo, WALK_DEFAULT);
        }

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    private static final double DRIVE_SPEED_MPS = 30000.0 / 3600.0;
    private static final double WALK_SPEED_MPS = 1.2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Mode, passed-by points, avoid polygons and avoid road are all ignored here; the SDK routes
     * along roads through the passed-by points rather than straight to the end.
     */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final LatLonPoint from = query.getFromAndTo().getFrom();
        final LatLonPoint to = query.getFromAndTo().getTo();
        final float distance = distance(from, to);
        DriveStep step = new DriveStep();
        step.setPolyline(new ArrayList<>(Arrays.asList(from, to)));
        step.setDistance(distance);
        step.setDuration((float) (distance / DRIVE_SPEED_MPS));
        DrivePath path = new DrivePath();
        path.setDistance(distance);
        path.setDuration((long) (distance / DRIVE_SPEED_MPS));
        path.setSteps(new ArrayList<>(Arrays.asList(step)));
        final DriveRouteResult result = new DriveRouteResult();
        result.setStartPos(from);
        result.setTargetPos(to);
        result.setDriveQuery(query);
        result.setPaths(new ArrayList<>(Arrays.asList(path)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final LatLonPoint from = query.getFromAndTo().getFrom();
        final LatLonPoint to = query.getFromAndTo().getTo();
        final float distance = distance(from, to);
        WalkStep step = new WalkStep();
        step.setPolyline(new ArrayList<>(Arrays.asList(from, to)));
        step.setDistance(distance);
        step.setDuration((float) (distance / WALK_SPEED_MPS));
        WalkPath path = new WalkPath();
        path.setDistance(distance);
        path.setDuration((long) (distance / WALK_SPEED_MPS));
        path.setSteps(new ArrayList<>(Arrays.asList(step)));
        final WalkRouteResult result = new WalkRouteResult();
        result.setStartPos(from);
        result.setTargetPos(to);
        result.setWalkQuery(query);
        result.setPaths(new ArrayList<>(Arrays.asList(path)));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /** Great-circle distance in metres (haversine, mean earth radius). */
    private static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The clamp keeps rounding from pushing sqrt(h) above 1, which would make asin return NaN.
        // Points one degree of latitude apart give 6371008.8 * π / 180 ≈ 111195 m. That is about
        // 13343 s driving or 92662 s walking, where the SDK would measure along roads.
        return (float) (2 * 6371008.8 * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }
}
