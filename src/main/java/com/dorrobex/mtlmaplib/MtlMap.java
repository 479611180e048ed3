/*
 * Bridges JavaScript calls (the jsmethod_ methods) to AMap location services and to the map
 * activities, and reports every outcome to the caller's module context through
 * MouleUtils.successResult. Most results are built in the shared linkedHashMap, which is filled,
 * sent and cleared within one step. Continuous updates use their own locationlinkedHashMap
 * instead. Activity-based calls store the caller's context and start an activity for result, and
 * onActivityResult routes the reply back by request code. Continuous location needs three calls in
 * order: start creates a client with this module as listener, get registers the context that
 * receives each update, and stop tears the client down. Single fixes run through
 * AMapLocationHelper instances, with SingleAddressLocListener holding the pending context.
 */
package com.dorrobex.mtlmaplib;

import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.dorrobex.mtlmaplib.activity.MapChooseActivity;
import com.dorrobex.mtlmaplib.activity.MapExtendActivity;
import com.dorrobex.mtlmaplib.activity.MapReLocationActivity;
import com.dorrobex.mtlmaplib.activity.MapShowActivity;
import com.dorrobex.mtlmaplib.application.ESNBaseApplication;
import com.dorrobex.mtlmaplib.entity.MapShowInfo;
import com.dorrobex.mtlmaplib.utils.GPSUtil;
import com.dorrobex.mtlmaplib.utils.GsonUtils;
import com.dorrobex.mtlmaplib.utils.LogUtil;
import com.dorrobex.mtlmaplib.utils.MouleUtils;
import com.dorrobex.mtlmaplib.utils.NavigationUtils;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

public class MtlMap extends UZModule implements AMapLocationListener {
    /**
     * Shared result buffer for every call except continuous updates; each user clears it right
     * after sending, so a result never carries keys from an earlier one.
     */
    private LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
    private LinkedHashMap<String, Object> locationlinkedHashMap = new LinkedHashMap<>();
    private static final int REQUEST_CODE_MAP = 1001;
    private static final int EXTEND_CODE_MAP = 1002;
    /**
     * Holds the context of the latest openLocation or reLocation call; both use REQUEST_CODE_MAP,
     * so a second call before the first returns takes over the reply.
     */
    private UZModuleContext chooseLocationCallback;
    private UZModuleContext mapExtendCallback;
    private UZModuleContext locationCallback;

    public MtlMap(UZWebView webView) {
        super(webView);
        // Marks the privacy notice as shown and agreed as soon as the module is built, before any
        // map or location call made through it.
        MapsInitializer.updatePrivacyShow(context(),true,true);
        MapsInitializer.updatePrivacyAgree(context(),true);
    }

    public void jsmethod_updateLocationPrivacy(UZModuleContext uzModuleContext) {
        String privacyAgree;
        String privacyShow;
        String containStatus;
        //同意隐私政策
        privacyAgree = uzModuleContext.optString("privacyAgree", "didAgree");
        //展示隐私政策
        privacyShow = uzModuleContext.optString("privacyShow", "didShow");
        containStatus = uzModuleContext.optString("containStatus", "didContain");
        // Each flag is true only when the caller passed the default word or left the key out; any
        // other string gives false.
        boolean didAgree = privacyAgree.equals("didAgree");
        boolean didShow = privacyShow.equals("didShow");
        boolean didContain = containStatus.equals("didContain");
        LogUtil.logd("[updateLocationPrivacy] "+didAgree+";"+didContain+";"+didShow);
        // The parsed flags only reach the log above; both SDK calls here pass true whatever the
        // caller sent.
        MapsInitializer.updatePrivacyShow(context(),true,true);
        MapsInitializer.updatePrivacyAgree(context(),true);
    }

    public void jsmethod_getLocation(UZModuleContext uzModuleContext) {
        String type;
        type = uzModuleContext.optString("type");
        //单次定位
        if (mAMapLocationHelper == null) {
            mAMapLocationHelper = new AMapLocationHelper();
            if (mSingleAddressLocListener == null) {
                mSingleAddressLocListener = new SingleAddressLocListener();
            }
            mAMapLocationHelper.init(context(), mAMapLocationHelper.getSingleLocationOption(), mSingleAddressLocListener);
        }
        mSingleAddressLocListener.setCallBack(uzModuleContext);
        mAMapLocationHelper.startLocation();
    }


