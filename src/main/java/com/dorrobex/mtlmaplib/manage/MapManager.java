/*
 * Decides whether the app should show AMap or Google maps, runs the caller's matching task and
 * reports the chosen MapType. getMapType can first act on an "in China" flag cached in shared
 * preferences. If both location permissions are granted, it then starts a single AMap location
 * fix. The listener may run a task a second time, stores the new verdict back into preferences and
 * releases the location helper. runTask checks for Google services on a pool thread and posts the
 * task and callback to the main handler, so a device without them always gets Amap. getAddress
 * sends reverse geocoding to MapApiManager or AMapLocationHelper, depending on the map type.
 */
package com.dorrobex.mtlmaplib.manage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.support.v4.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.dorrobex.mtlmaplib.AMapLocationHelper;
import com.dorrobex.mtlmaplib.ESNConstants;
import com.dorrobex.mtlmaplib.ICallback;
import com.dorrobex.mtlmaplib.IMThreadPoolExecutor;
import com.dorrobex.mtlmaplib.application.ESNBaseApplication;
import com.dorrobex.mtlmaplib.utils.LogUtil;
import com.dorrobex.mtlmaplib.utils.SharedPreferencesUtil;
import com.dorrobex.mtlmaplib.utils.SystemTool;

public class MapManager {
    private static final String TAG = MapManager.class.getSimpleName();

    /**
     * Returns null when either location permission is missing; the cached task may already have
     * run by then. Otherwise it returns a handle that stops the pending fix. With useCacheFirst
     * false, nothing runs until a location arrives.
     */
    public static ILocationReleaseHelper getMapType(boolean useCacheFirst,final Runnable chinaTask, final Runnable foreignTask, final ICallback<MapType> callback) {
        boolean inChina=false;
        //了解当前的当前的map位置类型;
        if (useCacheFirst){
            //1 先用缓存数据执行一遍
            inChina = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), ESNConstants.PREFS_KEY_IS_IN_CHINA, true);
            runTask(inChina,chinaTask,foreignTask,callback);
        }
        // A final copy is needed because the anonymous listener below can only capture effectively
        // final locals.
        final boolean isInChina =inChina;
        //定位出在国内还是国外
        if (ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // A one-element array lets both the release handle and the listener clear the same helper;
        // once it is nulled, further release calls only log.
        final AMapLocationHelper[] locationHelper = {new AMapLocationHelper()};
        final ILocationReleaseHelper locationReleaseHelper =new ILocationReleaseHelper() {
            @Override public void release() {
                LogUtil.log(TAG, "locationReleaseHelper release..."+locationHelper[0]);
                if (locationHelper[0] != null) {
                    locationHelper[0].stopLocation();
                    locationHelper[0].destroyLocation();
                    locationHelper[0] = null;
                }
            }
        };
        // Example: useCacheFirst true and a cached false give hasRunForeignTask true and
        // hasRunChinaTask false, so the listener runs only the branch that can overturn that
        // guess. Both flags are false when the cache was not used.
        final boolean hasRunForeignTask = useCacheFirst && !isInChina;
        final boolean hasRunChinaTask = useCacheFirst && isInChina;
        locationHelper[0].init(ESNBaseApplication.getContext(), getOnceLocationOption(),
                new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        LogUtil.logd("getMapType onLocationChanged:"+aMapLocation+" locationHelper:"+locationHelper[0]);
                        if (aMapLocation != null){
                            // When the cache said "foreign", the China path runs only if the fix
                            // does not confirm a foreign location. The callback can then fire
                            // twice.
                            if (hasRunForeignTask) {//拥有国外 task已经执行,则直接返回.
                                LogUtil.logd("getMapType hasRunForeignTask==="+ hasRunForeignTask);
                                // A failed fix (any non-zero error code) or a point inside AMap
                                // coverage switches to the China task and caches true. A
                                // successful fix outside coverage leaves the foreign result as it
                                // is.
                                if (aMapLocation.getErrorCode() != 0 ||
                                        AMapLocationHelper.isAMapDataAvailable(ESNBaseApplication.getContext(), aMapLocation.getLatitude(), aMapLocation.getLongitude())) {
                                    runTask(true,chinaTask,foreignTask,callback);
                                    SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), ESNConstants.PREFS_KEY_IS_IN_CHINA, true);
                                }
                            } else {
                                // Foreign is chosen only when the fix succeeded and the point lies
                                // outside AMap coverage; the verdict is cached for the next call.
                                if (aMapLocation.getErrorCode() == 0 &&
                                            !AMapLocationHelper.isAMapDataAvailable(ESNBaseApplication.getContext(), aMapLocation.getLatitude(), aMapLocation.getLongitude())) {
                                        //判断定位类型
                                    if (!hasRunForeignTask) {
                                        runTask(false,chinaTask,foreignTask,callback);
                                        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), ESNConstants.PREFS_KEY_IS_IN_CHINA, false);
                                    }
                                }else {
                                    // Failed fixes land here too, so an error defaults to China.
                                    // The task is skipped when the cached pass already ran the
                                    // China path.
                                    if (!hasRunChinaTask) {
                                        runTask(true,chinaTask,foreignTask,callback);
                                        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), ESNConstants.PREFS_KEY_IS_IN_CHINA, true);
                                    }
                                }
                            }
                            // Release happens after any non-null location, so each call handles
                            // one fix. A null location leaves the helper running until the caller
                            // releases it.
                            locationReleaseHelper.release();
                        }
                    }
                });
        // Must follow init, which attaches the option and listener that this fix reports to.
        locationHelper[0].startLocation();

