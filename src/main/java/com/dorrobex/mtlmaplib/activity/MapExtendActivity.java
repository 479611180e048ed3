/*
 * Shows a map centred on a target coordinate taken from intent extras, with a marker and a grey
 * circle of the requested radius around it, and looks up the device's own position. Enabling
 * location on the map makes it call activate, which starts a location helper; the first successful
 * fix is stored, marked on the map, and stops further updates. Tapping the right text of the nav
 * bar returns that fix's address and coordinates, plus its straight-line distance to the target,
 * as string extras with RESULT_OK. Without a fix, it only shows a failure toast.
 */
package com.dorrobex.mtlmaplib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dorrobex.mtlmaplib.AMapLocationHelper;
import com.dorrobex.mtlmaplib.R;
import com.dorrobex.mtlmaplib.utils.LogUtil;
import com.dorrobex.mtlmaplib.utils.ToastUtil;
import com.dorrobex.mtlmaplib.view.NavBar;
import com.uzmap.pkg.uzkit.UZUtility;

public class MapExtendActivity extends MFragmentActivity2
        implements LocationSource, AMapLocationListener {

    /**
     * Input keys: latitude and longitude are read as strings and parsed, the radius as an int; the
     * result intent reuses the literal names latitude and longitude.
     */
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_RADIUS = "targetDistance";
    private static final String AMAP_LAST_LOCATION = "amap_last_location";
    private String TAG = MapExtendActivity.class.getName();
    private MapView mMapView = null;
    /**
     * 目标位置的坐标
     */
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * Zoom level for the first camera move onto the target.
     */
    int zoom = 14;
    /**
     * Circle radius around the target, defaulting to 1000 when the intent carries no such int
     * extra.
     */
    int radius;
    String address = "";
    private AMapLocationClientOption mAMapLocationClientOption;
    private LocationSource.OnLocationChangedListener mListener;
    private AMap mAmap;
    private AMapLocation mAmapLocation;
    private AMapLocationHelper mAMapLocationHelper;
    /**
     * Location request interval in milliseconds.
     */
    private static final int UPDATE_TIME = 500;

    @Override
    protected void init(Bundle savedInstanceState) {

        // The layout must be set before any findViewById call; this runs from the base onCreate.
        setContentView(R.layout.ckp_activity_map_extend);
        NavBar bt = (NavBar) findViewById(R.id.nav_bar);
        bt.setRightMode(NavBar.RightMode.TEXT);
        bt.setRightText(getString(R.string.ok));
        // One listener serves the whole nav bar and dispatches on the clicked view's id: the left
        // button goes back and the right text returns the location.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.nav_left_bt) {
                    onBackPressed();
                }
                if (v.getId() == R.id.nav_right_tv) {
                    sendLocation();
                }
            }
        });

        // parseDouble throws if the extra is missing or not numeric, so callers must pass text
        // such as "31.23".
        latitude = Double.parseDouble(this.getIntent().getStringExtra(EXTRA_LATITUDE));
        longitude = Double.parseDouble(this.getIntent().getStringExtra(EXTRA_LONGITUDE));
        radius = this.getIntent().getIntExtra(EXTRA_RADIUS, 1000);

        initAMap(savedInstanceState);
    }

    private void initAMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.bmapsView);
        mMapView.setVisibility(View.VISIBLE);
        // The MapView needs the saved state before getMap, and the lifecycle calls forwarded in
        // onPause, onResume and onDestroy.
        mMapView.onCreate(savedInstanceState);
        mAmap = mMapView.getMap();
        // Location is switched off, the source is set to this activity, then location is switched
        // on, so the map calls activate on this object.
        mAmap.setMyLocationEnabled(false);
        mAmap.setLocationSource(this);//设置了定位的监听
        mAmap.getUiSettings().setMyLocationButtonEnabled(false);//不显示自己的定位按钮
        mAmap.setMyLocationEnabled(true);
        mAmap.setMapLanguage(AMapLocationHelper.getMapLanguage());
        mAmap.getUiSettings().setZoomControlsEnabled(false);
        mAmap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        mAmap.getUiSettings().setScaleControlsEnabled(true);

        //将地图移动到目标点
        LatLng latlng = new LatLng(latitude, longitude);
        // Opens on the target, not on the user, at the fixed zoom.
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));

        mMapView.setDrawingCacheEnabled(true);

        //显示一个中心的位置图标和一个灰色的圆
        addCirdle(latlng, radius);
    }

    /**
     * 以指定中心点画圆
     *
     * @param latLng 圆心
     * @param radius 半径
     */
    private void addCirdle(LatLng latLng, int radius) {
        // Fixed, non-draggable marker at the target centre.
        BitmapDescriptor iconDes = BitmapDescriptorFactory.fromResource(R.drawable.app_sign_workshift_location);
        MarkerOptions options = new MarkerOptions().position(latLng).
                icon(iconDes).zIndex(0f).
                draggable(false);
        mAmap.addMarker(options);

        CircleOptions circleOptions = new CircleOptions();
        // Colours come from CSS strings: a black border and a grey fill at 0.8 alpha.
        int StrokeColor = UZUtility.parseCssColor("#000");
        circleOptions.fillColor(UZUtility.parseCssColor("rgba(125,125,125,0.8)"));//设置覆盖物填充色
        circleOptions.strokeColor(StrokeColor);//设置覆盖物边框颜色
        circleOptions.strokeWidth(2);//设置圆边框宽度
        // The radius is in metres around the target.
        circleOptions.radius(radius);

        circleOptions.center(latLng);
        mAmap.addCircle(circleOptions);
    }

    @Override
    protected void onPause() {
        // Forward the pause to the map view before the activity's own pause.
        if (mMapView != null) {
            mMapView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Release the location helper before the map view is torn down.
        if (mAMapLocationHelper != null) {
            mAMapLocationHelper.destroyLocation();
            mAMapLocationHelper = null;
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        if (mAMapLocationHelper == null) {
            mAMapLocationHelper = new AMapLocationHelper();
            mAMapLocationHelper.init(this, getLocationClientOption(), this);
        }
        mAMapLocationHelper.startLocation();
    }

    @Override
    public void deactivate() {
        // With the listener cleared, any later callback is treated as a failure in
        // onLocationChanged.
        mListener = null;
        if (mAMapLocationHelper != null) {
            mAMapLocationHelper.destroyLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        LogUtil.log(TAG, String.format("onLocationChanged:%s", amapLocation));

        // A missing listener, a null location or a non-zero error code shows the failure toast and
        // leaves any earlier fix in place.
        if (mListener == null || amapLocation == null || amapLocation.getErrorCode() != 0) {
            ToastUtil.showShortToast(this, R.string.locate_fail);
            return;
        }
        mAmapLocation = amapLocation;
        // Stops after the first good fix; otherwise updates would keep arriving every 500 ms and
        // add more markers.
        mAMapLocationHelper.stopLocation();
        BitmapDescriptor iconDes = BitmapDescriptorFactory.fromResource(R.drawable.map_my_location_icon);
        MarkerOptions options = new MarkerOptions().position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())).
                icon(iconDes).zIndex(0f).
                draggable(false);
        mAmap.addMarker(options);

    }

    private AMapLocationClientOption getLocationClientOption() {
        // Built once and cached: high-accuracy mode with the location cache off.
        if (mAMapLocationClientOption == null) {
            mAMapLocationClientOption = new AMapLocationClientOption();
            mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mAMapLocationClientOption.setLocationCacheEnable(false);
            mAMapLocationClientOption.setInterval(UPDATE_TIME);
        }
        return mAMapLocationClientOption;
    }


    /**
     * 发送位置
     */
    private void sendLocation() {
        // 尚未定位成功时无法计算距离
        if (mAmapLocation == null) {
            ToastUtil.showShortToast(this, R.string.locate_fail);
            return;
        }
        LatLng latLng = new LatLng(mAmapLocation.getLatitude(), mAmapLocation.getLongitude());
        LatLng TargetLatlng = new LatLng(latitude, longitude);
        // Straight-line distance in metres; the int cast below truncates, so 1234.8 is sent as
        // "1234".
        float distance = AMapUtils.calculateLineDistance(latLng, TargetLatlng);

        Intent intent = new Intent();
        // Every value is sent as a string, including the coordinates and distance.
        intent.putExtra("addrstr", mAmapLocation.getAddress());
        intent.putExtra("latitude", "" + mAmapLocation.getLatitude());
        intent.putExtra("longitude", "" + mAmapLocation.getLongitude());
        intent.putExtra("distance", "" + (int) distance);
        // Hands the result to the caller and closes the screen.
        this.setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 获取地图缓存key值
     */
    private String getCacheKey() {
        // Every call returns the same constant key.
        return AMAP_LAST_LOCATION;
    }


}
