/*
 * Stand-in for Google's location API (com.google.android.gms.location, not served): told of each
 * fix.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
