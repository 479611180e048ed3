/*
 * Stand-in for Google Maps (com.google.android.gms.maps, not served): an icon.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
