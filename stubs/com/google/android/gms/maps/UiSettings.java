/*
 * Stand-in for Google Maps (com.google.android.gms.maps, not served): the map's controls.
 */
package com.google.android.gms.maps;

public class UiSettings {

    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