    public void jsmethod_mapLocationExtend(UZModuleContext uzModuleContext) {
        mapExtendCallback = uzModuleContext;

        String latitude = uzModuleContext.optString("latitude");
        String longitude = uzModuleContext.optString("longitude");
        // Search radius defaults to 1000 when the caller gives none.
        int distance = uzModuleContext.optInt("targetDistance", 1000);

        // Coordinates travel to the extend activity as strings; if either is missing or empty, the
        // caller gets status false with code 400 and no activity starts.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            final Intent intent = new Intent();
            intent.setClass(context(), MapExtendActivity.class);
            intent.putExtra(MapExtendActivity.EXTRA_RADIUS, distance);
            intent.putExtra(MapExtendActivity.EXTRA_LATITUDE, latitude);
            intent.putExtra(MapExtendActivity.EXTRA_LONGITUDE, longitude);
            startActivityForResult(intent, EXTEND_CODE_MAP);
        } else {
            linkedHashMap.put("status", false);
            linkedHashMap.put("code", 400);
            linkedHashMap.put("errMsg", "经纬度不能为空");
            MouleUtils.successResult(uzModuleContext, linkedHashMap);
            linkedHashMap.clear();
        }
    }

    public void jsmethod_openLocation(UZModuleContext uzModuleContext) {
        chooseLocationCallback = uzModuleContext;
        // Missing coordinates fall back to 0 and are passed on unchanged.
        double latitude = uzModuleContext.optDouble("latitude", 0);
        double longitude = uzModuleContext.optDouble("longitude", 0);
        int radius = uzModuleContext.optInt("searchRadius");
        // A negative radius is rejected with status false and the localized invalid-parameter
        // text; zero and positive values go through.
        if (radius < 0) {
            linkedHashMap.put("status", false);
            linkedHashMap.put("message", context().getString(R.string.param_invalid));
            MouleUtils.successResult(uzModuleContext, linkedHashMap);
            linkedHashMap.clear();
            return;
        }
        final Intent intent = new Intent();
        intent.setClass(context(), MapChooseActivity.class);
        intent.putExtra(MapChooseActivity.MODE, MapChooseActivity.SCHEDULE_SELECT_ADDR);
        intent.putExtra(MapChooseActivity.RADIUS, radius);
        intent.putExtra(MapChooseActivity.EXTRA_LATITUDE, latitude);
        intent.putExtra(MapChooseActivity.EXTRA_LONGITUDE, longitude);
        startActivityForResult(intent, REQUEST_CODE_MAP);

    }

    public void jsmethod_reLocation(UZModuleContext uzModuleContext) {
        chooseLocationCallback = uzModuleContext;
        double latitude = uzModuleContext.optDouble("latitude", 0);
        double longitude = uzModuleContext.optDouble("longitude", 0);
        int radius = uzModuleContext.optInt("searchRadius");
        if (radius < 0) {
            linkedHashMap.put("status", false);
            linkedHashMap.put("message", context().getString(R.string.param_invalid));
            MouleUtils.successResult(uzModuleContext, linkedHashMap);
            linkedHashMap.clear();
            return;
        }
        final Intent intent = new Intent();
        intent.setClass(context(), MapReLocationActivity.class);
        // Reuses the choose activity's extra keys and request code, so the reply comes back
        // through the same REQUEST_CODE_MAP branch as openLocation.
        intent.putExtra(MapChooseActivity.MODE, MapChooseActivity.SCHEDULE_SELECT_ADDR);
        intent.putExtra(MapChooseActivity.RADIUS, radius);
        intent.putExtra(MapChooseActivity.EXTRA_LATITUDE, latitude);
        intent.putExtra(MapChooseActivity.EXTRA_LONGITUDE, longitude);
        startActivityForResult(intent, REQUEST_CODE_MAP);

    }

    /**
     * 处理activity返回的参数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_MAP) {
            // A result with no stored caller is dropped.
            if (chooseLocationCallback == null) {
                return;
            }
            // A null intent comes back when the activity finishes without setting result data, and
            // it is reported as status false.
            if (intent != null) {
                String addr = intent.getStringExtra("addrstr");
                double latitude = intent.getDoubleExtra("latitude", 0.0d);
                double longitude = intent.getDoubleExtra("longitude", 0.0d);
                int mapLevel = intent.getIntExtra("zoom", 1);
                linkedHashMap.put("status", true);
                linkedHashMap.put("address", addr);
                linkedHashMap.put("latitude", latitude);
                linkedHashMap.put("longitude", longitude);
                LogUtil.logd("[jsmethod_openLocation] latitude ===" + latitude + "; longitude ===" + longitude);
                MouleUtils.successResult(chooseLocationCallback, linkedHashMap);
                linkedHashMap.clear();
            } else {
                linkedHashMap.put("status", false);
                MouleUtils.successResult(chooseLocationCallback, linkedHashMap);
                linkedHashMap.clear();
            }
        }
        if (requestCode == EXTEND_CODE_MAP) {
            if (mapExtendCallback == null) {
                return;
            }

            if (intent != null) {
                String addr = intent.getStringExtra("addrstr");
                // The extend activity returns coordinates and distance as strings; they are turned
                // into numbers before being sent.
                String currentLatitude = intent.getStringExtra("latitude");
                String currentLongitude = intent.getStringExtra("longitude");
                int currentDistance = Integer.parseInt(intent.getStringExtra("distance"));
                linkedHashMap.put("status", true);
                linkedHashMap.put("address", addr);
                linkedHashMap.put("currentLatitude", Double.parseDouble(currentLatitude));
                linkedHashMap.put("currentLongitude", Double.parseDouble(currentLongitude));
                linkedHashMap.put("distance", currentDistance);
                LogUtil.logd("[jsmethod_openLocation] latitude ===" + currentLatitude
                        + "; longitude ===" + currentLongitude);
                MouleUtils.successResult(mapExtendCallback, linkedHashMap);
                linkedHashMap.clear();
            } else {
                linkedHashMap.put("status", false);
                MouleUtils.successResult(mapExtendCallback, linkedHashMap);
                linkedHashMap.clear();
            }
        }
    }


    public void jsmethod_markAndNavigationDestination(UZModuleContext uzModuleContext) {
        MapShowInfo mapShowInfo;
        LogUtil.logd("[jsmethod_markAndNavigationDestination] mapShowInfo ==" + uzModuleContext.get().toString());
        // The whole parameter object is mapped onto MapShowInfo via Gson; an empty one makes the
        // activity start with null.
        if (!TextUtils.isEmpty(uzModuleContext.get().toString())) {
            mapShowInfo = GsonUtils.fromJson(uzModuleContext.get().toString(), MapShowInfo.class);
            LogUtil.logd("[jsmethod_markAndNavigationDestination] mapShowInfo ==" + mapShowInfo.toString());
        } else {
            mapShowInfo = null;
        }
        MapShowActivity.start(context(), mapShowInfo);
    }

    public void jsmethod_openMapToNavi(UZModuleContext uzModuleContext) {
        String type = uzModuleContext.optString("type");
        double latitude = uzModuleContext.optDouble("latitude");
        double longitude = uzModuleContext.optDouble("longitude");

        LogUtil.logd("[jsmethod_openMapToNavi] type===" + type);
        // Unknown types do nothing and send no result.
        switch (type) {
            case "GAODE":
                NavigationUtils.getGaodeNav(context(), "", latitude, longitude);
                break;
            case "TENCENT":
                NavigationUtils.getTencentNav(context(), "", latitude, longitude);
                break;
            case "BAIDU":
                NavigationUtils.getBaiduNav(context(), "", latitude, longitude);
                break;
            default:
                break;
        }
    }


    /**
     * Non-null exactly while continuous location runs; stop resets it to null so the next start
     * builds a fresh client.
     */
    private AMapLocationClient mLocationClient;

    /**
     * Only the first call after a stop creates and starts the client; calls while it runs neither
     * restart it nor send a result.
     */
    public void jsmethod_continuousLocationStart(UZModuleContext uzModuleContext) {
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(context());
                mLocationClient.setLocationOption(getLocationOption());
                //设置定位回调监听
                mLocationClient.setLocationListener(this);
                //开始定位
                mLocationClient.startLocation();
                linkedHashMap.put("status", true);
                MouleUtils.successResult(uzModuleContext, linkedHashMap);
                linkedHashMap.clear();
            } catch (Exception e) {
                e.printStackTrace();
                linkedHashMap.put("status", false);
                linkedHashMap.put("message", e.getMessage());
                MouleUtils.successResult(uzModuleContext, linkedHashMap);
                linkedHashMap.clear();
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        LogUtil.logd("[onLocationChanged] location ===" + location);
        locationCallBack(location);
    }

    private void locationCallBack(AMapLocation location) {
        // Updates arriving before jsmethod_continuousLocationGet has registered a context, or
        // after stop, are dropped.
        if (locationCallback != null) {
            // Error code 0 marks a good fix; any other code, or a null location, sends status
            // false with a message joined as info--code--detail.
            if (location != null && location.getErrorCode() == 0) {
                locationlinkedHashMap.put("status", true);
                locationlinkedHashMap.put("lon", location.getLongitude());
                locationlinkedHashMap.put("lat", location.getLatitude());
                locationlinkedHashMap.put("address", location.getAddress());
                locationlinkedHashMap.put("city", location.getCity());
                locationlinkedHashMap.put("cityCode", location.getCityCode());
                locationlinkedHashMap.put("accuracy", location.getAccuracy());
                locationlinkedHashMap.put("speed", location.getSpeed());
                locationlinkedHashMap.put("province", location.getProvince());
                locationlinkedHashMap.put("time", UZCoreUtil.formatDate(location.getTime()));
            } else {
                locationlinkedHashMap.put("status", false);
                locationlinkedHashMap.put("message", location != null ? location.getErrorInfo() + "--" + location.getErrorCode() + "--" + location.getLocationDetail() : "location is null");
            }
            MouleUtils.successResult(locationCallback, locationlinkedHashMap);
            locationlinkedHashMap.clear();
        }

    }

    /**
     * Registers the context that receives every later update; a new call replaces the previous
     * receiver.
     */
    public void jsmethod_continuousLocationGet(UZModuleContext uzModuleContext) {
        locationCallback = uzModuleContext;
    }

    public void jsmethod_continuousLocationStop(UZModuleContext uzModuleContext) {
        if (mLocationClient != null) {
            // Stopping also clears the single-fix listener's pending callback, so an outstanding
            // getLocation gets no reply; nothing happens at all if continuous location was never
            // started.
            if (mSingleAddressLocListener != null) {
                mSingleAddressLocListener.setCallBack(null);
            }
            locationCallback = null;
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    /**
     * Serves getLocation only; isInChina uses mInChinaLocationHelper so the two never share a
     * listener.
     */
    private AMapLocationHelper mAMapLocationHelper;
    private AMapLocationHelper mInChinaLocationHelper;
    private SingleAddressLocListener mSingleAddressLocListener;
    /**
     * Result of the latest isInChina fix; stays true until a fix proves otherwise.
     */
    private boolean isInMainLand = true;

    public void jsmethod_isInChina(UZModuleContext uzModuleContext) {

        // Read once per call and captured by the listener below.
        boolean isGoogleEnable = GPSUtil.isGoogleMapEnable();
        LogUtil.logd("isGoogleEnable===" + isGoogleEnable);
        if (null == mInChinaLocationHelper) {
            mInChinaLocationHelper = new AMapLocationHelper();
        }
        // Its own helper, so a pending getLocation keeps its listener; the one-shot listener
        // destroys the helper after the first fix.
        mInChinaLocationHelper.init(context(), mInChinaLocationHelper.getSingleLocationOption(), new
                AMapLocationListener() {

                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        LogUtil.logd("[onLocationChanged] location2 ===" + location);
                        if (location != null) {
                            // A failed fix (nonzero error code) counts as mainland; otherwise
                            // mainland means AMap has data at the fixed coordinates.
                            isInMainLand = location.getErrorCode() != 0
                                    || AMapLocationHelper.isAMapDataAvailable(ESNBaseApplication.getContext(),
                                    location.getLatitude(), location.getLongitude());
                            mInChinaLocationHelper.stopLocation();
                            mInChinaLocationHelper.destroyLocation();
                            mInChinaLocationHelper = null;
                            // isInChina is false only when outside the mainland and Google Maps is
                            // enabled; for example a fix abroad without Google Maps still reports
                            // true.
                            if (!isInMainLand && isGoogleEnable) {
                                /**
                                 * 不在大陆使用高德定位，不适用高德地图
                                 */
                                linkedHashMap.put("status", true);
                                linkedHashMap.put("isInChina", false);
                                MouleUtils.successResult(uzModuleContext, linkedHashMap);
                                linkedHashMap.clear();
                            } else {
                                linkedHashMap.put("status", true);
                                linkedHashMap.put("isInChina", true);
                                MouleUtils.successResult(uzModuleContext, linkedHashMap);
                                linkedHashMap.clear();
                            }
                        } else {
                            // On a null location the helper is not stopped or destroyed and the
                            // caller gets status false.
                            linkedHashMap.put("status", false);
                            MouleUtils.successResult(uzModuleContext, linkedHashMap);
                            linkedHashMap.clear();
                        }
                    }
                });
        mInChinaLocationHelper.startLocation();
    }


    /**
     * Builds the continuous-mode options: high accuracy without GPS first, a 10000 ms network
     * timeout, updates every 3000 ms with address text, and cache disabled so each update is a new
     * fix.
     */
    public AMapLocationClientOption getLocationOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mOption.setGpsFirst(false);

        mOption.setHttpTimeOut(10000);

        //连续定位
        mOption.setOnceLocation(false);

        //设置发送定位请求的时间间隔
        mOption.setInterval(3000);

        //设置是否返回地址描述
        mOption.setNeedAddress(true);

        // 设置是否开启缓存
        mOption.setLocationCacheEnable(false);

        return mOption;
    }


}