return locationReleaseHelper;
    }
    /**
     * isGoogleMapEnable reads the package list off the main thread; the task and the callback then
     * run on the main thread. Example: isInChina false on a device without Google services still
     * runs chinaTask and reports Amap.
     */
    private static void runTask(final boolean isInChina,final Runnable chinaTask, final Runnable foreignTask, final ICallback<MapType> callback) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override public void run() {
                final boolean googleMapEnable = isGoogleMapEnable();
                LogUtil.logd("[MapManager] googleMapEnable ==="+googleMapEnable);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (isInChina||!googleMapEnable){
                            if (chinaTask != null) {
                                chinaTask.run();
                            }
                            if (callback != null) {
                                callback.onResult(MapType.Amap);
                            }

                        }else{
                            if (foreignTask != null) {
                                foreignTask.run();
                            }
                            if (callback != null) {
                                callback.onResult(MapType.Google);
                            }
                        }
                    }
                });

            }
        });
    }
    /**
     * Both Google service packages must be installed; any exception while checking counts as
     * unavailable.
     */
    public static boolean isGoogleMapEnable() {
        boolean res = false;
        try {
            boolean gsfEnable = SystemTool.isAvilible(ESNBaseApplication.getContext(), "com.google.android.gsf");
            String gmsPackageName = "com.google.android.gms";
            boolean gmsEnable = SystemTool.isAvilible(ESNBaseApplication.getContext(), gmsPackageName);
            LogUtil.log("sign", "google enable   gsfEnable:" + gsfEnable + " gmsEnable:" + gmsEnable);
            if (gsfEnable && gmsEnable) {
                res = true;
            }
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * A single, latest fix with the location cache disabled, so the result reflects where the
     * device is now.
     */
    private static AMapLocationClientOption getOnceLocationOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        mOption.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(true);
        mOption.setLocationCacheEnable(false);
        return mOption;
    }
    /**
     * location must not be null, because it is read directly. Any type other than Google,
     * including null, goes to the AMap geocoder.
     */
    public static void getAddress(MapType type,final Location location, final ICallback<String> callback) {
        if (MapType.Google == type) {
            MapApiManager.getAddress(String.valueOf(location.getLatitude()),String.valueOf( location.getLongitude()), new ICallback<String>() {
                @Override
                public void onResult(String result) {
                    if (callback!=null){
                        callback.onResult(result);
                    }

                }
            });
        } else {
            AMapLocationHelper.executeGeoCoder(ESNBaseApplication.getContext(),new LatLonPoint(location.getLatitude(), location.getLongitude()), new AMapLocationHelper.AddressNameListener() {
                @Override public void getAddressName(String address) {
                    if (callback!=null){
                        callback.onResult(address);
                    }
                }
            });
        }
    }
    public enum MapType {
        Amap, Google
    }
    /**
     * Returned by getMapType so the caller can stop an outstanding location request, for example
     * when the screen that asked goes away.
     */
    public interface ILocationReleaseHelper {
        void release();
    }
}
