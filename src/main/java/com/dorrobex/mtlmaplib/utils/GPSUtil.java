/*
 * Static entry points for map code, both passing straight through to MapManager and
 * AMapLocationHelper.
 */
package com.dorrobex.mtlmaplib.utils;

import com.dorrobex.mtlmaplib.AMapLocationHelper;
import com.dorrobex.mtlmaplib.manage.MapManager;

/**
 * 坐标与地图服务工具类
 */
public class GPSUtil {

    public static boolean isGoogleMapEnable() {
        return MapManager.isGoogleMapEnable();
    }

    /**
     * 高德坐标系转百度, ordered {lat, lng}
     */
    public static double[] gcj02_To_Bd09(double lat, double lng) {
        return AMapLocationHelper.toBaiduCoordinate(lat, lng);
    }
}
