/*
 * Static registry of detection tools, keyed by string id and filled once by the static
 * initializer. Each entry ties an id to a display title, a group label and a class that is cast to
 * Page. createPage builds a page for an id by reflection. getHtmlUrl maps an id to a bundled asset
 * HTML file. buildToolList turns the visible entries, optionally filtered by server config, into
 * grouped JSON for the tool list. Hidden entries can still be reached through findEntry,
 * createPage and getHtmlUrl, but they are left out of the list, and isEnabled reports them as
 * false.
 */
package com.galnovex.mipm.sdk.ui;

import android.content.Context;

import com.galnovex.mipm.sdk.request.ApiResponse;
import com.galnovex.mipm.sdk.h.bigimage.BigImageDetector;
import com.galnovex.mipm.sdk.ui.block.BlockMonitorPage;
import com.galnovex.mipm.sdk.h.cache.CacheHandler;
import com.galnovex.mipm.sdk.ui.cpu.CpuSwitchItem;
import com.galnovex.mipm.sdk.ui.crash.CrashLogSwitchItem;
import com.galnovex.mipm.sdk.device.DeviceInfoReporter;
import com.galnovex.mipm.sdk.h.filebrowser.FileBrowser;
import com.galnovex.mipm.sdk.h.filebrowser.TextPreview;
import com.galnovex.mipm.sdk.fpstest.FpsTestPanel;
import com.galnovex.mipm.sdk.ui.h5.DebugSettingsView;
import com.galnovex.mipm.sdk.ui.home.OpListPage;
import com.galnovex.mipm.sdk.ui.log.LogPage;
import com.galnovex.mipm.sdk.h.logview.LogUploadPage;
import com.galnovex.mipm.sdk.h.logview.SyncBridge;
import com.galnovex.mipm.sdk.h.memory.MemoryTestMode;
import com.galnovex.mipm.sdk.h.network.NetworkTestMode;
import com.galnovex.mipm.sdk.h.power.PowerTestMode;
import com.galnovex.mipm.sdk.ui.record.ActionRecordPage;
import com.galnovex.mipm.sdk.ui.score.AppScoreH5Page;
import com.galnovex.mipm.sdk.ui.score.AppScorePage;
import com.galnovex.mipm.sdk.h.settings.DevSettingsItem;
import com.galnovex.mipm.sdk.h.settings.LocaleSettingsItem;
import com.galnovex.mipm.sdk.h.startup.StartupTimeDetector;
import com.galnovex.mipm.sdk.ui.storage.AppInfoPage;
import com.galnovex.mipm.sdk.h.table.DetailListPage;
import com.galnovex.mipm.sdk.h.table.TableListPage;
import com.galnovex.mipm.sdk.h.table.TableQueryPage;
import com.galnovex.mipm.sdk.h.weaknet.WeakNetSwitch;
import com.galnovex.mipm.sdk.util.JsonBuilder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DetectOptions {

    /**
     * One registry entry. key and title are public, while group, pageClass and hidden are read
     * only by DetectOptions itself.
     */
    public static class DetectCallback {
        public final String key;
        public final String title;

        private final String group;
        private final Class<? extends Page> pageClass;
        /**
         * Starts false and can only be set to true by hide(), so once an entry is hidden it stays
         * hidden for the life of the process.
         */
        private boolean hidden;

        DetectCallback(String key, String title, String group, Class<? extends Page> clazz) {
            this.key = key;
            this.title = title;
            this.group = group;
            this.pageClass = clazz;
        }

        void hide() {
            hidden = true;
        }
    }

    /**
     * A LinkedHashMap keeps insertion order, so iteration follows the order of the put calls
     * below. Each map key equals the entry's own key field. The map is written only during static
     * initialization.
     */
    private static final LinkedHashMap<String, DetectCallback> entries = new LinkedHashMap<String, DetectCallback>();

    static {
        //自助工具类
        final String groupInst = "自助工具";
        // Entries are grouped by the label passed in. Within a group, the registration order here
        // becomes the order of items in buildToolList's output.
        entries.put("app_info", new DetectCallback("app_info", "APP信息", groupInst, AppInfoPage.class));
        entries.put("device_info", new DetectCallback("device_info", "设备信息", groupInst, DeviceInfoReporter.class));
        entries.put("log_info", new DetectCallback("log_info", "日志", groupInst, LogUploadPage.class));
        entries.put("dev_option", new DetectCallback("dev_option", "开发者选项", groupInst, DevSettingsItem.class));
        entries.put("box_explorer", new DetectCallback("box_explorer", "沙箱预览", groupInst, FileBrowser.class));
        entries.put("h5_helper", new DetectCallback("h5_helper", "H5助手", groupInst, DebugSettingsView.class));
        entries.put("cache_clean", new DetectCallback("cache_clean", "清理缓存", groupInst, CacheHandler.class));
        entries.put("language_option", new DetectCallback("language_option", "本地语言", groupInst, LocaleSettingsItem.class));
        // A hidden entry is still registered, so its page and HTML URL stay reachable by id even
        // though it never appears in the tool list.
        DetectCallback mDcActionRecordCallback = new DetectCallback("action_record", "动作录制", groupInst, ActionRecordPage.class);
        mDcActionRecordCallback.hide();
        entries.put("action_record", mDcActionRecordCallback);
        entries.put("data_sync", new DetectCallback("data_sync", "上传日志", groupInst, SyncBridge.class));

        //性能监控类
        final String groupTest = "性能监控";
        entries.put("frame_hist", new DetectCallback("frame_hist", "帧率", groupTest, FpsTestPanel.class));
        entries.put("cpu_info", new DetectCallback("cpu_info", "CPU", groupTest, CpuSwitchItem.class));
        entries.put("mem_info", new DetectCallback("mem_info", "内存", groupTest, MemoryTestMode.class));
        entries.put("network_info", new DetectCallback("network_info", "网络", groupTest, NetworkTestMode.class));
        entries.put("crash_info", new DetectCallback("crash_info", "Crash", groupTest, CrashLogSwitchItem.class));
        entries.put("block_monitor", new DetectCallback("block_monitor", "卡顿", groupTest, BlockMonitorPage.class));
        entries.put("large_picture", new DetectCallback("large_picture", "大图检测", groupTest, BigImageDetector.class));
        DetectCallback mDcWeakNetCallback = new DetectCallback("weak_network", "模拟弱网", groupTest, WeakNetSwitch.class);
        mDcWeakNetCallback.hide();
        entries.put("weak_network", mDcWeakNetCallback);
        entries.put("launcher_cost", new DetectCallback("launcher_cost", "启动耗时", groupTest, StartupTimeDetector.class));
        DetectCallback mDcAppScoreCallback = new DetectCallback("app_score", "应用评分", groupTest, AppScorePage.class);
        mDcAppScoreCallback.hide();
        entries.put("app_score", mDcAppScoreCallback);
        DetectCallback mDcPowerCallback = new DetectCallback("power_cost", "耗电量", groupTest, PowerTestMode.class);
        mDcPowerCallback.hide();
        entries.put("power_cost", mDcPowerCallback);
        
        //内部使用
        final String groupInner = "inner";
        // Every entry in the "inner" group is hidden, so this group never shows up in
        // buildToolList.
        DetectCallback mDcOpListCallback = new DetectCallback("index", "MIPM终端服务", groupInner, OpListPage.class);
        mDcOpListCallback.hide();
        entries.put("index", mDcOpListCallback);
        DetectCallback mDcTextPreCallback = new DetectCallback("file_preview", "文件预览", groupInner, TextPreview.class);
        mDcTextPreCallback.hide();
        entries.put("file_preview", mDcTextPreCallback);
        DetectCallback mDcAppScoreH5Callback = new DetectCallback("app_score_h5", "应用评分（体验）", groupInner, AppScoreH5Page.class);
        mDcAppScoreH5Callback.hide();
        entries.put("app_score_h5", mDcAppScoreH5Callback);
        DetectCallback mDcRatePreCallback = new DetectCallback("rate_data_pre", "性能数据预览", groupInner, LogPage.class);
        mDcRatePreCallback.hide();
        entries.put("rate_data_pre", mDcRatePreCallback);
        DetectCallback mDcTableListCallback = new DetectCallback("sqlite_tables", "表集合", groupInner, TableListPage.class);
        mDcTableListCallback.hide();
        entries.put("sqlite_tables", mDcTableListCallback);
        DetectCallback mDcTableDataCallback = new DetectCallback("sqlite_data_list", "表数据", groupInner, TableQueryPage.class);
        mDcTableDataCallback.hide();
        entries.put("sqlite_data_list", mDcTableDataCallback);
        DetectCallback mDcDataDetailCallback = new DetectCallback("sqlite_data_detail", "数据详情", groupInner, DetailListPage.class);
        mDcDataDetailCallback.hide();
        entries.put("sqlite_data_detail", mDcDataDetailCallback);
    }

    /**
     * Returns null for an unknown id. The page class needs a public constructor taking (Context,
     * DetectHost, DetectCallback). Any reflection failure, such as no such constructor, a
     * constructor that throws, or a class that is not a Page, is caught and printed, and null is
     * returned. The hidden flag is not checked here.
     */
    @SuppressWarnings("rawtypes")
	static final Page createPage(String coderId, Context context, DetectHost host) {
        DetectCallback data = entries.get(coderId);
        if (data != null) {
            try {
                Constructor constructor = data.pageClass.getConstructor(new Class[]{
                        Context.class, DetectHost.class, DetectCallback.class});

                return (Page) constructor.newInstance(new Object[]{context, host, data});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same filtering as buildToolList, serialized to a JSON string.
     */
    static final String getListJson(ApiResponse config) {
        return buildToolList(config).toString();
    }

    public static final String getHtmlUrl(String coderId) {
        DetectCallback item = findEntry(coderId);
        if (item != null) {
            return "file:///android_asset/res_mipm/html/" + item.key + ".html";
        } else {
            return null;
        }
    }

    public static final DetectCallback findEntry(String coderId) {
        return entries.get(coderId);
    }

    /**
     * Builds {"vlist":[{"opname":group,"oplist":[{"id":key,"name":title},...]},...]}. A null
     * config skips server filtering, so every visible entry is listed.
     */
    public static final JSONObject buildToolList(ApiResponse config) {
        Collection<DetectCallback> list = entries.values();

        // A Hashtable does not keep insertion order, so the order of the groups in the output is
        // not tied to registration order. Items inside each group do keep registry order, because
        // each list is appended while iterating the LinkedHashMap.
        Hashtable<String, List<JsonBuilder>> groups = new Hashtable<String, List<JsonBuilder>>();

        Iterator<DetectCallback> it = list.iterator();
        while (it.hasNext()) {
            DetectCallback data = it.next();
            if (data.hidden) {//隐藏的按钮不处理
                continue;
            }
            // An entry is listed only if it is not hidden and the server config, when present,
            // enables its key.
            if (config != null && !config.isFeatureEnabled(data.key)) {
                continue;
            }

            List<JsonBuilder> tmpList = groups.get(data.group);
            // A group's list is created only when its first visible item arrives, so no group
            // appears with an empty oplist.
            if (tmpList == null) {
                tmpList = new ArrayList<JsonBuilder>();
                groups.put(data.group, tmpList);
            }

            JsonBuilder item = new JsonBuilder();
            item.put("id", data.key);
            item.put("name", data.title);
            tmpList.add(item);
        }

        JSONArray jgroups = new JSONArray();
        Set<String> keys = groups.keySet();
        for (String opname : keys) {
            JsonBuilder group = new JsonBuilder();
            group.put("opname", opname);
            JSONArray jlist = new JSONArray();
            group.put("oplist", jlist);
            for (JsonBuilder builder : groups.get(opname)) {
                jlist.put(builder.build());
            }
            jgroups.put(group.build());
        }

        JSONObject result = new JSONObject();
        // If put throws, the exception is ignored and the returned object has no vlist.
        try {
            result.put("vlist", jgroups);
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Checks only that the id is registered and not hidden, and ignores server config. For
     * example, "cpu_info" gives true, while "power_cost" (hidden) and an unknown id give false.
     */
    public static final boolean isEnabled(String key) {
        DetectCallback item = findEntry(key);
        return item != null && !item.hidden;
    }
}
