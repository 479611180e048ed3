/*
 * Lets the user pick a place on an AMap map and hands it back to the caller as a result intent.
 * Startup runs init, then initPage, which builds the views, makes this activity the map's location
 * source and wires the listeners. Enabling the location layer makes the map call activate, which
 * takes a start point from the intent, from a cached last fix or from a live fix. Outside a
 * search, fresh fixes and map drags reverse geocode a point whose callback fills mPoiList; keyword
 * searches fill it in onPoiSearched. setPoiList pushes the list into the adapter, which reads the
 * shared mSelectedList, and mSelectedPoi set in onSelect is what sendLocation returns.
 */
package com.dorrobex.mtlmaplib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dorrobex.mtlmaplib.AMapLocationHelper;
import com.dorrobex.mtlmaplib.ICallback;
import com.dorrobex.mtlmaplib.R;
import com.dorrobex.mtlmaplib.adapter.CommonAdapter;
import com.dorrobex.mtlmaplib.manage.MapManager;
import com.dorrobex.mtlmaplib.utils.LogUtil;
import com.dorrobex.mtlmaplib.utils.SharedPreferencesUtil;
import com.dorrobex.mtlmaplib.utils.StringUtils;
import com.dorrobex.mtlmaplib.utils.ToastUtil;
import com.dorrobex.mtlmaplib.view.EnsureDialog;
import com.dorrobex.mtlmaplib.view.NavBar;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.util.ArrayList;
import java.util.List;

