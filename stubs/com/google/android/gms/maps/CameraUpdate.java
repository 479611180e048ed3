/*
 * Stand-in for Google Maps (com.google.android.gms.maps, not served): a camera move.
 */
package com.google.android.gms.maps;

public class CameraUpdate {
}
