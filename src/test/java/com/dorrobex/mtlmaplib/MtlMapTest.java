/*
 * Robolectric tests that drive the MtlMap module through HostCalls. Each test calls module methods
 * by name with JSON arguments, then reads the answers the module posts to `calls.answers`, where
 * each answer's "ret" holds the result. Before the module is created, `setUp` puts a JSON list of
 * places in the `stubs.places` system property, and the search and address assertions below are
 * checked against that list. The helpers feed a GPS fix through the shadow LocationManager,
 * install packages so the module sees them, and launch the activity the module started for a
 * result so the test can click through it. Tests cover single and continuous location, China
 * detection, the place and extend pickers, and navigation hand-off.
 */
package com.dorrobex.mtlmaplib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.android.gms.maps.SupportMapFragment;
import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MtlMapTest {

    /**
     * Three places in a fixed order. Only the first carries province, city, district, street and
     * number parts. The second lies about 526 m from the first: 0.0036° of latitude is about 400
     * m, and 0.004° of longitude at this latitude is about 341 m. The third lies roughly 15.7 km
     * away, so a 1000 m radius around the first place takes in the first two only.
     */
    private static final String PLACES = "[{\"name\":\"Tower\",\"address\":\"1 Main St\",\"latitude\":39.9087,\"longitude\":116.3975,"
            + "\"province\":\"P\",\"city\":\"C\",\"district\":\"D\",\"street\":\"Main St\",\"number\":\"1\",\"citycode\":\"010\",\"adcode\":\"110101\",\"country\":\"CN\"},"
            + "{\"name\":\"Museum\",\"address\":\"16 Main St\",\"latitude\":39.9051,\"longitude\":116.4015},"
            + "{\"name\":\"Far Museum\",\"address\":\"9 Hill Rd\",\"latitude\":40.0500,\"longitude\":116.3000}]";

    /**
     * Records every answer the module sends, in order, and owns `host`, the activity the module
     * runs in.
     */
    private HostCalls calls;
    private MtlMap module;

    @Before
    public void setUp() throws Exception {
        // Set before the module is created and cleared in `tearDown`, so no later test sees this
        // list.
        System.setProperty("stubs.places", PLACES);
        calls = new HostCalls();
        module = calls.module(MtlMap.class);
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.places");
    }

    /**
     * The looper first advances three seconds so that delayed work the module has already posted
     * runs before the fix arrives. The fix gets current wall and elapsed-realtime timestamps
     * rather than zero. A final idle delivers it to the module's listeners on the main thread.
     */
    private void fix(double latitude, double longitude) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) calls.host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(calls.host.getPackageManager()).installPackage(info);
    }

    /**
     * Takes the next activity the host started for a result and launches it. If nothing was
     * started for a result, the null entry makes this throw.
     */
    private Activity startedActivity() throws Exception {
        return HostCalls.open(shadowOf(calls.host).getNextStartedActivityForResult().intent);
    }

    /**
     * Returns null when the latest "ret" is not a JSON object, such as a plain string answer.
     */
    private JSONObject lastAnswer() {
        return calls.answers.get(calls.answers.size() - 1).optJSONObject("ret");
    }

    @Test
    public void getLocationAnswersTheFixWithTheNearestPlacesAddress() throws Exception {
        // With consent given, the privacy call answers nothing at all.
        assertTrue(calls.call(module, "updateLocationPrivacy", "{\"privacyAgree\":\"didAgree\"}").isEmpty());
        fix(39.9088, 116.3976);
        JSONObject ret = calls.call(module, "getLocation", "{}").get(0).getJSONObject("ret");
        assertTrue(ret.getBoolean("status"));
        assertEquals(39.9088, ret.getDouble("latitude"), 1e-9);
        // The fix is nearest the first place, so the address is its province, city, district,
        // street and number joined with no separator: "P"+"C"+"D"+"Main St"+"1".
        assertEquals("PCDMain St1", ret.getString("address"));
        assertEquals("010", ret.getString("citycode "));
        assertEquals("1", ret.getString("number"));
    }

    @Test
    public void continuousLocationSendsEachFixUntilStoppedAndStartsAgain() throws Exception {
        calls.call(module, "continuousLocationStart", "{}");
        calls.call(module, "continuousLocationGet", "{}");
        fix(39.90, 116.40);
        fix(39.91, 116.41);
        calls.call(module, "continuousLocationStop", "{}");
        fix(39.92, 116.42);
        // Three answers are the start call's answer plus one per fix before stop. The fix after
        // stop adds none, and index 2 holds the second fix.
        assertEquals(3, calls.answers.size());
        assertEquals(39.91, calls.answers.get(2).getJSONObject("ret").getDouble("lat"), 1e-9);

        // Starting again after a stop answers status true, and a new get call is needed before
        // further fixes are answered.
        assertTrue(calls.call(module, "continuousLocationStart", "{}").get(0).getJSONObject("ret").getBoolean("status"));
        calls.call(module, "continuousLocationGet", "{}");
        fix(39.93, 116.43);
        assertEquals(116.43, lastAnswer().getDouble("lon"), 1e-9);
    }

    @Test
    public void isInChinaIsFalseOnlyAbroadWithGoogleMaps() throws Exception {
        fix(39.9, 116.4);
        assertTrue(calls.call(module, "isInChina", "{}").get(0).getJSONObject("ret").getBoolean("isInChina"));
        fix(48.8566, 2.3522);
        assertTrue(calls.call(module, "isInChina", "{}").get(0).getJSONObject("ret").getBoolean("isInChina"));
        install("com.google.android.gsf");
        install("com.google.android.gms");
        assertFalse(calls.call(module, "isInChina", "{}").get(0).getJSONObject("ret").getBoolean("isInChina"));
        fix(31.2397, 121.4998);
        assertTrue(calls.call(module, "isInChina", "{}").get(0).getJSONObject("ret").getBoolean("isInChina"));
        fix(37.5665, 126.9780);
        assertFalse(calls.call(module, "isInChina", "{}").get(0).getJSONObject("ret").getBoolean("isInChina"));
        fix(22.3193, 114.1694);
        assertTrue(calls.call(module, "isInChina", "{}").get(0).getJSONObject("ret").getBoolean("isInChina"));
    }

    @Test
    public void openLocationPicksANearbyPlaceOrOneFoundByKeyword() throws Exception {
        // A negative radius is answered at once with status false, and no picker is started.
        assertFalse(calls.call(module, "openLocation", "{\"searchRadius\":-1}").get(0).getJSONObject("ret").getBoolean("status"));

        calls.call(module, "openLocation", "{\"latitude\":39.9087,\"longitude\":116.3975,\"searchRadius\":1000}");
        Activity chooser = startedActivity();
        ListView list = chooser.findViewById(R.id.list);
        // Radius 1000 m around the first place lists it (0 m) and the second place (about 526 m),
        // but not the third (about 15.7 km).
        assertEquals(2, list.getAdapter().getCount());
        // Confirming without choosing a row answers the first listed place. Its name comes back in
        // "address", along with its coordinates.
        chooser.findViewById(R.id.nav_right_tv).performClick();
        HostCalls.finished(chooser, calls.host);
        assertEquals("Tower", lastAnswer().getString("address"));
        assertEquals(116.3975, lastAnswer().getDouble("longitude"), 1e-9);

        calls.call(module, "openLocation", "{\"latitude\":39.9087,\"longitude\":116.3975,\"searchRadius\":1000}");
        chooser = startedActivity();
        list = chooser.findViewById(R.id.list);
        ((TextView) chooser.findViewById(R.id.et_search)).setText("Far");
        shadowOf(getMainLooper()).idle();
        assertEquals(chooser.getString(R.string.not_found_result), ShadowToast.getTextOfLatestToast());
        ((TextView) chooser.findViewById(R.id.et_search)).setText("Museum");
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // Choosing row 0 moves the map's first marker to that place, which is the second entry of
        // the list.
        list.performItemClick(null, 0, 0);
        MapView map = chooser.findViewById(R.id.bmapsView);
        List<Marker> markers = map.getMap().getMapScreenMarkers();
        assertEquals(39.9051, markers.get(0).getPosition().latitude, 1e-9);
        chooser.findViewById(R.id.nav_right_tv).performClick();
        HostCalls.finished(chooser, calls.host);
        assertEquals("Museum", lastAnswer().getString("address"));

        calls.call(module, "openLocation", "{\"latitude\":39.9087,\"longitude\":116.3975}");
        chooser = startedActivity();
        // Leaving the picker with back answers status false.
        chooser.onBackPressed();
        HostCalls.finished(chooser, calls.host);
        assertFalse(lastAnswer().getBoolean("status"));
    }

    @Test
    public void reLocationCancelledFromTheNavBarAnswersStatusFalse() throws Exception {
        fix(39.9087, 116.3975);
        calls.call(module, "reLocation", "{\"searchRadius\":500}");
        Activity chooser = startedActivity();
        // The picker title shows the name of the place nearest the fix.
        assertEquals("Tower", ((TextView) chooser.findViewById(R.id.nav_tv)).getText().toString());
        chooser.findViewById(R.id.nav_left_bt).performClick();
        HostCalls.finished(chooser, calls.host);
        // The left nav button cancels, and the answer is exactly a false status with no other
        // fields.
        assertEquals("{\"status\":false}", lastAnswer().toString());
    }

    @Test
    public void mapLocationExtendAnswersTheDistanceFromTheTarget() throws Exception {
        // Without target coordinates the call is answered with code 400 and opens nothing.
        assertEquals(400, calls.call(module, "mapLocationExtend", "{}").get(0).getJSONObject("ret").getInt("code"));

        fix(39.9087, 116.3975);
        // Coordinates arrive as strings. The fix-to-target distance works out to about 526 m, the
        // same gap as between the first two places, and status stays true even though the distance
        // exceeds `targetDistance`.
        calls.call(module, "mapLocationExtend", "{\"latitude\":\"39.9051\",\"longitude\":\"116.4015\",\"targetDistance\":300}");
        Activity extend = startedActivity();
        extend.findViewById(R.id.nav_right_tv).performClick();
        HostCalls.finished(extend, calls.host);
        JSONObject ret = lastAnswer();
        assertTrue(ret.getBoolean("status"));
        assertEquals(526, ret.getInt("distance"), 2);
        assertEquals(39.9087, ret.getDouble("currentLatitude"), 1e-9);
    }

    @Test
    public void markAndNavigationDestinationShowsThePlaceAndTheInstalledMapApps() throws Exception {
        // Only the Gaode app is installed, so the sheet below shows its entry and hides Baidu's.
        install("com.autonavi.minimap");
        calls.call(module, "markAndNavigationDestination", "{\"address\":\"Museum\",\"subAddress\":\"16 Main St\","
                + "\"latitude\":39.9051,\"longitude\":116.4015,\"navigation\":true,\"userInfo\":{\"userName\":\"Wang\"},\"infomation\":\"at 3\"}");
        Activity show = startedActivity();
        assertEquals("Museum", ((TextView) show.findViewById(R.id.map_addrees_title)).getText().toString());
        assertEquals("at 3", ((TextView) show.findViewById(R.id.extra_info)).getText().toString());
        assertNotNull(((ImageView) show.findViewById(R.id.avatar)).getDrawable());
        MapView map = show.findViewById(R.id.bmapsView);
        // The marker appears only after work off the main thread. The loop sleeps in real time and
        // idles the looper until a marker shows up or 30 s pass.
        for (long end = System.currentTimeMillis() + 30000; map.getMap().getMapScreenMarkers().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(116.4015, map.getMap().getMapScreenMarkers().get(0).getPosition().longitude, 1e-9);

        show.findViewById(R.id.map_icon).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.findViewById(R.id.dialog_gaode).isShown());
        assertFalse(sheet.findViewById(R.id.dialog_baidu).isShown());
        // Choosing Gaode starts its route link with the destination as `dlat` and `dlon`.
        sheet.findViewById(R.id.dialog_gaode).performClick();
        Intent navigation = shadowOf(show).getNextStartedActivity();
        assertTrue(navigation.getDataString().startsWith("androidamap://route?"));
        assertTrue(navigation.getDataString().contains("dlat=39.9051&dlon=116.4015"));
    }

    @Test
    public void markAndNavigationDestinationAbroadShowsGoogleMaps() throws Exception {
        // Location permissions, the Google packages and a fix outside China together make the
        // screen use the Google map.
        shadowOf(calls.host.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        install("com.google.android.gsf");
        install("com.google.android.gms");
        fix(48.8566, 2.3522);
        calls.call(module, "markAndNavigationDestination", "{\"address\":\"Louvre\",\"latitude\":48.8606,\"longitude\":2.3376}");
        Activity show = startedActivity();
        View google = show.findViewById(R.id.fl_gmap);
        // The Google map container becomes visible asynchronously, so this waits up to 30 s as
        // above.
        for (long end = System.currentTimeMillis() + 30000; google.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, google.getVisibility());
        assertTrue(((FragmentActivity) show).getSupportFragmentManager().findFragmentById(R.id.fl_gmap)
                instanceof SupportMapFragment);
    }

    @Test
    public void openMapToNaviOpensTheAppOrTheStore() throws Exception {
        calls.call(module, "openMapToNavi", "{\"type\":\"GAODE\",\"latitude\":39.9,\"longitude\":116.4}");
        // Gaode is not installed, so the store page for its package opens instead.
        assertEquals("market://details?id=com.autonavi.minimap", shadowOf(calls.host).getNextStartedActivity().getDataString());
        install("com.baidu.BaiduMap");
        calls.call(module, "openMapToNavi", "{\"type\":\"BAIDU\",\"latitude\":39.9,\"longitude\":116.4}");
        String baidu = shadowOf(calls.host).getNextStartedActivity().getDataString();
        // The latitude in the Baidu link begins 39.906, not the 39.9 passed in, so the module
        // changes the coordinates before building the link.
        assertTrue(baidu, baidu.startsWith("baidumap://map/direction?destination=39.906"));
        // Each call started exactly one activity.
        assertNull(shadowOf(calls.host).getNextStartedActivity());
    }
}
