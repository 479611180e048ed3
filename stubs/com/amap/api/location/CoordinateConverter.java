/*
 * Stand-in for the AMap location SDK (com.amap.api.location, not served): converts
 * BD-09 points to GCJ-02, and tells whether a point lies where the map has data: mainland China,
 * Hong Kong and Macau, inside a coarse outline of them (lat/lon points, Hainan included, Taiwan and
 * the neighbouring countries left out), tested point in polygon.
 */
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {

    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double[][] MAINLAND = {
            {40.0, 124.35}, {39.6, 123.0}, {38.7, 121.2}, {37.8, 120.8}, {37.5, 122.6},
            {36.9, 122.5}, {36.0, 120.3}, {34.7, 119.5}, {32.7, 121.0}, {31.7, 121.9},
            {30.0, 122.3}, {28.0, 121.2}, {26.5, 120.1}, {25.5, 119.7}, {24.4, 118.3},
            {23.3, 116.8}, {22.6, 115.5}, {22.15, 114.45}, {22.05, 113.55}, {21.5, 111.5},
            {20.3, 111.1}, {19.5, 111.1}, {18.1, 109.6}, {18.6, 108.5}, {19.9, 109.0},
            {21.4, 109.4}, {21.5, 108.0}, {22.0, 106.7}, {22.9, 106.7}, {23.3, 105.4},
            {22.5, 103.9}, {22.8, 103.0}, {21.2, 101.7}, {21.2, 101.1}, {22.1, 99.2}, {24.0, 97.6},
            {25.5, 98.4}, {28.2, 98.3}, {28.3, 97.3}, {27.8, 91.6}, {28.3, 90.0}, {27.9, 88.1},
            {28.2, 86.0}, {30.2, 81.2}, {31.0, 79.0}, {32.5, 79.5}, {35.5, 78.0}, {35.9, 76.5},
            {37.1, 74.8}, {39.7, 73.6}, {41.0, 76.5}, {42.0, 80.2}, {44.2, 80.3}, {45.2, 82.5},
            {47.2, 85.5}, {49.1, 87.3}, {47.0, 90.6}, {45.3, 90.9}, {42.7, 96.4}, {41.6, 104.5},
            {42.7, 107.5}, {43.65, 111.98}, {45.6, 116.5}, {46.6, 119.9}, {47.7, 118.3},
            {47.9, 116.0}, {49.8, 116.7}, {50.3, 119.3}, {53.3, 121.5}, {53.55, 123.5},
            {52.9, 126.0}, {50.25, 127.55}, {49.0, 129.9}, {47.7, 132.6}, {48.4, 134.9},
            {47.0, 134.0}, {45.3, 133.1}, {45.0, 131.9}, {44.0, 131.3}, {42.9, 131.1},
            {42.4, 130.6}, {42.97, 129.85}, {42.4, 128.9}, {41.9, 128.1}, {40.9, 126.0}
    };
    private CoordType type;
    private DPoint point;

    public enum CoordType {
        /**
         * Only BAIDU is offered here, whereas the SDK's enum also names GPS and other source
         * systems.
         */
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
        // The type is only checked for null, and every point is treated as BD-09, whereas the SDK
        // converts from whichever source type was set with from().
        double x = point.getLongitude() - 0.0065, y = point.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new DPoint(z * Math.sin(theta), z * Math.cos(theta));
    }

    public boolean isAMapDataAvailable(double latitude, double longitude) {
        boolean inside = false;
        for (int i = 0, j = MAINLAND.length - 1; i < MAINLAND.length; j = i++) {
            double[] a = MAINLAND[i], b = MAINLAND[j];
            if ((a[0] > latitude) != (b[0] > latitude)
                    && longitude < a[1] + (latitude - a[0]) * (b[1] - a[1]) / (b[0] - a[0])) {
                inside = !inside;
            }
        }
        return inside;
    }
}
