// Stand-in for the AMap search SDK (com.amap.api.services.route.RideRouteResult); the stand-in plans no ride routes.
package com.amap.api.services.route;

public class RideRouteResult extends RouteResult {
}
