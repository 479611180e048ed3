/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served): converts
 * BD-09 points to GCJ-02, and tells whether a point lies where the map has data (the mainland
 * bounds, Taiwan included).
 */
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private CoordType type;
    private DPoint point;

    public enum CoordType {
        BAIDU
    }

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        this.type = type;
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        this.point = point;
        return this;
    }

    public DPoint convert() throws Exception {
        if (point == null || type == null) {
            throw new IllegalStateException("no point or type");
        }
        double x = point.getLongitude() - 0.0065, y = point.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new DPoint(z * Math.sin(theta), z * Math.cos(theta));
    }

    public boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.56 && longitude >= 73.66 && longitude <= 135.05;
    }
}