public class MapChooseActivity extends MFragmentActivity2 implements
        PoiSearch.OnPoiSearchListener, LocationSource, AMapLocationListener, View.OnClickListener
{
    private final String TAG = "MapChooseActivity";

    /**
     * Default mode when the intent carries no MODE extra; it shows the search bar and the choose
     * label on the right button.
     */
    public static final int SCHEDULE_SELECT_ADDR = 0x00010000;
    /**
     * Mode that shows the search bar and labels the right button with the send text in a highlight
     * colour.
     */
    public static final int SCHEDULE_SEND_ADDR = 0x00100001;

    public static final String EXTRA_LONGITUDE = "extra_longitude";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_CURR_ADDR = "extra_curr_addr";

    /**
     * Separator of the cached "longitude_latitude" string written by onGetLocation and parsed in
     * activate; an underscore lets negative values such as "-73.5_45.5" still split into exactly
     * two parts.
     */
    public static final String LAST_LOCATION_SPLIT = "_";

    private static final String RESULT_FROM_LOCATION_PATH = "location_path";

    private static final int PLACE_PICKER_REQUEST_CODE = 3;

    /**
     * 缓存上次定位位置的key
     */
    private static final String AMAP_LAST_LOCATION = "amap_last_location";
    /**
     * Intent key for a radius in meters: getPoiList uses it as the reverse geocoding radius (0
     * falls back to 200), and when positive onPoiSearched rejects keyword results whose first hit
     * lies farther than this from the current location.
     */
    public static final String RADIUS = "option_radius";
    /**
     * Intent key for the mode int that initData reads into mModel; it picks button labels, search
     * bar visibility and highlighting, and sendLocation reads mModel again to choose the result
     * extras.
     */
    public static final String MODE = "option_mode";
    /**
     * Mode that behaves like SCHEDULE_SELECT_ADDR but turns on the adapter's search word handling
     * in convert.
     */
    public static final int MODE_SEARCH_WITH_HIGHLIGHT = 0x00000012;
    /**
     * 如果是谷歌形式的地图
     */
    private boolean mUseGoogleMap;

    private MapView mMapView = null;
    private AMap aMap;
    private NavBar navBar;
    private View mLLSearch;
    private EditText mEtSearch;
    private Button mBtnCancelSearch;
    private ListView mListview;
    private View mIvClear;
    private TextView mTvShowAddr;
    private TextView mTvGetthis;
    private View mCenterIv;
    private ProgressBar mProgressBar;

    private AMapLocationClientOption mAMapLocationClientOption;
    private MapManager.ILocationReleaseHelper mLocationReleaseHelper;

    /**
     * Created lazily by locate with this activity as listener, so fixes arrive in
     * onLocationChanged; stopped in onPause and after each accepted fix, destroyed in deactivate
     * and onDestroy.
     */
    private AMapLocationHelper mAMapLocationHelper;

    /**
     * Map callback handed over in activate and cleared in deactivate; onLocationChanged forwards
     * fixes only while it is set.
     */
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * List currently shown in the list view, replaced as a whole by reverse geocoding POIs or by
     * keyword results; its indices match the keys of mSelectedList.
     */
    private List<PoiItem> mPoiList;
    private PoiItem mSelectedPoi;
    /**
     * Marker for the selected place; onSelect adds it only while searching and removes any
     * previous one first, so at most one exists.
     */
    private Marker mSelectedPoiMarker;
    private MPoiListAdapter mAdapter;

    /**
     * Maps list position to a selected flag; onSelect clears every key and sets one, and the
     * adapter reads it per row, so one row shows the check mark after a selection.
     */
    private SparseBooleanArray mSelectedList;

    private PoiSearch mPoiSearch;
    private GeocodeSearch mGeoCoder;
    private EnsureDialog ensureDialog;
    private Location mLastLocation;
    /**
     * Read from the RADIUS extra in activate and 0 until then, which getPoiList maps to 200 and
     * onPoiSearched treats as no limit.
     */
    private int radius;
    //是否在搜索
    private boolean mIsSearching;
    /**
     * Set on every edit of the search box and consumed by onGetLocation or onPoiSearched, which
     * then drop mSelectedPoi so a pick made for older text is not sent.
     */
    private boolean mIsTextChanged;
    // 选择类型(发送位置/选择位置)
    private int mModel;
    /**
     * Reference point for keyword searches (its city code and the radius check) and for
     * recentering; set from the intent, the cache or a live fix, and left unchanged by fixes that
     * arrive while searching.
     */
    private AMapLocation mAmapLocation;
    //定位间隔500ms
    private static final int UPDATE_TIME = 500;

    @Override
    protected void setStatusBar() {
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // checkLocationPermission runs its callback at once, so the page is built synchronously
        // inside init.
        checkLocationPermission(new ICallback()
        {
            @Override
            public void onResult(Object obj) {
                initPage(savedInstanceState);
            }
        });

    }

    private void initPage(Bundle savedInstanceState) {
        // initView calls setContentView, so it must run before the map view is looked up; setUpMap
        // runs after mMapView.onCreate and takes the AMap from that view.
        initView();
        mMapView = (MapView) this.findViewById(R.id.bmapsView);// 实例化 View

        // The saved state is passed to the MapView here, matching the call in onSaveInstanceState,
        // so the view can restore its own state.
        mMapView.onCreate(savedInstanceState);
        mMapView.setLongClickable(true);
        mMapView.setClickable(true);
        mMapView.setVisibility(View.VISIBLE);

        setUpMap();
        initData();
        initListener();
        initSearchView();
        initGeoCoder();
    }

    private void initView() {
        setContentView(R.layout.ckp_activity_map_main);
        navBar = findViewById(R.id.nav_bar);
        navBar.setRightMode(NavBar.RightMode.TEXT);
        mLLSearch = findViewById(R.id.ll_search);
        mEtSearch = findViewById(R.id.et_search);
        mBtnCancelSearch = findViewById(R.id.btn_cancel_search);
        mIvClear = findViewById(R.id.iv_clear);
        mTvShowAddr = findViewById(R.id.showAddr);
        mProgressBar = findViewById(R.id.progressBar);
        mTvGetthis = findViewById(R.id.getthis);
        mListview = findViewById(R.id.list);
        mCenterIv = findViewById(R.id.iv_center);


    }


    /**
     * Makes this activity the map's location source and turns on the location layer, so the map
     * drives activate and deactivate; the default my-location icon is replaced by a drawable and
     * its accuracy ring hidden through a zero stroke width.
     */
    private void setUpMap() {

        aMap = mMapView.getMap();
        aMap.setLocationSource(this); // 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true); // 设置为true表示显示定位图层，设置false表示不显示定位图层

        aMap.setMapLanguage(AMapLocationHelper.getMapLanguage());

        //高德地图样式
        MyLocationStyle myLocationStyle;
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.map_my_location_icon)));
        myLocationStyle.strokeWidth(0);//地图上的蓝色圈
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style

        aMap.getUiSettings().setZoomControlsEnabled(false);

        // logo显示在右下角
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);

        aMap.getUiSettings().setScaleControlsEnabled(true);

    }

    /**
     * Reads the mode and configures the nav bar for it; every branch except the last fallback
     * shows the search bar. The selection array and adapter are created here, so anything touching
     * mAdapter or mSelectedList must run after this.
     */
    private void initData() {
        mModel = getIntent().getIntExtra(MODE,
                SCHEDULE_SELECT_ADDR);
        if (mModel == SCHEDULE_SEND_ADDR) {// 发送地址
            mLLSearch.setVisibility(View.VISIBLE);
            navBar.setRightText(getString(R.string.send));
            navBar.setRightText(true, getResources()
                    .getColor(R.color.color_fa4f52));
        } else if (mModel == 16) {
            //WEB选择地址
            navBar.setRightText(getString(R.string.ok));
            navBar.setLeftText(getString(R.string.cancel));
            navBar.setLeftMode(NavBar.LeftMode.TEXT);
            mLLSearch.setVisibility(View.VISIBLE);
        } else if (mModel == SCHEDULE_SELECT_ADDR) {
            mLLSearch.setVisibility(View.VISIBLE);
            navBar.setRightText(getString(R.string.feed_map_choose));
        } else if (mModel == MODE_SEARCH_WITH_HIGHLIGHT) {
            mLLSearch.setVisibility(View.VISIBLE);
            navBar.setRightText(getString(R.string.feed_map_choose));
        } else {
            navBar.setRightText(getString(R.string.feed_map_choose));
        }
        mSelectedList = new SparseBooleanArray();
        mAdapter = new MPoiListAdapter(MapChooseActivity.this,
                R.layout.ckp_map_address_items);
        if (mModel == MODE_SEARCH_WITH_HIGHLIGHT) {
            mAdapter.setHighLight(true);
        }
        mListview.setAdapter(mAdapter);
    }

    /**
     * Besides button clicks, lifting a finger on the map reverse geocodes the camera target, so
     * dragging refreshes the nearby list; while a keyword search is active, drags leave the search
     * results alone.
     */
    private void initListener() {
        navBar.setOnClickListener(this);
        mIvClear.setOnClickListener(this);
        mBtnCancelSearch.setOnClickListener(this);
        mTvGetthis.setOnClickListener(this);
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && !mIsSearching) {
                    CameraPosition position = aMap.getCameraPosition();
                    LatLng latLng = position.target;
                    getPoiList(latLng);
                }
            }
        });
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A user tap moves the camera to the tapped place, unlike the automatic selection
                // of row 0.
                onSelect(position, true);
            }
        });
    }

    /**
     * Marks position as selected, stores the POI and shows it on the map. moveCamera is true for
     * user taps, which move the camera to the POI at zoom 16. Programmatic selection of item 0
     * passes false so the camera stays put.
     */
    private void onSelect(int position, boolean moveCamera) {
        //重置选择列表
        for (int i = 0; i < mSelectedList.size(); i++) {
            // Existing keys are set to false instead of being removed, so rows once selected keep
            // a key but show no mark.
            mSelectedList.put(mSelectedList.keyAt(i), false);
        }
        //更新选择状态
        mSelectedList.put(position, true);
        mAdapter.notifyDataSetChanged();

        // Out-of-range positions, such as 0 on an empty list, leave nothing selected, which
        // sendLocation then rejects with a toast.
        if (mPoiList != null && position < mPoiList.size() && position >= 0) {
            mSelectedPoi = mPoiList.get(position);
        } else {
            mSelectedPoi = null;
        }
        // Without a title the nav bar keeps its previous text.
        if (mSelectedPoi != null
                && !TextUtils.isEmpty(mSelectedPoi.getTitle())) {
            navBar.setTitle(mSelectedPoi.getTitle());
        }
        if (mSelectedPoi != null && mSelectedPoi.getLatLonPoint() != null) {
            LatLonPoint pt = mSelectedPoi.getLatLonPoint();
            LatLng ln = new LatLng(pt.getLatitude(), pt.getLongitude());
            if(moveCamera){
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ln, 16));
            }

            // While searching the fixed center icon no longer marks the place, so a marker is
            // drawn on it; outside a search the map center is the place and any marker is removed.
            if (mIsSearching) {
                mCenterIv.setVisibility(View.GONE);
                if (mSelectedPoiMarker != null) {
                    mSelectedPoiMarker.remove();
                    mSelectedPoiMarker = null;
                }
                MarkerOptions locationMarker = new MarkerOptions();
                locationMarker.position(ln);
                locationMarker.icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                R.drawable.app_sign_workshift_location)));
                mSelectedPoiMarker = aMap.addMarker(locationMarker);

            } else {
                mCenterIv.setVisibility(View.VISIBLE);
                if (mSelectedPoiMarker != null) {
                    mSelectedPoiMarker.remove();
                    mSelectedPoiMarker = null;
                }
            }
        }
    }

    /**
     * Three paths drive a keyword search: typing, the keyboard search or Enter key, and focus.
     * Searches are only sent once mAmapLocation is known, because onPoiSearched measures distance
     * from it.
     */
    private void initSearchView() {

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Flagged before branching so the next result handler drops the old selection.
                mIsTextChanged = true;
                String key = mEtSearch.getText().toString();
                // Clearing the text, including setText("") from the clear and cancel buttons, ends
                // search mode so map drags fetch nearby places again.
                if (TextUtils.isEmpty(key)) {
                    mIvClear.setVisibility(View.GONE);
                    mIsSearching = false;
                    mAdapter.setSearchWords("");
                    mAdapter.clear();
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    // Without a location nothing happens beyond showing the clear icon, and search
                    // mode is not entered.
                    if (mAmapLocation != null) {
                        mIsSearching = true;
                        mAdapter.clear();
                        mProgressBar.setVisibility(View.VISIBLE);
                        doPoiSearch(key);
                        mAdapter.setSearchWords(key);
                    }

                }
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches either the IME search action or a hardware Enter key; event is null for
                // plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    UZCoreUtil.hideSoftKeyboard(MapChooseActivity.this,
                            mEtSearch);
                    String key = v.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        // Unlike the text watcher, search mode is entered even when no location is
                        // known yet, which already stops map drags from refetching.
                        mIsSearching = true;
                        if (mAmapLocation != null) {
                            mTvShowAddr.setText(R.string.fetching_location);
                            mAdapter.clear();
                            mProgressBar.setVisibility(View.VISIBLE);
                            doPoiSearch(key);
                            mAdapter.setSearchWords(key);
                        }
                    }
                    // Returning true consumes the action so the editor does not handle it further.
                    return true;
                }
                return false;
            }
        });

        mEtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus empties the list and hides the center icon ahead of search
                // results.
                if (hasFocus) {
                    mAdapter.clear();
                    mCenterIv.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Creates the reverse geocoder and its callback; getPoiList also calls this when mGeoCoder is
     * still null. The callback turns the POIs returned with the address into the list.
     */
    private void initGeoCoder() {
        if (mUseGoogleMap) {
            return;
        }
        AMapLocationHelper.setLanguage();
        //reGeoCode回调监听
        try {
            mGeoCoder = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        mGeoCoder.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            /**
             * 逆地理编码回调
             */
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                mProgressBar.setVisibility(View.GONE);
                // Non-success codes are shown raw in a toast; a success without a formatted
                // address shows the reverse geocoding error text.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        // The returned POI list is used as is; it may be null, which is handled
                        // below.
                        mPoiList = result.getRegeocodeAddress().getPois();
                        String address = result.getRegeocodeAddress().getFormatAddress();
                        // Each region name is stripped only if it is at the start at its turn,
                        // e.g. "ABCDRoad 5" with province A, city B, district C and township D
                        // becomes "Road 5".
                        if (!TextUtils.isEmpty(address)){
                            address=replaceFirst(address,result.getRegeocodeAddress().getProvince());
                            address=replaceFirst(address,result.getRegeocodeAddress().getCity());
                            address=replaceFirst(address,result.getRegeocodeAddress().getDistrict());
                            address=replaceFirst(address,result.getRegeocodeAddress().getTownship());
                        }
                        StreetNumber streetNumber = result.getRegeocodeAddress()
                                .getStreetNumber();
                        // The snippet prefers street plus number, e.g. "Main St" and "12" give
                        // "Main St12"; without a street it falls back to district, township or
                        // both joined with no separator.
                        String snippet = "";
                        if (streetNumber != null
                                && !TextUtils.isEmpty(streetNumber
                                .getStreet())) {
                            snippet = streetNumber.getStreet()
                                    + (streetNumber.getNumber() != null ? streetNumber.getNumber() : "");
                        }
                        if (TextUtils.isEmpty(snippet)) {
                            snippet = TextUtils.isEmpty(result
                                    .getRegeocodeAddress().getDistrict()) ? ""
                                    : result.getRegeocodeAddress()
                                    .getDistrict();
                            snippet = TextUtils.isEmpty(snippet) ?
                                    (TextUtils.isEmpty(result.getRegeocodeAddress()
                                            .getTownship()) ? "" : result
                                            .getRegeocodeAddress().getTownship()) :
                                    (TextUtils.isEmpty(result.getRegeocodeAddress()
                                            .getTownship()) ? snippet : snippet
                                            + (result.getRegeocodeAddress()
                                            .getTownship()));
                        }
                        PoiItem poiItem = new PoiItem(
                                String.valueOf(result.hashCode()),
                                result.getRegeocodeQuery().getPoint(), address,
                                snippet);
                        // A null POI list becomes an empty one, so noSuchPlace and later code can
                        // rely on a list object.
                        if (mPoiList == null) {
                            mPoiList = new ArrayList<PoiItem>();
                        }
                        // Selects the first POI without moving the camera.
                        setPoiList(false, true);
                    } else {
                        ToastUtil.showShortToast(MapChooseActivity.this,
                                R.string.reverse_geo_code_ex);
                    }
                } else {
                    ToastUtil.showShortToast(MapChooseActivity.this, String.valueOf(rCode));
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 移除开头出现的省市区
     */
    private static String replaceFirst(String input, String sub) {
        // Strips sub only when it is non-empty, a prefix and not the whole input, e.g. ("AB", "A")
        // gives "B" while ("A", "A") stays "A" so an address made only of a region name is kept.
        if (!TextUtils.isEmpty(sub) && input.startsWith(sub) && !TextUtils.equals(input,sub)) {
            return StringUtils.substring(input, sub.length(), input.length());
        }else {
            return input;
        }
    }

    /**
     * 定位监听
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is stored first because onLocationChanged forwards fixes only while it is
        // set.
        mListener = listener;
        radius = getIntent().getIntExtra(RADIUS, 0);
        double lati = getIntent().getDoubleExtra(EXTRA_LATITUDE, 0.0);
        double longi = getIntent().getDoubleExtra(EXTRA_LONGITUDE, 0.0);
        // Intent coordinates win, and a latitude or longitude of exactly 0 counts as absent. This
        // path treats the point as fresh, so the camera moves, nearby places load and the point is
        // cached, and no live locating starts.
        if (lati != 0 && longi != 0 && !Double.isNaN(lati)
                && !Double.isNaN(longi)) {
            Location location = new Location("");
            location.setLongitude(longi);
            location.setLatitude(lati);
            mAmapLocation = new AMapLocation(location);
            onGetLocation(mAmapLocation, false);
        } else {
            //有缓存地址则优先读取缓存地址
            String lastLocation = SharedPreferencesUtil.getString(this,getCacheKey(),null);
            // A cached point moves the camera at once but neither fetches places nor rewrites the
            // cache; startLocate still runs for a fresh fix.
            if (!TextUtils.isEmpty(lastLocation)) {
                // E.g. "113.93_22.54" yields longitude 113.93 and latitude 22.54; fewer than two
                // parts skips the cached point.
                String[] locArray = lastLocation.split(LAST_LOCATION_SPLIT);
                if (locArray != null && locArray.length >= 2) {
                    double longitude = StringUtils.parseDouble(locArray[0], 0);
                    double latitude = StringUtils.parseDouble(locArray[1], 0);
                    Location location = new Location("");
                    location.setLongitude(longitude);
                    location.setLatitude(latitude);
                    mAmapLocation = new AMapLocation(location);
                    onGetLocation(mAmapLocation, true);
                }
            }
            startLocate();
        }
    }


    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // With the listener cleared, later fixes reach the failure toast in onLocationChanged
        // instead of the map.
        mListener = null;
        if (mAMapLocationHelper != null) {
            mAMapLocationHelper.destroyLocation();
        }
    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        LogUtil.log(TAG, String.format("onLocationChanged:%s", location));
        // Only a fix with error code 0 is used, and locating stops after it, so each start yields
        // one accepted fix; failures do not stop locating here and show a toast each time.
        if (mListener != null && location != null && location.getErrorCode() == 0) {
            mListener.onLocationChanged(location);// 显示系统小蓝点
            mAMapLocationHelper.stopLocation();
            onGetLocation(location, false);
        } else {
            ToastUtil.showShortToast(this, R.string.locate_fail);
        }
    }

    /**
     * Applies a new point to the page; fromCache decides whether the camera move also fetches
     * nearby places and whether the point is saved.
     */
    private void onGetLocation(AMapLocation aMapLocation, boolean fromCache) {
        mProgressBar.setVisibility(View.GONE);
        mTvShowAddr.setText(aMapLocation.getAddress());
        // During a search a fix only refreshes the address line and reselects the first result;
        // mAmapLocation and the camera stay as they are so the search results are kept.
        if (mIsSearching) {
            if (mIsTextChanged) {
                mSelectedPoi = null;
                mIsTextChanged = false;
            }
            resetListSelected();
            setPoiList(true, true);
            return;
        }
        mAmapLocation = aMapLocation;

        // The old pick is dropped and setPoiList reselects row 0 of the current list, which the
        // reverse geocoding started by changeToLocation later replaces.
        mSelectedPoi = null;
        resetListSelected();
        setPoiList(true, true);
        changeToLocation(mAmapLocation, !fromCache);

        //保存地址
        if (!fromCache) {
            SharedPreferencesUtil.saveString(this,getCacheKey(), aMapLocation.getLongitude() + LAST_LOCATION_SPLIT + aMapLocation.getLatitude());
        }
    }


    /**
     * Built once and reused by every locate call: high-accuracy mode, SDK location cache off so
     * each fix is fresh, and a 500 ms interval.
     */
    private AMapLocationClientOption getLocationClientOption() {
        if (mAMapLocationClientOption == null) {
            mAMapLocationClientOption = new AMapLocationClientOption();
            mAMapLocationClientOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //关闭定位缓存
            mAMapLocationClientOption.setLocationCacheEnable(false);
            mAMapLocationClientOption.setInterval(UPDATE_TIME);
        }
        return mAMapLocationClientOption;
    }

    /**
     * 高德地图定位
     */
    private void startLocate() {
        // locate runs once directly and again through checkLocationPermission, which calls back at
        // once; both calls use the helper created by the first.
        locate();
        //再次检测权限后定位
        checkLocationPermission(new ICallback() {
            @Override
            public void onResult(Object obj) {
                locate();
            }
        });
    }

    /**
     * The helper is created on first use only, so calls from startLocate and moveMapToCurLocation
     * share one client.
     */
    private void locate() {
        if (mAMapLocationHelper == null) {
            mAMapLocationHelper = new AMapLocationHelper();
            mAMapLocationHelper.init(this, getLocationClientOption(), this);
        }
        mAMapLocationHelper.startLocation();
    }


    /**
     * Starts an asynchronous keyword search limited by the location's city code, or an empty city
     * when no location is known; results arrive in onPoiSearched, and the center icon is hidden
     * because onSelect marks results with a marker.
     */
    public void doPoiSearch(String key) {
        mCenterIv.setVisibility(View.GONE);
        String city = mAmapLocation == null ? "" : mAmapLocation.getCityCode();
        PoiSearch.Query query = new PoiSearch.Query(key, "", city);
        try {
            mPoiSearch = new PoiSearch(this, query);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        mPoiSearch.setOnPoiSearchListener(this);
        mPoiSearch.searchPOIAsyn();
    }

    /**
     * Only the first hit is checked against radius: with radius 500 and the first hit 812 m from
     * mAmapLocation, the results are dropped and the list falls back to places around the current
     * location. Non-success codes only hide the progress bar.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        mProgressBar.setVisibility(View.GONE);
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null) {
                List<PoiItem> list = result.getPois();
                if (list != null && list.size()>0) {
                    PoiItem addr = list.get(0);
                    // calculateLineDistance gives meters, truncated to int; mAmapLocation is set
                    // here because both search paths check it before calling doPoiSearch.
                    int distance = (int) AMapUtils.calculateLineDistance(new LatLng(addr.getLatLonPoint().getLatitude(),addr.getLatLonPoint().getLongitude()),new LatLng(mAmapLocation.getLatitude(),mAmapLocation.getLongitude()));
                    if (radius>0 && distance>radius){
                        ToastUtil.showShortToast(this,R.string.not_found_result);
                        getCurPoiList();
                        return;
                    }
                    mTvShowAddr.setText(addr.getTitle());
                    mPoiList = list;
                    mListener.onLocationChanged(mAmapLocation);
                    if (mIsTextChanged) {
                        mSelectedPoi = null;
                        mIsTextChanged = false;
                    }
                    resetListSelected();
                    // selectFirst=false keeps onSelect from running, so no result is preselected
                    // and the user must tap one.
                    setPoiList(true, false);

                } else {
                    noSuchPlace();
                }

            } else {
                noSuchPlace();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
        // Toasts the item's snippet, a not-found text for a null item, or the raw error code.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 返回成功
            ToastUtil.showShortToast(this,
                    item != null ? item.getSnippet() : getString(R.string
                            .not_found_result));
        } else {
            ToastUtil.showShortToast(getApplicationContext(), String.valueOf(rCode));
        }
    }

    /**
     * isFirst is not read. When selectFirst is true, the first item is preselected without moving
     * the camera.
     */
    private void setPoiList(boolean isFirst, boolean selectFirst) {
        // 设置数据
        if (mPoiList != null && mPoiList.size() > 0) {
            // An empty or null list leaves the adapter as it is; getPoiList and the search paths
            // clear it beforehand when a fresh list is expected.
            mAdapter.setData(mPoiList);
            // Automatic selection of row 0 is what lets sendLocation return a place without a tap
            // after reverse geocoding.
            if (!mUseGoogleMap && selectFirst) {
                onSelect(0, false);
            }
        }
    }

    /**
     * 没有查到地点的提示
     */
    public void noSuchPlace() {
        // Empties the list in place and refreshes the adapter so stale rows disappear;
        // mSelectedPoi is not touched, so an earlier pick can still be sent.
        if (mPoiList != null) {
            mPoiList.clear();
        }
        mAdapter.notifyDataSetChanged();
        ToastUtil.showToast(getApplicationContext(),
                getString(R.string.schedule_result_no_this_place));
    }

    /**
     * MapView calls are forwarded only once initPage has found the view, hence the null checks in
     * every lifecycle method.
     */
    @Override
    protected void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Stops locating while paused; the helper is kept, so locate can start it again without
     * creating a new one.
     */
    @Override
    protected void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mAMapLocationHelper != null) {
            mAMapLocationHelper.stopLocation();
        }
        super.onPause();
    }

    /**
     * Destroys the location client before the map view.
     */
    @Override
    protected void onDestroy() {
        LogUtil.logd("[MapChooseActivity] onDestroy------------");
        if (mAMapLocationHelper != null) {
            mAMapLocationHelper.destroyLocation();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Both back buttons cancel without a result intent, which the caller reports as status false.
        if (id == R.id.nav_left_bt) {
            cancelChoose();
            finish();
        } else if (id == R.id.nav_left_tv) {
            cancelChoose();
            finish();
        } else if (id == R.id.nav_right_tv) {
            sendLocation();
        } else if (id == R.id.iv_clear) {
            // Setting empty text fires afterTextChanged, which leaves search mode and empties the
            // list.
            mEtSearch.setText("");
        } else if (id == R.id.btn_cancel_search) {
            // Besides ending the search through the empty text, drops focus and the keyboard, then
            // recenters on the known location and reloads places near it.
            mEtSearch.setText("");
            mEtSearch.clearFocus();
            UZCoreUtil.hideSoftKeyboard(MapChooseActivity.this,
                    mBtnCancelSearch);
            moveMapToCurLocation();
        } else if (id == R.id.getthis) {
            // Clearing the editable fires the same text watcher as setText(""), then the map is
            // recentered.
            mEtSearch.getText().clear();
            moveMapToCurLocation();
        }
    }


    /**
     * Marks the result as canceled; both callers finish right after.
     */
    private void cancelChoose() {
        setResult(RESULT_CANCELED);
    }

    /**
     * Returns mSelectedPoi and closes the page. Mode 16 returns only the snippet under
     * EXTRA_CURR_ADDR; other modes return title, coordinates, snippet and, for AMap, the current
     * zoom. With no selection it only toasts and keeps the page open.
     */
    private void sendLocation(){
        // 发送新地址
        if (mSelectedPoi == null) {
            ToastUtil.showShortToast(MapChooseActivity.this,
                    R.string.not_select_position);
            return;
        }
        Intent intent = new Intent();
        if (mModel == 16) {
            intent.putExtra(EXTRA_CURR_ADDR, mSelectedPoi.getSnippet());
        } else {
            intent.putExtra("addrstr", mSelectedPoi.getTitle());
            intent.putExtra("latitude", mSelectedPoi.getLatLonPoint().getLatitude());
            intent.putExtra("longitude", mSelectedPoi.getLatLonPoint().getLongitude());
            if (!mUseGoogleMap){
                float zoom = aMap.getCameraPosition().zoom;
                intent.putExtra("zoom", zoom);
            }
            intent.putExtra("subAddress", mSelectedPoi.getSnippet());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Recenters at zoom 16; fetchNearbyPois adds a reverse geocoding of the same point, whose
     * callback later replaces the list.
     */
    private void changeToLocation(AMapLocation aMapLocation, boolean fetchNearbyPois) {
        LatLng nowLocation = new LatLng(aMapLocation.getLatitude(),
                aMapLocation.getLongitude());
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(nowLocation, 16));
        if (fetchNearbyPois) {
            getCurPoiList();
        }
    }

    /**
     * Does nothing until a location is known.
     */
    private void getCurPoiList() {
        if (mAmapLocation != null) {
            getPoiList(new LatLng(mAmapLocation.getLatitude(),
                    mAmapLocation.getLongitude()));
        }
    }

    /**
     * Reverse geocodes a point and shows a loading state until onRegeocodeSearched answers:
     * fetching text in the address line, an empty list and a visible progress bar.
     */
    public void getPoiList(LatLng nowLocation) {
        mTvShowAddr.setText(R.string.fetching_location);
        if (mAdapter != null) {
            mAdapter.clear();
        }
        mProgressBar.setVisibility(View.VISIBLE);
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
                nowLocation.latitude, nowLocation.longitude),
                radius==0?200:radius, // 搜索半径
                GeocodeSearch.AMAP);
        // The "all" extension asks the service to include nearby POIs, which the callback uses as
        // the list.
        query.setExtensions("all");
        // Creates the geocoder on demand if it does not exist yet.
        if (mGeoCoder == null) {
            initGeoCoder();
        }
        mGeoCoder.getFromLocationAsyn(query);
    }

    /**
     * Sets a false flag for each index of the current list; keys beyond its size keep their old
     * value, and a null list changes nothing.
     */
    private void resetListSelected() {
        if (mPoiList == null) {
            return;
        }
        for (int i = 0; i < mPoiList.size(); i++) {
            mSelectedList.put(i, false);
        }
    }

    /**
     * With a known location, recenters and refetches at once; otherwise starts locating, and the
     * next accepted fix recenters the map through onGetLocation.
     */
    private void moveMapToCurLocation() {
        checkLocationPermission(new ICallback() {
            @Override
            public void onResult(Object obj) {
                if (!mUseGoogleMap){
                    if (mAmapLocation != null) {
                        changeToLocation(mAmapLocation,true);
                    }else {
                        locate();
                    }
                }
            }
        });
    }

    /**
     * Row adapter for POIs; it reads the activity's mSelectedList for the check mark, while
     * searchWords and isHighLight are set by the search code and initData.
     */
    class MPoiListAdapter extends CommonAdapter<PoiItem> {
        //是否需要高亮匹配的地点
        private boolean isHighLight;
        private String searchWords;

        public MPoiListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        public MPoiListAdapter(Context context, List<PoiItem> datas,
                               int layoutId) {
            super(context, datas, layoutId);
        }

        public void setSearchWords(String searchWords) {
            this.searchWords = searchWords;
        }

        public void setHighLight(boolean isHighLight) {
            this.isHighLight = isHighLight;
        }

        @Override
        public void convert(
                com.dorrobex.mtlmaplib.adapter.CommonAdapter.ViewHolder holder,
                PoiItem poiItem, int position) {
            // Positions absent from mSelectedList read as false.
            boolean isSel = mSelectedList.get(position); // true 是选中
            ImageView iv = (ImageView) holder.getView(R.id.choose_address);
            if (isSel) {
                iv.setImageResource(R.drawable.icon_check_mark);
            } else {
                // Resource 0 clears the image so a recycled row drops an old mark.
                iv.setImageResource(0);
            }

            if (isHighLight && !TextUtils.isEmpty(poiItem.getTitle()) && searchWords != null) {
                String title = poiItem.getTitle();
                // Only the first, case-sensitive occurrence is found, and index -1 falls back to
                // the plain title; an empty searchWords gives index 0 and a zero-length range.
                int index = title.indexOf(searchWords);
                int length = searchWords.length();

                int end = index + length;
                if (index > -1) {
                    SpannableStringBuilder builder = new SpannableStringBuilder(title);
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(0, 147, 255));
                    builder.setSpan(span, index, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.setText(R.id.map_name, builder.toString());
                } else {
                    holder.setText(R.id.map_name, title);
                }
            } else {
                holder.setText(R.id.map_name, poiItem.getTitle());
            }
            // Rows without a snippet hide the address view and rows with one show it again, which
            // recycled views need.
            if (TextUtils.isEmpty(poiItem.getSnippet())) {
                holder.getView(R.id.map_addrees).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.map_addrees).setVisibility(View.VISIBLE);
                holder.setText(R.id.map_addrees, poiItem.getSnippet());
            }
        }

    }

    /**
     * 权限框
     */
    private void noPermissionDialog() {
        // Builds a non-cancelable notice whose single OK button only dismisses it; the dialog is
        // kept in ensureDialog so the click handler can reach it.
        ensureDialog = new EnsureDialog(this).builder().setGravity(Gravity.CENTER)
                .setTitle(getString(R.string.permission_title), getResources().getColor(R.color.alert_dialog_title_color))
                .setSubTitle(getString(R.string.permission_map_message))
                .setGravity(Gravity.LEFT).setCancelable(false)
                .setCenterButton(getString(R.string.ok), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ensureDialog.dismiss();
                    }
                });
        ensureDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Calls back immediately with true whenever a callback is given, so every caller continues
     * synchronously on the calling thread.
     */
    private void checkLocationPermission(ICallback callback) {
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * Single key for the cached point, shared by the read in activate and the write in
     * onGetLocation.
     */
    private String getCacheKey() {
        return AMAP_LAST_LOCATION;
    }
}
