// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeResult); the stand-in's server finds
// no addresses, so the list is empty.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
    private final GeocodeQuery query;

    public GeocodeResult(GeocodeQuery query) {
        this.query = query;
    }

    public GeocodeQuery getGeocodeQuery() {
        return query;
    }

    public List<Object> getGeocodeAddressList() {
        return new ArrayList<>();
    }
}
