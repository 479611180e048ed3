/*
 * Stand-in for Google Maps (com.google.android.gms.maps, not served): makes marker icons.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

    /**
     * The resource id is ignored and no image is loaded.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
