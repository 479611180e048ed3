/*
 * Stand-in for the AMap map SDK (com.amap.api.maps, not served with the calls this code makes): map
 * option constants.
 */
package com.amap.api.maps;

public class AMapOptions {

    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;
}
