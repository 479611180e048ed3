/*
 * Stand-in for the AMap map SDK (com.amap.api.maps, not served with the calls this code makes): a
 * circle on the map; contains() measures the great-circle distance to its centre.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMapUtils;

public class Circle {

    private final CircleOptions options;

    public Circle(Object map, CircleOptions options, String id) {
        this.options = options;
    }

    public CircleOptions getOptions() {
        return options;
    }

    public boolean contains(LatLng latLng) {
        return AMapUtils.calculateLineDistance(options.center, latLng) <= options.radius;
    }
}
