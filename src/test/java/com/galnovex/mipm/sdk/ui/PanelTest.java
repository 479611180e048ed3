/*
 * Robolectric tests for the debug panel of the YonMIPM module, driven through HostCalls. openUI
 * shows the panel dialog, and a PageContainer inside it keeps a stack of pages; each test opens a
 * tool or page and checks what it shows or stores. Helpers find views by text or class in the
 * laid-out dialog and tap them or their nearest clickable parent. They read private fields by
 * reflection for the panel instance, a page's config key, the title bar's left label and the log
 * page's popup. Later work is awaited by polling with sleeps and main-looper idling, either for
 * shown text or for scripts sent back through bridge calls.
 */
package com.galnovex.mipm.sdk.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnovex.mipm.sdk.CloseListener;
import com.galnovex.mipm.sdk.LogCat;
import com.galnovex.mipm.sdk.MIPM;
import com.galnovex.mipm.sdk.MipmTests;
import com.galnovex.mipm.sdk.YonMIPM;
import com.galnovex.mipm.sdk.entitys.PerformanceInfo;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.SettingsStore;
import com.galnovex.mipm.sdk.web.bridge.BridgeCall;
import com.galnovex.mipm.sdk.web.bridge.ResultCallback2;
import com.uzmap.pkg.HostCalls;
import com.uzmap.pkg.HostRun;

