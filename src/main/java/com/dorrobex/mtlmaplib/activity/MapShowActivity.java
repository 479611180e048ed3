/*
 * Shows one location on a map and offers to hand it off to an installed navigation app. The static
 * launchers `newInstant` and `start` pack coordinates and display options into a JSON string under
 * the "content" extra. `init` parses that string into fields, sets up the footer, avatar and extra
 * text, and then calls `initMap`. `MapManager.getMapType` chooses either an AMap `MapView` or a
 * Google `SupportMapFragment`, and `mUseGoogleMap`/`mMapView` record which one, so the lifecycle
 * callbacks forward only to AMap. Tapping the navigation icon opens a bottom sheet whose buttons
 * call back into the same `onClick`, which builds a deep-link URI for the chosen app or opens its
 * store page.
 */
package com.dorrobex.mtlmaplib.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dorrobex.mtlmaplib.AMapLocationHelper;
import com.dorrobex.mtlmaplib.R;
import com.dorrobex.mtlmaplib.avatar.AvatarBuild;
import com.dorrobex.mtlmaplib.avatar.AvatarType;
import com.dorrobex.mtlmaplib.entity.IUser;
import com.dorrobex.mtlmaplib.entity.MapShowInfo;
import com.dorrobex.mtlmaplib.manage.MapManager;
import com.dorrobex.mtlmaplib.utils.GPSUtil;
import com.dorrobex.mtlmaplib.utils.GsonUtils;
import com.dorrobex.mtlmaplib.utils.LogUtil;
import com.dorrobex.mtlmaplib.utils.NavigationUtils;
import com.dorrobex.mtlmaplib.utils.SystemTool;
import com.dorrobex.mtlmaplib.view.DialogAdapter;
import com.dorrobex.mtlmaplib.view.EnsureDialog;
import com.dorrobex.mtlmaplib.view.NavBar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for both the navigation icon and every button in the
 * navigation sheet, so one `onClick` dispatches all of these view ids.
 */
