/*
 * Stand-in for Google's location API (com.google.android.gms.location, not served): the listener
 * type that the app's own location listener extends; nothing here sends fixes.
 */
package com.google.android.gms.location;

/**
 * This declares no method, whereas the real interface declares onLocationChanged(Location).
 */
public interface LocationListener {
}