import org.json.JSONArray;
import org.json.JSONObject;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    private HostCalls calls;
    private YonMIPM module;
    /**
     * Every script handed back through a callback made by call(), in arrival order; waitForScript
     * searches all of them and nothing clears them within a test.
     */
    private final List<String> scripts = new ArrayList<>();

    /**
     * Resets the SDK before the host and module are created, so the new module is made on reset
     * state.
     */
    @Before
    public void setUp() throws Exception {
        MipmTests.reset();
        calls = new HostCalls();
        module = calls.module(YonMIPM.class);
    }

    /**
     * Closes the panel and clears the close listener, both reached through static calls, then
     * resets again so neither carries into the next test.
     */
    @After
    public void tearDown() throws Exception {
        SdkDialog.closeInstance();
        MIPM.setCloseListener(null);
        MipmTests.reset();
    }

    /**
     * The collected text wraps each view's text in square brackets, as these checks show, so
     * [性能监控] matches a whole label and not part of a longer one. Some tools are expected to be
     * absent from the default list.
     */
    @Test
    public void theToolListShowsTheVisibleToolsAndItsRightLabelOpensDataSync() throws Exception {
        openUI("{}");
        String texts = texts();
        assertTrue(texts.contains("[自助工具]") && texts.contains("[性能监控]"));
        assertTrue(texts.contains("[APP信息]") && texts.contains("[启动耗时]"));
        assertFalse(texts.contains("[应用评分]") || texts.contains("[模拟弱网]") || texts.contains("[动作录制]"));

        // Tapping the label puts the data_sync page on top, and its WebView loads data_sync.html.
        tap("上传日志");
        assertEquals("data_sync", topKey());
        assertTrue(shadowOf((android.webkit.WebView) find(top(), android.webkit.WebView.class)).getLastLoadedUrl()
                .endsWith("res_mipm/html/data_sync.html"));
    }

    /**
     * Sets the close listener before any init. Going back from the page opened straight by viewId
     * dismisses the whole panel and calls that listener.
     */
    @Test
    public void aPageOpenedByViewIdClosesThePanelAndTellsTheListenerSetBeforehand() throws Exception {
        // One-element array so the anonymous listener can record that it ran.
        final Object[] closed = new Object[1];
        MIPM.setCloseListener(new CloseListener() {
            @Override
            public void onClose(Object hint) {
                closed[0] = "closed";
            }
        });
        // No init first: openUI starts the SDK itself.
        openUI("{\"viewId\":\"power_cost\"}");
        assertEquals("power_cost", topKey());
        assertTrue(texts().contains("[开启耗电检测模式]"));

        Dialog shown = panel();
        tapLeft();
        assertFalse(shown.isShowing());
        assertEquals("closed", closed[0]);
    }

    @Test
    public void appInfoListsThePackage() throws Exception {
        openTool("APP信息");
        assertTrue(texts().contains("[包名：" + AppEnv.getPackageName2() + "]"));
    }

    /**
     * dataJson for device_info gives the page's data as JSON text, whose model must equal the
     * running Build.MODEL.
     */
    @Test
    public void deviceInfoLoadsItsPageWithTheDevicesData() throws Exception {
        openTool("设备信息");
        JSONObject data = new JSONObject(container().dataJson("device_info", null));
        assertEquals(android.os.Build.MODEL, data.getString("model"));
        assertTrue(shadowOf((android.webkit.WebView) find(top(), android.webkit.WebView.class)).getLastLoadedUrl()
                .endsWith("res_mipm/html/device_info.html"));
    }

    /**
     * init comes first so the two LogCat lines, one ERROR and one INFO, are listed. The search box
     * and the Error filter must each leave only the error line. A long press on the first row
     * shows a popup, held in the page's private dialog field, with that line's text.
     */
    @Test
    public void logInfoListsSearchesFiltersAndShowsADetail() throws Exception {
        calls.call(module, "init", "{}");
        LogCat.println(android.util.Log.ERROR, "net", "timeout at gateway");
        LogCat.println(android.util.Log.INFO, "page", "page shown");
        openTool("日志");
        // Rows appear later, so the test polls for them instead of checking once.
        waitFor("page shown");
        assertTrue(texts().contains("timeout at gateway"));

        ((EditText) find(top(), EditText.class)).setText("gateway");
        // Searching for gateway hides the INFO line, which lacks that text.
        waitForGone("page shown");
        assertTrue(texts().contains("timeout at gateway"));

        ((EditText) find(top(), EditText.class)).setText("");
        // Clearing the search brings both lines back before the level filter is tried.
        waitFor("page shown");
        tap("Error");
        waitForGone("page shown");
        assertTrue(texts().contains("timeout at gateway"));

        ListView list = (ListView) find(top(), ListView.class);
        AdapterView.OnItemLongClickListener longClick = list.getOnItemLongClickListener();
        longClick.onItemLongClick(list, list.getChildAt(0), 0, 0);
        java.lang.reflect.Field field = top().getClass().getDeclaredField("dialog");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(top());
        assertTrue(popup.isShowing());
        assertTrue(texts(popup.getContentView()).contains("timeout at gateway"));
    }

    /**
     * With developer settings off a tap starts nothing. Once ADB and the developer settings flag
     * are both 1 in Settings.Global, the same tap starts the developer settings screen.
     */
    @Test
    public void devOptionOpensTheDeveloperSettingsOnlyWhenTheyAreOn() throws Exception {
        openTool("开发者选项");
        // openTool has already tapped the item once, with both flags unset.
        assertNull(shadowOf(calls.host).getNextStartedActivity());

        Settings.Global.putInt(calls.host.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        Settings.Global.putInt(calls.host.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        tap("开发者选项");
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, shadowOf(calls.host).getNextStartedActivity().getAction());
    }

    @Test
    public void languageOptionOpensTheLocaleSettings() throws Exception {
        openTool("本地语言");
        Intent started = shadowOf(calls.host).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCALE_SETTINGS, started.getAction());
    }

    /**
     * Folders are listed before files: zz_folder comes first even though aa_notes.txt sorts before
     * it by name.
     */
    @Test
    public void boxExplorerListsFoldersFirstAndPreviewsAFile() throws Exception {
        File dataDir = new File(AppEnv.getDataDir(calls.host));
        new File(dataDir, "zz_folder").mkdirs();
        write(new File(dataDir, "aa_notes.txt"), "hello");
        openTool("沙箱预览");
        String texts = texts();
        assertTrue(texts.indexOf("[zz_folder]") < texts.indexOf("[aa_notes.txt]"));

        tap("zz_folder");
        // Inside the folder some shown text ends with zz_folder.
        assertTrue(texts().contains("zz_folder]"));
        // Back to the data directory before opening the file.
        tapLeft();
        tap("aa_notes.txt");
        assertEquals("file_preview", topKey());
        assertTrue(texts().contains("[aa_notes.txt]"));
        assertEquals("file://" + new File(dataDir, "aa_notes.txt").getAbsolutePath(),
                shadowOf((android.webkit.WebView) find(top(), android.webkit.WebView.class)).getLastLoadedUrl());
    }

    /**
     * Builds shop.db in the data directory with one row. The test then goes from the file browser
     * to the table list, the rows and one row's detail.
     */
    @Test
    public void aDatabaseOpensFromTheBrowserIntoItsTablesRowsAndARowsDetail() throws Exception {
        File db = new File(AppEnv.getDataDir(calls.host), "shop.db");
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
        sql.execSQL("CREATE TABLE goods (name TEXT, price INTEGER)");
        sql.execSQL("INSERT INTO goods VALUES ('apple', 3)");
        sql.close();
        openTool("沙箱预览");
        View row = HostRun.findText(dialogRoot(), "shop.db");
        // The text view does not take long presses, so the loop climbs to the first parent that
        // does.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        // The second item of the dialog shown by the long press is the one that opens the file as
        // a database, as the next check shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("sqlite_tables", topKey());
        waitFor("goods");

        tap("goods");
        assertEquals("sqlite_data_list", topKey());
        waitFor("apple");
        // The columns share the screen's width, the last taking what is left.
        assertEquals(AppEnv.screenWidth, HostRun.findText(top(), "name").getWidth() + 1
                + HostRun.findText(top(), "price").getWidth());
        // Tapping the row opens the detail page, which lists each column name with its value.
        tap("apple");
        assertEquals("sqlite_data_detail", topKey());
        String texts = texts();
        assertTrue(texts.contains("[name]") && texts.contains("[apple]") && texts.contains("[price]") && texts.contains("[3]"));
    }

    /**
     * Each tap flips and stores its switch; the devtool switch is tapped twice to show it turns
     * back off.
     */
    @Test
    public void h5HelperSwitchesAreStored() throws Exception {
        openTool("H5助手");
        tap("开启vConsole调试（重启应用后生效）");
        assertTrue(SettingsStore.getInstance().isVconsoleEnabled());
        tap("开启WebView远程调试");
        assertTrue(SettingsStore.getInstance().isDevtoolEnabled());
        tap("开启WebView远程调试");
        assertFalse(SettingsStore.getInstance().isDevtoolEnabled());
    }

    /**
     * A 10-byte file is written to the cache directory before the page opens, and opening the page
     * alone must leave it in place. The page data lists each cache kind with a tag and a tl size.
     * The kind whose tl is 10 is taken as the one holding the file, and cleaning that tag removes
     * it.
     */
    @Test
    public void cacheCleanShowsSizesAndCleansAKindButNothingWhenShown() throws Exception {
        File cache = new File(calls.host.getCacheDir(), "page.bin");
        write(cache, "0123456789");
        openTool("清理缓存");
        assertTrue(cache.exists());
        assertTrue(shadowOf((android.webkit.WebView) find(top(), android.webkit.WebView.class)).getLastLoadedUrl()
                .endsWith("res_mipm/html/cache_clean.html"));
        JSONObject data = new JSONObject(container().dataJson("cache_clean", null));
        JSONArray kinds = data.getJSONArray("cacheInfo");
        String tag = null;
        for (int i = 0; i < kinds.length(); i++) {
            // If several kinds have a tl of 10, the last one found wins.
            if (kinds.getJSONObject(i).getLong("tl") == 10) {
                tag = kinds.getJSONObject(i).getString("tag");
            }
        }
        assertNotNull(tag);

        // The reply comes later, so success is awaited as a script containing status 1.
        container().dispatch("cache_clean", "cleanCache", call("{\"list\":[\"" + tag + "\"]}"));
        waitForScript("\"status\":1");
        assertFalse(cache.exists());
    }

    /**
     * Each picker request shows a dialog. Confirming it sends back a script with type confirm and
     * the chosen row indexes: here the value passed in, 3 for time and 1 for date.
     */
    @Test
    public void dataSyncPickersAnswerTheChosenRows() throws Exception {
        openTool("上传日志");
        container().dispatch("data_sync", "getSyncTime", call("{\"start\":true,\"value\":3}"));
        idle();
        confirmPicker();
        waitForScript("{\"type\":\"confirm\",\"value\":[3]}");

        container().dispatch("data_sync", "getSyncDate", call("{\"data\":[\"2026-12-14\",\"2026-12-13\"],\"value\":[1]}"));
        idle();
        confirmPicker();
        waitForScript("{\"type\":\"confirm\",\"value\":[1]}");

        // The page's own time prompt answers the hour and minute chosen.
        WebView page = (WebView) find(top(), WebView.class);
        final String[] time = new String[1];
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "", "mipm://method/getTime", "",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    public void onJsResultComplete(JsResult result) {
                        time[0] = ((JsPromptResult) result).getStringResult();
                    }
                }));
        // The prompt opens a TimePickerDialog. Setting 9 and 5 comes back as 9:05, the minute
        // padded to two digits and the hour not.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("9:05", time[0]);
    }

    /**
     * The mock server answers code 200 on paths ending in /upload and 500 on all others. After
     * init and client info pointing reportHost at the server, one log line is written and flushed.
     * A sync of the range around now must then end with status 3 and send a multipart file upload.
     */
    @Test
    public void dataSyncUploadsTheChosenRangeToTheReportHost() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().endsWith("/upload") ? "{\"code\":200}" : "{\"code\":500}");
            }
        });
        server.start();
        try {
            calls.call(module, "init", "{}");
            calls.call(module, "setClientInfo", "{\"reportHost\":\"" + server.url("/") + "\",\"userProfile\":\"user-1\","
                    + "\"requestHeader\":{\"yht_access_token\":\"token-1\",\"tenantId\":\"t1\"}}");
            LogCat.println(android.util.Log.INFO, "page", "uploaded line");
            MipmTests.flush();
            openTool("上传日志");
            long now = System.currentTimeMillis();
            // The range runs from a minute before now to a minute after, so the line just logged
            // falls inside; with now = 1,000,000 ms it is 940,000 to 1,060,000.
            container().dispatch("data_sync", "syncData", call("{\"st\":" + (now - 60000) + ",\"ft\":" + (now + 60000) + "}"));
            waitForScript("\"status\":3");

            RecordedRequest request;
            // Requests to other paths made during the sync are skipped until the upload arrives,
            // waiting up to 30 seconds for each.
            do {
                request = server.takeRequest(30, java.util.concurrent.TimeUnit.SECONDS);
            } while (!request.getPath().endsWith("/upload"));
            assertEquals("/rest/v2/mobile/app/mipm/upload", request.getPath());
            // The body must hold a form part named file with a filename.
            assertTrue(request.getBody().readUtf8().contains("name=\"file\"; filename=\""));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void eachMonitorPageStoresItsSwitch() throws Exception {
        // Each page stores its switch under its own id.
        String[] pages = {"frame_hist", "cpu_info", "mem_info", "network_info", "crash_info", "block_monitor",
                "large_picture", "weak_network", "launcher_cost", "power_cost", "action_record"};
        // init runs once. Each page is then opened by viewId, its first ToggleSwitch is clicked on
        // and off, and the panel is closed so the next openUI builds a fresh one.
        calls.call(module, "init", "{}");
        for (String page : pages) {
            openUI("{\"viewId\":\"" + page + "\"}");
            assertEquals(page, topKey());
            View toggle = find(top(), com.galnovex.mipm.sdk.ui.dialog.ToggleSwitch.class);
            toggle.performClick();
            assertTrue(page, SettingsStore.getInstance().getBoolean(page, false));
            // Off again, so that no monitor stays on for the tests after.
            toggle.performClick();
            assertFalse(page, SettingsStore.getInstance().getBoolean(page, false));
            SdkDialog.closeInstance();
        }
    }

    /**
     * A large picture record must show in its list. Clearing all records needs the confirm
     * dialog's button before the empty message shows.
     */
    @Test
    public void recordsAreListedAndClearedAfterTheConfirmation() throws Exception {
        recordALargePicture();
        openTool("大图检测");
        waitFor("big.png");

        tap("全部清除");
        View confirm = HostRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // As with the database row, the loop climbs from the button text to the parent that holds
        // the click listener.
        while (!confirm.hasOnClickListeners()) {
            confirm = (View) confirm.getParent();
        }
        confirm.performClick();
        waitForGone("big.png");
        assertTrue(texts().contains("[暂无检测记录，请开启相应的功能后查看]"));
        // Turns the large picture switch back off so later tests do not begin with it on.
        SettingsStore.getInstance().setLargePicture(false);
    }

    /**
     * With one large picture record the score page counts 1 record and shows 100. Its experience
     * label opens app_score_h5 with its HTML.
     */
    @Test
    public void appScoreCountsTheRecordsAndOpensTheExperienceScore() throws Exception {
        recordALargePicture();
        openUI("{\"viewId\":\"app_score\"}");
        waitFor("大图检测：1 条记录");
        assertTrue(texts().contains("[100]"));

        tap("体验评分");
        assertEquals("app_score_h5", topKey());
        assertTrue(shadowOf((android.webkit.WebView) find(top(), android.webkit.WebView.class)).getLastLoadedUrl()
                .endsWith("res_mipm/html/app_score_h5.html"));
        SettingsStore.getInstance().setLargePicture(false);
    }

    /**
     * Runs init, turns the large picture switch on, and logs a performance entry for an img
     * resource of 400000 decoded bytes whose name ends in big.png; that name is the text the list
     * pages are checked for. MipmTests.record is called last.
     */
    private void recordALargePicture() throws Exception {
        calls.call(module, "init", "{}");
        SettingsStore.getInstance().setLargePicture(true);
        LogCat.onPerformanceInfo(new PerformanceInfo("res", new JSONArray().put(new JSONObject()
                .put("name", "https://example.test/big.png").put("initiatorType", "img")
                .put("duration", 40).put("decodedBodySize", 400000))));
        MipmTests.record(6);
    }

    /**
     * Drains the looper so the dialog opened by openUI is showing before the check.
     */
    private void openUI(String json) throws Exception {
        calls.call(module, "openUI", json);
        idle();
        assertTrue(panel().isShowing());
    }

    /**
     * Opens the tool list, then taps the tool by its label.
     */
    private void openTool(String name) throws Exception {
        openUI("{}");
        tap(name);
    }

    /**
     * Wraps the argument as bridge call JSON with callback id 1: arg {"value":3} becomes
     * {"cbId":1,"arg":{"value":3}}. Each result script is added to scripts.
     */
    private BridgeCall call(String arg) {
        return new BridgeCall("{\"cbId\":1,\"arg\":" + arg + "}", new ResultCallback2() {
            @Override
            public void onResult(String script) {
                scripts.add(script);
            }
        });
    }

    private void confirmPicker() {
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Clicks the control with this id in the picker's window; the callers then expect a
        // confirm answer.
        picker.getWindow().getDecorView().findViewById(-1627127800).performClick();
        idle();
    }

    /**
     * Joins all scripts with List.toString and drops backslashes, so a part written with plain
     * quotes matches escaped ones: \"status\":1 in a script matches "status":1. Each round sleeps
     * 20 ms and advances the main looper 100 ms. After 30 s of wall time the assertion fails and
     * prints the scripts.
     */
    private void waitForScript(String part) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!scripts.toString().replace("\\", "").contains(part)) {
            assertTrue(scripts.toString(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /**
     * UTF-8 bytes, so the ten ASCII digits in the cache test make a 10-byte file.
     */
    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The first PageContainer in the laid-out dialog, found depth-first.
     */
    private PageContainer container() {
        return (PageContainer) find(dialogRoot(), PageContainer.class);
    }

    /**
     * Reads the static private instance field of SdkDialog; reflection errors become assertion
     * failures.
     */
    private static Dialog panel() {
        try {
            java.lang.reflect.Field field = SdkDialog.class.getDeclaredField("instance");
            field.setAccessible(true);
            return (Dialog) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private View top() {
        return container().getTopView();
    }

    /**
     * A page's private config is read as a DetectCallback, whose key names the page, such as
     * data_sync or power_cost.
     */
    private String topKey() {
        return ((DetectOptions.DetectCallback) readConfig(top())).key;
    }

    private static Object readConfig(View page) {
        try {
            java.lang.reflect.Field field = WebLikePage.class.getDeclaredField("config");
            field.setAccessible(true);
            return field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Measures and lays out the decor view at exactly the display's width and height on each call.
     * Views then have sizes before they are searched or measured, as in the column width check.
     */
    private View dialogRoot() {
        View root = panel().getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        return root;
    }

    private String texts() {
        return texts(top());
    }

    /**
     * Lays the dialog out first, then collects the texts under the given view.
     */
    private String texts(View view) {
        dialogRoot();
        StringBuilder out = new StringBuilder();
        HostRun.collectTexts(view, out);
        return out.toString();
    }

    private void waitFor(String text) throws Exception {
        waitFor(text, true);
    }

    private void waitForGone(String text) throws Exception {
        waitFor(text, false);
    }

    /**
     * Polls until the text's presence matches shown: waitFor returns once the text appears,
     * waitForGone once it is absent. It uses the same 20 ms sleep and 100 ms looper step as
     * waitForScript and fails after 30 s, printing the current texts.
     */
    private void waitFor(String text, boolean shown) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (texts().contains(text) != shown) {
            assertTrue(text + (shown ? " not in " : " still in ") + texts(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Taps the view showing the text, or the nearest parent that takes clicks. */
    private void tap(String text) {
        // Fails with all current texts if the text is nowhere in the dialog. The climb stops at
        // the top view if no parent is clickable, and the looper is drained after the click.
        View view = HostRun.findText(dialogRoot(), text);
        assertNotNull(text + " in " + texts(), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The title bar's left label: back on the page on top. */
    private void tapLeft() throws Exception {
        // Reads the private leftLabel of the first TitleBar in the top page.
        java.lang.reflect.Field field = TitleBar.class.getDeclaredField("leftLabel");
        field.setAccessible(true);
        ((View) field.get(find(top(), TitleBar.class))).performClick();
        idle();
    }

    /**
     * Depth-first search in child order: the view itself is checked first, and null means nothing
     * below matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
