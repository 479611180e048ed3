/*
 * Starts route planning in an installed third-party map app, using a destination name and
 * coordinates. Each method checks the app's package with SystemTool.isAvilible. If the app is
 * installed, it builds that app's own URI scheme and starts a VIEW intent on the given context. If
 * it is not, it opens the app's store page instead. Only the Baidu path converts coordinates, from
 * GCJ-02 to BD-09 through GPSUtil, before they go into the URI; the other two pass latitude and
 * longitude through unchanged.
 */
package com.dorrobex.mtlmaplib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * 导航工具类
 */
public class NavigationUtils {
    /**
     * 百度地图对应的包名
     */
    public static final String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";
    /**
     * 高德地图对应的包名
     */
    public static final String GAODEMAP_PACKAGENAME = "com.autonavi.minimap";
    /**
     * 腾讯地图对应的包名
     */
    public static final String TENCENTMAP_PACKAGE = "com.tencent.map";


    /**
     * 打开高德地图导航功能
     *
     * @param address   终点地址
     * @param latitude  终点纬度
     * @param longitude 终点经度
     */
    public static void getGaodeNav(Context context, String address, double latitude, double longitude) {
        // The install check runs first, because starting an intent for a scheme that no installed
        // app handles throws ActivityNotFoundException.
        if (SystemTool.isAvilible(context, GAODEMAP_PACKAGENAME)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            StringBuilder stringBuffer = new StringBuilder();
            // Destination name is URI-encoded and coordinates go into the URI as given. dev=0 and t=2 select the
            // options described beside them.
            stringBuffer.append("androidamap://route?sourceApplication=")//打开的高德地图网址(打开的包名+操作)
                    .append(UZCoreUtil.getAppName())//当前的项目名称
                    .append("&dname=")//终点名称
                    .append(Uri.encode(address))
                    .append("&dlat=")//终点纬度
                    .append(latitude)
                    .append("&dlon=")//终点经度
                    .append(longitude)
                    .append("&dev=0")//起点设置
                    .append("&t=2");//交通方式(包括0表示驾车,2表示公交,3表示步行)
            intent.setData(android.net.Uri.parse(stringBuffer.toString()));
            // No new-task flag is added, so context should be an Activity; starting from an
            // application context throws on Android.
            context.startActivity(intent);
        } else {
            SystemTool.openAppStore(context, GAODEMAP_PACKAGENAME);
        }
    }

    /**
     * 跳转到百度地图
     */
    public static void getBaiduNav(Context context, String address, double lat, double lng) {
        if (SystemTool.isAvilible(context, BAIDUMAP_PACKAGENAME)) {
            Intent intent = new Intent();
            // Coordinates are expected in GCJ-02, and the converted pair's two elements go into
            // destination in the order GPSUtil returns them.
            double[] baiduPoint = GPSUtil.gcj02_To_Bd09(lat, lng);
            StringBuffer baiduUri = new StringBuffer();
            baiduUri.append("baidumap://map/direction")
                    .append("?destination=").append(baiduPoint[0])
                    .append(",").append(baiduPoint[1])
                    .append("&mode=driving");
            intent.setData(Uri.parse(baiduUri.toString()));
            context.startActivity(intent);
        } else {
            SystemTool.openAppStore(context, BAIDUMAP_PACKAGENAME);
        }
    }

    /**
     * 打开腾讯地图导航
     */
    public static void getTencentNav(Context context, String address, double latitude, double longitude) {
        if (SystemTool.isAvilible(context, TENCENTMAP_PACKAGE)) {
            Intent intent = new Intent();
            StringBuffer tencentUri = new StringBuffer();
            // The address is URI-encoded and tocoord is written as latitude,longitude.
            tencentUri.append("qqmap://map/routeplan")
                    .append("?type=").append("walk")
                    .append("&to=").append(Uri.encode(address))
                    .append("&tocoord=").append(latitude)
                    .append(",").append(longitude)
                    .append("&referer=''");
            intent.setData(Uri.parse(tencentUri.toString()));
            context.startActivity(intent);
        } else {
            SystemTool.openAppStore(context, TENCENTMAP_PACKAGE);
        }
    }
}
