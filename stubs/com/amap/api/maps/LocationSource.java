/*
 * Stand-in for the AMap map SDK (com.amap.api.maps, not served with the calls this code makes): what
 * feeds the map's my-location layer: the map activates it when that layer is turned on.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
