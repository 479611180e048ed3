/*
 * Stand-in for Google Maps (com.google.android.gms.maps, not served): an icon, as a drawable
 * resource.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
