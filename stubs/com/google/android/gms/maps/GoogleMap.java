/*
 * Stand-in for Google Maps (com.google.android.gms.maps, not served): the map: it renders no
 * tiles, camera or markers.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private final UiSettings uiSettings = new UiSettings();

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * This does nothing, whereas the real map moves its camera.
     */
    public void moveCamera(CameraUpdate update) {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker();
    }
}
