/*
 * Answers script calls with device checks: root, a virtual or cloned app environment, an emulator,
 * and whether any package from a given list is installed. Each method computes one boolean and
 * puts it into the shared linkedHashMap under a single key. It then passes the map to
 * MouleUtil.successResult and clears it. Because of that clearing, each result object carries only
 * the key of its own call, as long as calls don't overlap.
 */
package com.dorrobex.apkcheck;

import android.content.pm.PackageManager;

import com.lahm.library.EasyProtectorLib;
import com.lahm.library.VirtualApkCheckUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

import org.json.JSONArray;

public class APKCheckModule extends UZModule {

    /**
     * Result map shared by all calls. It is cleared after each result so that one call's key never
     * appears in the next call's result.
     */
    private LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();

    public APKCheckModule(UZWebView webView) {
        super(webView);
    }


    /**
     * js调用native方法 jsmethod_isRoot
     */
    public void jsmethod_isRoot(UZModuleContext moduleContext) {
        boolean isRoot = EasyProtectorLib.checkIsRoot();
        LogUtil.logd("isRoot===" + isRoot);
        linkedHashMap.put("isRoot", isRoot);
        MouleUtil.successResult(moduleContext, linkedHashMap);
        linkedHashMap.clear();
    }


    /**
     * js调用native方法 jsmethod_hasDoubleApK
     */
    public void jsmethod_hasDoubleApK(UZModuleContext moduleContext) {
        EasyProtectorLib.checkIsRoot();
        // Joined with the non-short-circuit &, so all three checks always run, and the result is
        // true only when all three report true.
        boolean hasDoubleApK = VirtualApkCheckUtil.getSingleInstance().checkByPrivateFilePath(context(), null)
                & VirtualApkCheckUtil.getSingleInstance().checkByOriginApkPackageName(context(), null)
                & VirtualApkCheckUtil.getSingleInstance().checkByHasSameUid(null);
        LogUtil.logd("hasDoubleApk===" + hasDoubleApK);
        linkedHashMap.put("hasDoubleApk", hasDoubleApK);
        MouleUtil.successResult(moduleContext, linkedHashMap);
        linkedHashMap.clear();
    }


    /**
     * js调用native方法 jsmethod_isEmulator
     */
    public void jsmethod_isEmulator(UZModuleContext moduleContext) {

        boolean isEmulator = EasyProtectorLib.checkIsRunningInEmulator(context(), null);

        // The result is written to the debug log before it is returned.
        LogUtil.logd("isEmulator===" + isEmulator);
        linkedHashMap.put("isEmulator", isEmulator);
        MouleUtil.successResult(moduleContext, linkedHashMap);
        linkedHashMap.clear();
    }


    public void jsmethod_isAppInstalled(UZModuleContext moduleContext) {
        LogUtil.logd("isAppInstalled===" + moduleContext.opt("paths").getClass().getName());
        // Each entry is read as a package name. The loop stops at the first installed one, so for
        // ["a","b"] with only "a" installed, "b" is never looked up.
        JSONArray jsonArray = moduleContext.optJSONArray("paths");
        boolean anyInstalled = false;
        for (int i = 0; i < jsonArray.length(); i++) {
            if (isAppInstalled((String) jsonArray.opt(i))) {
                anyInstalled = true;
                break;
            }
        }
        linkedHashMap.put("isAppInstalled", anyInstalled);
        MouleUtil.successResult(moduleContext, linkedHashMap);
        linkedHashMap.clear();
    }


    private boolean isAppInstalled(String packagename) {
        PackageManager pm = context().getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent or not
            // visible to this app, and that case returns false.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed
            installed = false;
        }
        return installed;
    }

}
