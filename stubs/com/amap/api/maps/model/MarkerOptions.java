/*
 * Stand-in for the AMap map SDK (com.amap.api.maps, not served with the calls this code makes): what a
 * marker shows and where.
 */
package com.amap.api.maps.model;

public class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Drops zIndex; the map SDK's MarkerOptions keeps it for stacking.
     */
    public MarkerOptions zIndex(float zIndex) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
