/*
 * Extends the Google Play services location listener and redeclares its
 * onLocationChanged(Location) callback under this library's own type.
 */
package com.dorrobex.mtlmaplib;

import android.location.Location;

import com.google.android.gms.location.LocationListener;

public interface LocationChangedListener extends LocationListener
{
  void onLocationChanged(Location location);
}
