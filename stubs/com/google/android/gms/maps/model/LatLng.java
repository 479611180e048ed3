/*
 * Stand-in for Google Maps (com.google.android.gms.maps, not served): a point in degrees.
 */
package com.google.android.gms.maps.model;

public class LatLng {

    /**
     * Both values are dropped, whereas the real LatLng keeps them as fields.
     */
    public LatLng(double latitude, double longitude) {
    }
}
