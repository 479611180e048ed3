/*
 * Shows facts about the host app as selectable "name：value" rows. toJson gathers them into one
 * JSON object keyed by Chinese labels. onMessage parses that object back and adds one row per key,
 * so toJson alone decides which facts appear, and adding a put there adds a row. The rows are
 * rebuilt from scratch on every message.
 */
package com.galnovex.mipm.sdk.ui.storage;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.ui.WebLikePage;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FormatUtils;
import com.galnovex.mipm.sdk.util.JsonBuilder;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * APP信息: name, package, version, SDK levels, install and update times, and the app's folders.
 */
public class AppInfoPage extends WebLikePage {
    private LinearLayout listView;

    public AppInfoPage(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    private void initViews(Context context) {
        ScrollView scrollView = new ScrollView(context);
        // Height 0 with weight 1 lets the scroll view fill the height the page's other children
        // leave; the top margin separates it from what sits above.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, 0);
        llp.weight = 1;
        llp.topMargin = AppEnv.dpToPx(10);
        scrollView.setLayoutParams(llp);
        addView(scrollView);
        listView = new LinearLayout(context);
        listView.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listView, new ScrollView.LayoutParams(-1, -2));
    }

    @Override
    public void onMessage(Object msg) {
        // Clearing first keeps repeated messages from duplicating rows.
        listView.removeAllViews();
        try {
            // Round-trips through the JSON string so the rows show exactly what toJson reports; if
            // parsing fails, the stack trace is printed and the list stays empty.
            JSONObject info = new JSONObject(toJson(null));
            Iterator<String> keys = info.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                addRow(key, info.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addRow(String name, String value) {
        TextView row = new TextView(getContext());
        row.setTextSize(COMPLEX_UNIT_SP, 14);
        row.setTextColor(ThemeColors.charcoal());
        row.setBackgroundColor(ThemeColors.white());
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Selectable text lets a value such as the package name or a folder path be copied.
        row.setTextIsSelectable(true);
        row.setText(name + "：" + value);
        int padding = AppEnv.dpToPx(14);
        row.setPadding(padding, AppEnv.dpToPx(10), padding, AppEnv.dpToPx(10));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -2);
        llp.bottomMargin = 1;
        listView.addView(row, llp);
    }

    @Override
    public String toJson(Object value) {
        JsonBuilder jb = new JsonBuilder();
        PackageInfo pi = AppEnv.getPackageInfo();
        ApplicationInfo ai = AppEnv.getApplicationInfo();
        jb.put("应用名称", AppEnv.getAppName());
        jb.put("包名", AppEnv.getPackageName2());
        jb.put("版本名称", AppEnv.getVersionName());
        jb.put("版本号", AppEnv.getVersionCode());
        jb.put("目标SDK", ai.targetSdkVersion);
        jb.put("最低SDK", ai.minSdkVersion);
        // Install and update times appear only when package info is available; without it those
        // two rows are left out.
        if (pi != null) {
            jb.put("安装时间", FormatUtils.formatFileDateTime(pi.firstInstallTime));
            jb.put("更新时间", FormatUtils.formatFileDateTime(pi.lastUpdateTime));
        }
        jb.put("数据目录", AppEnv.getDataDir(getContext()));
        jb.put("安装包", ai.sourceDir);
        return jb.toString();
    }
}
