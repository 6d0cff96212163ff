// Stand-in for the AMap search SDK (com.amap.api.services.route.WalkRouteResult).
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {
    private List<WalkPath> paths = new ArrayList<>();
    private RouteSearch.WalkRouteQuery walkQuery;

    public List<WalkPath> getPaths() {
        return paths;
    }

    public void setPaths(List<WalkPath> paths) {
        this.paths = paths;
    }

    public RouteSearch.WalkRouteQuery getWalkQuery() {
        return walkQuery;
    }

    public void setWalkQuery(RouteSearch.WalkRouteQuery walkQuery) {
        this.walkQuery = walkQuery;
    }
}
