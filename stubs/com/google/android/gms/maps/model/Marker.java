/*
 * Stand-in for Google Maps (com.google.android.gms.maps, not served): a marker on the map.
 */
package com.google.android.gms.maps.model;

public class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
