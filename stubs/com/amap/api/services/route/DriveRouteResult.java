// Stand-in for the AMap search SDK (com.amap.api.services.route.DriveRouteResult).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {
    private List<DrivePath> paths = new ArrayList<>();
    private RouteSearch.DriveRouteQuery driveQuery;

    public List<DrivePath> getPaths() {
        return paths;
    }

    public void setPaths(List<DrivePath> paths) {
        this.paths = paths;
    }

    public RouteSearch.DriveRouteQuery getDriveQuery() {
        return driveQuery;
    }

    public void setDriveQuery(RouteSearch.DriveRouteQuery driveQuery) {
        this.driveQuery = driveQuery;
    }
}
