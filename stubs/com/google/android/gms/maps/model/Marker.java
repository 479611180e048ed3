/*
 * Stand-in for Google Maps (com.google.android.gms.maps, not served): a marker on the map.
 */
package com.google.android.gms.maps.model;

/**
 * This has no methods, whereas a real marker can be moved or removed.
 */
public class Marker {
}
