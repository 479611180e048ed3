/*
 * Stand-in for the AMap map SDK (com.amap.api.maps, not served with the calls this code makes): the
 * map's controls, which this map view does not draw.
 */
package com.amap.api.maps;

public class UiSettings {

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setLogoPosition(int position) {
    }
}
