/*
 * Stand-in for the AMap map SDK (com.amap.api.maps, not served with the calls this code makes): how
 * the map shows the device's own position.
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    BitmapDescriptor icon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Ignored here; the map SDK keeps this width.
     */
    public MyLocationStyle strokeWidth(float strokeWidth) {
        return this;
    }

    public BitmapDescriptor getMyLocationIcon() {
        return icon;
    }
}
