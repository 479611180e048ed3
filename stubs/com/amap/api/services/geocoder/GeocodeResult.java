/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not served): the answer of a
 * forward geocode, which this code never asks for.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
