/*
 * Stand-in for the AMap map SDK (com.amap.api.maps, not served with the calls this code makes): the
 * map's camera: its centre and zoom level.
 */
package com.amap.api.maps.model;

public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
