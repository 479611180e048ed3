/*
 * Stand-in for Google Maps (com.google.android.gms.maps, not served): the map's controls, which it does
 * not draw.
 */
package com.google.android.gms.maps;

public class UiSettings {

    /**
     * The value is ignored and no zoom buttons appear.
     */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
