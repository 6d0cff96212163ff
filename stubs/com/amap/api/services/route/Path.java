// Stand-in for the AMap search SDK (com.amap.api.services.route.Path): one planned route's length (metres) and
// time (seconds). The length is a double so that every form the project's callers use compiles (some treat it as
// a Double directly, others convert it with toDouble()).
package com.amap.api.services.route;

public class Path {
    private double distance;
    private long duration;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
