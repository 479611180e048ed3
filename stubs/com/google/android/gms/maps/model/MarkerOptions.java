/*
 * Stand-in for Google Maps (com.google.android.gms.maps, not served): what a marker shows and
 * where.
 */
package com.google.android.gms.maps.model;

/**
 * Every setter ignores its value, stores nothing and only returns this.
 */
public class MarkerOptions {

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
