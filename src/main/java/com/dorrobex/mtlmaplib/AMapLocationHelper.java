/*
 * Wraps the AMap location SDK. An instance owns one location client whose lifecycle runs init,
 * then start and stop calls, then destroyLocation, and each start or stop call does nothing while
 * no client exists. Static helpers work independently of any instance. They convert coordinates
 * into AMap's system through the SDK converter, or out of it to Baidu's by a closed-form formula.
 * They also test whether a point lies in a circle and reverse-geocode a point to a formatted
 * address delivered through AddressNameListener. Geocoding and map language follow
 * MapInjectManager's current language, which maps to English only on an exact match with its
 * English code.
 */
package com.dorrobex.mtlmaplib;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorrobex.mtlmaplib.manage.MapInjectManager;

public class AMapLocationHelper {
    private static final String TAG = "AMapLocationHelper";
    /**
     * Scale factor applied to the coordinates inside the small sine and cosine offset terms of
     * toBaiduCoordinate.
     */
    private static final double X_PI = 52.35987755982988;
    /**
     * Null until init succeeds and again after destroyLocation; isNotLiving and every start or
     * stop call check this field.
     */
    private AMapLocationClient mLocationClient = null;
    private AMapLocationListener mLocationListener;

    /**
     * Builds the client once from the application context, so it does not hold the caller's
     * Activity; later calls reuse it and only replace the listener and option. A null context or a
     * constructor exception leaves the client null, which isNotLiving then reports.
     */
    public void init(Context context, AMapLocationClientOption locationOption, AMapLocationListener locationListener) {
        if (context == null) {
            return;
        }
        try {
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(context.getApplicationContext());
            }
            // Kept so destroyLocation can unregister the same listener instance that was set here.
            this.mLocationListener = locationListener;
            mLocationClient.setLocationListener(mLocationListener);
            mLocationClient.setLocationOption(locationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isNotLiving() {
        return mLocationClient == null;
    }

    /**
     * Builds a one-shot, high-accuracy request that does not wait for GPS first, asks for an
     * address, uses an HTTP timeout of 10000 and disables the location cache, so each fix is
     * fresh.
     */
    public AMapLocationClientOption getSingleLocationOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(10000);
        mOption.setOnceLocation(true);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(true);
        mOption.setLocationCacheEnable(false);
        return mOption;
    }

    public void startLocation() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    public void startAssistantLocation(WebView webview) {
        if (mLocationClient != null) {
            mLocationClient.startAssistantLocation(webview);
        }
    }

    public void stopAssistantLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopAssistantLocation();
        }
    }

    public void destroyLocation() {
        if (mLocationClient == null) {
            return;

        }
        // Unregisters before destroying, then clears the field so that a later init builds a new
        // client.
        mLocationClient.unRegisterLocationListener(mLocationListener);
        mLocationClient.onDestroy();
        mLocationClient = null;
    }

    public static DPoint fromBaiduCoordinate(double latitude, double longtitude, Context context) {
        return fromOtherCoordinate(latitude, longtitude, context, CoordinateConverter.CoordType.BAIDU);
    }

    /**
     * Returns null when either input is exactly 0.0 or when the converter throws. For example,
     * (0.0, 116.4) skips conversion and yields null, so callers must check the result.
     */
    public static DPoint fromOtherCoordinate(double latitude, double longtitude, Context context, CoordinateConverter.CoordType coordType) {
        DPoint desLatLng = null;
        if (latitude != 0.0d && longtitude != 0.0d) {
            DPoint srcLatLng = new DPoint(latitude, longtitude);
            CoordinateConverter converter = new CoordinateConverter(context);
            converter.from(coordType);
            try {
                converter.coord(srcLatLng);
                desLatLng = converter.convert();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return desLatLng;
    }


    /**
     * 高德坐标系转百度
     */
    public static double[] toBaiduCoordinate(double gcjLat, double gcjLng) {
        // Here x is longitude and y is latitude, but the returned array is ordered {lat, lng}.
        // Worked case: (0, 0) gives z = 0 and theta = 0.000003, so the result is {0.006, 0.0065},
        // leaving only the fixed offsets.
        double x = gcjLng, y = gcjLat;
        //z：距离中心经纬度距离；theta:弧度夹角
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        //百度纬度(lat)、经度(lng)
        double bdLat = z * Math.sin(theta) + 0.006;
        double bdLng = z * Math.cos(theta) + 0.0065;
        return new double[]{bdLat, bdLng};
    }

    /**
     * Builds a Circle with null delegates only to reuse its contains test; the circle is not
     * attached to any map.
     */
    public static boolean isCircleContainsPoint(LatLng center, double radius, LatLng latLng) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(center);
        circleOptions.radius(radius);
        Circle circle = new Circle(null, circleOptions, null);
        return circle.contains(latLng);
    }


    /**
     * Sets the service language first so the returned address follows the current app language. If
     * GeocodeSearch cannot be built, the method returns and the listener is never called.
     */
    public static void executeGeoCoder(Context context, LatLonPoint latLonPoint, final AddressNameListener addressNameListener) {
        setLanguage();
        GeocodeSearch geocoderSearch = null;
        try {
            geocoderSearch = new GeocodeSearch(context);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        if (geocoderSearch == null) {
            return;
        }
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A failure code, a null result or an empty formatted address is reported as an
                // empty string rather than skipped, so the listener hears back on failure too.
                if (addressNameListener != null) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        if (result != null && result.getRegeocodeAddress() != null
                                && !TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress())) {
                            addressNameListener.getAddressName(
                                    result.getRegeocodeAddress().getFormatAddress());
                        } else {
                            addressNameListener.getAddressName("");
                        }
                    } else {
                        addressNameListener.getAddressName("");
                    }
                }

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
        // Searches within a 200 radius of the point, treating it as AMap coordinates. The result
        // arrives later on the listener, not as a return value.
        RegeocodeQuery mQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(mQuery);
    }


    public static boolean isAMapDataAvailable(Context context, double latitude, double longitude) {
        CoordinateConverter coordinateConverter = new CoordinateConverter(context);
        return coordinateConverter.isAMapDataAvailable(latitude, longitude);
    }

    public static AMapLocationClientOption.GeoLanguage getGeoLanguage() {
        String curLang = MapInjectManager.getInstance().getCurLanguage();
        // Chooses English only when the current language is non-empty and exactly equals the
        // configured English code; anything else, including null, falls back to DEFAULT.
        boolean lang_us = !TextUtils.isEmpty(curLang) && TextUtils.equals(curLang, MapInjectManager.getInstance().getLanguageEn());
        return lang_us ? AMapLocationClientOption.GeoLanguage.EN : AMapLocationClientOption.GeoLanguage.DEFAULT;
    }

    public static String getMapLanguage() {
        String curLang = MapInjectManager.getInstance().getCurLanguage();
        boolean lang_us = !TextUtils.isEmpty(curLang) && TextUtils.equals(curLang, MapInjectManager.getInstance().getLanguageEn());
        // Uses the same check as getGeoLanguage but returns map codes; "zh_cn" here differs in
        // form from the "zh-CN" that setLanguage sends.
        return lang_us ? "en" : "zh_cn";
    }

    public static void setLanguage() {
        String curLang = MapInjectManager.getInstance().getCurLanguage();
        boolean lang_us = !TextUtils.isEmpty(curLang) && TextUtils.equals(curLang, MapInjectManager.getInstance().getLanguageEn());
        // Writes to the ServiceSettings singleton, so the choice applies to every later search in
        // the process, not just the next one.
        ServiceSettings.getInstance().setLanguage(lang_us ? "en" : "zh-CN");
    }

    public interface AddressNameListener {
        void getAddressName(String addressName);
    }

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
        }
    };
}