public class MapShowActivity extends MFragmentActivity2 implements View.OnClickListener {
    private static final String EXTRA_IS_SHOW_NAVI = "isShowNavi";
    private static final String EXTRA_EXTRA_INFO = "extraInfo";
    private static final String EXTRA_USER_INFO = "userInfo";
    private MapView mMapView = null;
    /**
     * Latitude, longitude and zoom are overwritten by `init`; `optDouble` yields NaN for a missing
     * key and `optInt` yields 0, and both map paths use these values unchecked.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    int zoom = 0;
    String address = "";
    String addressSub = "";
    boolean isShowFoot = false;
    boolean isShowBaidu = false;
    boolean isShowGoade = false;
    private AMap mAmap;//高德地图
    /**
     * Defaults to true and is changed only when the JSON actually contains the key, so launchers
     * that omit it still get the navigation icon.
     */
    private boolean isShowNavi = true;
    private TextView extraInfoTv;
    private TextView addressTv;
    private TextView subAddressTv;
    private ImageView avatarIv;
    private View foot;
    private boolean isShowGoogle;
    private ImageView naviIv;
    /**
     * Raw JSON of a `MapShowInfo.UserInfo`, or "" when absent because `optString` defaults to an
     * empty string.
     */
    private String userInfo;
    private String extraInfo;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.ckp_activity_map_show);

        extraInfoTv = (TextView) findViewById(R.id.extra_info);
        avatarIv = (ImageView) findViewById(R.id.avatar);
        addressTv = (TextView) findViewById(R.id.map_addrees_title);
        subAddressTv = (TextView) findViewById(R.id.map_sub_address);
        foot = findViewById(R.id.map_foot);
        naviIv = (ImageView) findViewById(R.id.map_icon);
        naviIv.setOnClickListener(this);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.nav_left_bt) {
                    finish();
                }
            }
        });
        String content = getIntent().getStringExtra("content");
        // A `JSONException` part-way through is only logged, so fields after the failing point
        // keep their defaults and the screen is still built from them.
        try {
            JSONObject jsonObject = new JSONObject(content);
            // `optDouble` also accepts numeric strings, which is how the string-valued coordinates
            // written by `newInstant` come back as doubles.
            longitude = jsonObject.optDouble("longitude");
            latitude = jsonObject.optDouble("latitude");
            zoom = jsonObject.optInt("zoom");
            address = jsonObject.optString("addrstr");
            addressSub = jsonObject.optString("subAddress");
            isShowFoot = jsonObject.optBoolean("isShowFoot");
            if (jsonObject.has(EXTRA_IS_SHOW_NAVI)) {
                isShowNavi = jsonObject.optBoolean(EXTRA_IS_SHOW_NAVI);
            }
            userInfo = jsonObject.optString(EXTRA_USER_INFO);
            extraInfo = jsonObject.optString(EXTRA_EXTRA_INFO);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        foot.setVisibility(isShowFoot ? View.VISIBLE : View.GONE);

        naviIv.setVisibility(isShowNavi ? View.VISIBLE : View.GONE);
        // Installed-app checks run once here; they decide whether the icon opens the sheet or the
        // install prompt, and which sheet rows are visible. When navigation is hidden, all three
        // stay false.
        if (isShowNavi) {
            isShowBaidu = SystemTool.isAvilible(this, NavigationUtils.BAIDUMAP_PACKAGENAME);
            isShowGoade = SystemTool.isAvilible(this, NavigationUtils.GAODEMAP_PACKAGENAME);
            isShowGoogle = SystemTool.isAvilible(this, GOOGLE_MAP_PACKAGE_NAME);
        }

        addressTv.setText(address);
        subAddressTv.setText(addressSub);


        loadAvatar();
        if (TextUtils.isEmpty(extraInfo)) {
            extraInfoTv.setVisibility(View.GONE);
        } else {
            extraInfoTv.setVisibility(View.VISIBLE);
            extraInfoTv.setText(extraInfo);
        }
        // Runs last because both map paths read `latitude`, `longitude` and `zoom`, which must
        // already be parsed.
        initMap(savedInstanceState);

    }

    /**
     * Shows the avatar only when `userInfo` is non-empty, parsing it with Gson and wrapping the
     * result in an `IUser` whose getters turn null or empty fields into "". Otherwise the view is
     * hidden.
     */
    private void loadAvatar() {
        if (!TextUtils.isEmpty(userInfo)) {
            avatarIv.setVisibility(View.VISIBLE);
            LogUtil.logd("[loadAvatar] userInfo ===" + userInfo);
            final MapShowInfo.UserInfo user = GsonUtils.fromJson(userInfo, MapShowInfo.UserInfo.class);
            LogUtil.logd("[loadAvatar] user ===" + user.toString());
            AvatarBuild build = new AvatarBuild(this);

            // Adapter so the avatar loader never receives null name, id or icon values from the
            // parsed user.
            IUser iUser = new IUser() {
                @Override
                public String getName() {
                    return TextUtils.isEmpty(user.getUserName()) ? "" : user.getUserName();
                }

                @Override
                public String getId() {
                    return TextUtils.isEmpty(user.getUserId()) ? "" : user.getUserId();
                }

                @Override
                public String getIcon() {
                    return TextUtils.isEmpty(user.getHeader()) ? "" : user.getHeader();
                }
            };

            build.build().loadAvatarOnRoute(
                    iUser,
                    AvatarType.user,
                    avatarIv,
                    false);
        } else {
            avatarIv.setVisibility(View.GONE);
        }
    }


    /**
     * Set only inside the Google `onMapReady` callback, so it is null until the asynchronous map
     * load completes.
     */
    private GoogleMap mGoogleMap;
    /**
     * True only when `MapManager` runs the Google branch; `onPause`, `onResume` and `onDestroy`
     * check it to skip AMap forwarding.
     */
    private boolean mUseGoogleMap;
    /**
     * Handle returned by `getMapType`, released in `onDestroy` whichever map type was chosen.
     */
    private MapManager.ILocationReleaseHelper mLocationReleaseHelper;

    /**
     * Passes two runnables to `MapManager`: the first builds the AMap view, the second flags and
     * builds the Google map. `MapManager` decides which one runs.
     */
    private void initMap(final Bundle savedInstanceState) {
        mLocationReleaseHelper = MapManager.getMapType(true, new Runnable() {
            @Override
            public void run() {
                initAMap(savedInstanceState);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The flag is set before building the Google map so later lifecycle callbacks
                // ignore the unused AMap view.
                mUseGoogleMap = true;
                initGoogleMap();
            }
        }, null);
    }

    /**
     * The AMap `MapView` needs its activity lifecycle forwarded. `onCreate` with the saved state
     * happens here, and the resume, pause, save and destroy overrides below complete the sequence.
     */
    private void initAMap(Bundle savedInstanceState) {
        LogUtil.logd("[MapShowActivity] initAMap");
        mMapView = (MapView) findViewById(R.id.bmapsView);

        mMapView.setVisibility(View.VISIBLE);
        mMapView.onCreate(savedInstanceState);
        mAmap = mMapView.getMap();
        // The my-location layer is off, so only the fixed destination marker added below appears.
        mAmap.setMyLocationEnabled(false);
        mAmap.setMapLanguage(AMapLocationHelper.getMapLanguage());
        mAmap.getUiSettings().setZoomControlsEnabled(false);//取消 地图上右下角的组放大缩小功能   放大 “+”  缩小“-”
        mAmap.getUiSettings().setScaleControlsEnabled(true);//比例尺开启
        LatLng userLatLng = new LatLng(latitude, longitude);
        // Centers on the parsed point at the parsed zoom, for example 16 when launched through
        // `start`.
        mAmap.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, zoom));
        mMapView.setDrawingCacheEnabled(true);
        addMyLocation(userLatLng);
    }

    /**
     * 在指定位置添加标记
     */
    private void addMyLocation(LatLng latlng) {
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.app_sign_workshift_location);
        MarkerOptions markerOptions = new MarkerOptions().position(latlng)
                .icon(descriptor).zIndex(0).draggable(false);
        mAmap.addMarker(markerOptions);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // `mMapView` is null until the AMap branch has run, so the null check also covers the
        // Google path and the period before `initMap` picks a map.
        if (!mUseGoogleMap && mMapView != null) {
            mMapView.onPause();
            LogUtil.logd("[MapShowActivity] onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mUseGoogleMap && mMapView != null) {
            mMapView.onResume();
            LogUtil.logd("[MapShowActivity] onResume");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mMapView is only created when the AMap is used
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logd("[MapShowActivity] onDestroy-----");
        // Only the AMap view is destroyed here; the Google fragment belongs to the fragment
        // manager.
        if (!mUseGoogleMap && mMapView != null) {
            mMapView.onDestroy();
        }
        // Released regardless of map type, since `getMapType` returns this helper on both
        // branches.
        if (mLocationReleaseHelper != null) {
            mLocationReleaseHelper.release();
        }
    }

    /**
     * Created lazily by `showNavigateMap` and reused for later taps.
     */
    private OperationDialogAdapter dialog;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.map_icon) {
            // With no supported map app installed, a non-cancelable prompt is shown instead, and
            // its button searches the app store.
            if (isShowBaidu || isShowGoade || isShowGoogle) {
                showNavigateMap();
            } else {
                new EnsureDialog(this).builder().setGravity(Gravity.CENTER)
                        .setTitle("请去应用市场安装地图").setCancelable(false)
                        .setCenterButton("我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SystemTool.searchAppStore(MapShowActivity.this, "地图");
                            }
                        }).show();
            }

        } else if (v.getId() == R.id.dialog_gaode) {
            // Installation is checked again at tap time because it may have changed since `init`;
            // if the app is missing, its store page opens.
            boolean iaGaodeAvilible = SystemTool.isAvilible(this, NavigationUtils.GAODEMAP_PACKAGENAME);
            if (iaGaodeAvilible) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The destination name is URI-encoded so spaces or '&' in the address cannot break
                // the query string, while the coordinates are passed without conversion.
                intent.setData(Uri.parse("androidamap://route?" +
                        "sourceApplication=" + UZCoreUtil.getAppName() + "&dname=" + Uri.encode(address) +
                        "&dlat=" + latitude + "&dlon=" + longitude + "&dev=0&t=2"));
                startActivity(intent);
            } else {
                SystemTool.openAppStore(this, NavigationUtils.GAODEMAP_PACKAGENAME);
            }
        } else if (v.getId() == R.id.dialog_baidu) {
            boolean installed = SystemTool.isAvilible(this, NavigationUtils.BAIDUMAP_PACKAGENAME);
            if (installed) {
                Intent intent = new Intent();
                // Converts the GCJ-02 coordinates to BD-09 before building the Baidu direction
                // URI, so the two returned values are joined into "destination=a,b" with driving
                // mode.
                double[] gcj02_To_Bd09 = GPSUtil.gcj02_To_Bd09(latitude, longitude);
                intent.setData(
                        Uri.parse("baidumap://map/direction?destination=" +
                                gcj02_To_Bd09[0] + "," + gcj02_To_Bd09[1]
                                + "&mode=driving")
                );
                startActivity(intent);
            } else {
                SystemTool.openAppStore(this, NavigationUtils.BAIDUMAP_PACKAGENAME);
            }
        } else if (v.getId() == R.id.tv_google) {
            boolean installed = SystemTool.isAvilible(this, GOOGLE_MAP_PACKAGE_NAME);
            if (installed) {
                // `google.navigation:q=lat,lng` starts turn-by-turn navigation, and `setPackage`
                // limits the intent to Google Maps itself.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage(GOOGLE_MAP_PACKAGE_NAME);
                startActivity(mapIntent);
            } else {
                SystemTool.openAppStore(this, GOOGLE_MAP_PACKAGE_NAME);
            }
        } else if (v.getId() == R.id.dialog_cancel) {
            // The cancel button exists only inside the sheet, so by this point `dialog` has
            // already been created.
            dialog.dismissDialog();
        }
    }

    private static final String GOOGLE_MAP_PACKAGE_NAME = "com.google.android.apps.maps";

    /**
     * Creates the sheet on first use, passing this activity as the listener for all its buttons,
     * and then shows it.
     */
    private void showNavigateMap() {
        if (dialog == null) {
            dialog = new OperationDialogAdapter(this, this);
        }
        dialog.showDialog();
    }

    /**
     * Inner class, so `getContentView` reads the outer `isShowGoade`, `isShowBaidu` and
     * `isShowGoogle` fields at the time the content view is built.
     */
    class OperationDialogAdapter extends DialogAdapter {

        private View.OnClickListener mOnClickListener;

        public OperationDialogAdapter(Context context, View.OnClickListener onClickListener) {
            super(context);
            mOnClickListener = onClickListener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            // Every option row sends its clicks to the activity's `onClick`; each app row is
            // hidden when `init` found that app missing, so only installed apps are offered.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_navigate_map, null);

            TextView tv = (TextView) view.findViewById(R.id.dialog_gaode);
            tv.setOnClickListener(mOnClickListener);
            tv.setVisibility(isShowGoade ? View.VISIBLE : View.GONE);
            tv = (TextView) view.findViewById(R.id.dialog_baidu);
            tv.setOnClickListener(mOnClickListener);
            tv.setVisibility(isShowBaidu ? View.VISIBLE : View.GONE);
            tv = (TextView) view.findViewById(R.id.tv_google);
            tv.setOnClickListener(mOnClickListener);
            tv.setVisibility(isShowGoogle ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.dialog_cancel).setOnClickListener(mOnClickListener);

            return view;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        @Override
        public int getGravity() {
            // Together with the width and height below, this makes a full-width sheet anchored to
            // the bottom of the screen, as tall as its content.
            return Gravity.BOTTOM;
        }

        @Override
        public int getHeight() {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }


    }


    /**********************static******************/
    public static void newInstant(Context context, double latitude, double longitude, String address, int zoom) {
        // Coordinates are stored as strings, and `init` converts them back. A zoom of 0 is
        // replaced by 16, so `newInstant(ctx, 31.2, 121.4, "A", 0)` opens at zoom 16. Navigation
        // and the footer are always enabled.
        Intent intent = new Intent(context, MapShowActivity.class);
        Bundle b = new Bundle();
        JSONObject object = new JSONObject();
        try {
            object.put("addrstr", address);
            object.put("latitude", String.valueOf(latitude));
            object.put("longitude", String.valueOf(longitude));
            object.put("mapType", 1);
            if (zoom == 0) {
                object.put("zoom", 16);
            } else {
                object.put("zoom", zoom);
            }
            object.put("isShowFoot", true);
            object.put("isShowNavi", true);
        } catch (JSONException e) {
        }

        b.putString("content", object.toString());
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     * Returns silently on a null context. The zoom is fixed at 16, navigation follows
     * `mapShowInfo.isNavigation()`, and `FLAG_ACTIVITY_NEW_TASK` lets a non-Activity context
     * launch the screen.
     */
    public static void start(Context context, MapShowInfo mapShowInfo) {
        if (context == null) return;
        Intent intent = new Intent(context, MapShowActivity.class);
        Bundle b = new Bundle();
        JSONObject object = new JSONObject();
        try {
            object.put("addrstr", mapShowInfo.getAddress());
            object.put("subAddress", mapShowInfo.getSubAddress());
            object.put("latitude", mapShowInfo.getLatitude());
            object.put("longitude", mapShowInfo.getLongitude());
            object.put("mapType", 1);
            object.put("zoom", 16);
            object.put("isShowFoot", true);
            object.put("isShowNavi", mapShowInfo.isNavigation());
            // The user info is written as Gson JSON, which `loadAvatar` reads back into
            // `MapShowInfo.UserInfo`.
            object.put(EXTRA_USER_INFO, TextUtils.isEmpty(mapShowInfo.getUserInfo().toString()) ? "" : GsonUtils.toJson(mapShowInfo.getUserInfo()));
            object.put(EXTRA_EXTRA_INFO, mapShowInfo.getInfomation());
        } catch (JSONException e) {
        }

        b.putString("content", object.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     * 初始化谷歌地图
     */
    private void initGoogleMap() {
        // Reveals the container and inserts a new map fragment; `commitAllowingStateLoss` avoids
        // an exception if the activity's state was already saved.
        findViewById(R.id.fl_gmap).setVisibility(View.VISIBLE);
        SupportMapFragment mapFragment = new SupportMapFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_gmap, mapFragment)
                .commitAllowingStateLoss();
        // 获取GoogleMap对象
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                mGoogleMap = googleMap;
                mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
                showLocation();

                addMarker();
            }
        });
    }

    /**
     * Uses the same `latitude`, `longitude` and `zoom` fields as the AMap path, so both maps open
     * on the same view.
     */
    private void showLocation() {
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);

        // 移动地图把目标经纬度显示在中央
        mGoogleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    // 添加标记
    private void addMarker() {
        // Same drawable, `zIndex` and non-draggable settings as the AMap marker in
        // `addMyLocation`.
        com.google.android.gms.maps.model.LatLng mTargetLatLng = new com.google.android.gms.maps.model.LatLng(latitude, longitude);
        com.google.android.gms.maps.model.BitmapDescriptor icon = com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.app_sign_workshift_location);
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions().position(mTargetLatLng)
                .icon(icon).zIndex(0).draggable(false);
        mGoogleMap.addMarker(markerOptions);
    }
}
