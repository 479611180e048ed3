/*
 * Exposes the yonbuilder module to page scripts and serves its scripts and TNS files to web views.
 * The static block runs once, when the class loads. It adds a user agent token and reads the mtl
 * bundle from the app assets, or from the module assets if that fails. It then registers a path
 * handler that answers MTL file requests with the bundle, puts the bundle in front of WorkBench
 * init.js scripts and, in private mode, serves TNS files from disk. The token and domain save
 * methods share their values through WebShare and start a TNS update check once both are present.
 */
package com.galnovex.plugins.yonbuilder;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.deepe.sdk.DeepSetting;
import com.deepe.sdk.RESRequest;
import com.deepe.sdk.RESResponse;
import com.deepe.sdk.StringStream;
import com.deepe.sdk.WebShare;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ThirdManager;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

/**
 * Module class of yonbuilder ext api.
 */
public class YonBuilder extends UZModule {
    /***********************静态区*****************************/
    static final String YONBUILDER_UA = "APIAndroid";

    static final String MTL_MIN_NAME = "mtl.min.js";
    static final String MTL_NAME = "mtl.js";
    static final String MTL_PATH_APP = "file:///android_asset/widget/res/mtl.min.bundle";
    static final String MTL_PATH_MODULE = "file:///android_asset/res_yonBuilder/widget/res/mtl.min.bundle";

    static final String UA_KEY = "userAgent";
    static final String DOMAIN_KEY = "domain";

    /**
     * Stays true only when the bundle is found at the app asset path; it gates the TNS file branch
     * and the initAsync call.
     */
    static boolean isPrivate = true;
    private static final String IUAP_APCOM_FILE = "iuapApcomFile";
    private static final String YHT_TOKEN_KEY = "yht_access_token";
    private static WebShare.PathHandler sPathHandler;

    static {
        WebShare.appendUserAgent(YONBUILDER_UA);
        String mtlCode = UZCoreUtil.readString(MTL_PATH_APP);
        // A null result from the app path switches to the module path and marks the module as not
        // private, whatever that second read returns.
        if (mtlCode == null) {
            mtlCode = UZCoreUtil.readString(MTL_PATH_MODULE);
            isPrivate = false;
        }
        if (mtlCode != null) {
            ThirdManager.appendJS(MTL_NAME, mtlCode, false);
        }
        final String mtl = mtlCode;
        sPathHandler = new WebShare.PathHandler() {
            @Override
            public RESResponse handle(RESRequest request) {
                String realPath = request.getUrl();
                // Subframe requests get the bundle again even after the page has marked it loaded.
                boolean isThirdFrame = !request.isForMainFrame();
                if (DeepSetting.debugEnable()) {
                    iD("yonBuilder plugin handle: " + realPath + ", " + isThirdFrame);
                }
                if (isMTLPath(realPath)) {
                    // Paths that MTLKeep keeps, or any when no bundle was found, are left to the default loader.
                    if (mtl == null || MTLKeep.willKeep(realPath)) {
                        return null;
                    }
                    // The bundle response is tagged with MTL_NAME, the same name isLoaded is asked
                    // about. A repeat request from the main frame falls through to null.
                    if (!request.isLoaded(MTL_NAME) || isThirdFrame) {
                        // The bundle was found here, so mtl is not null.
                        StringStream stream = new StringStream(mtl.getBytes(), realPath);
                        RESResponse response = new RESResponse(stream);
                        response.addResTag(MTL_NAME);
                        return response;
                    } else {
                        if (DeepSetting.debugEnable()) {
                            acw("yonBuilder plugin handle: mtl.js is loaded. isFromIFrame: " + isThirdFrame);
                        }
                    }
                } else if (isLocalMDFPath(realPath)) {
                    // The init script is returned with the bundle text in front of it, so one
                    // response carries both. Without a bundle, only the script is returned.
                    if (!request.isLoaded(MTL_NAME) || isThirdFrame) {
                        String js = UZCoreUtil.readString(realPath);
                        if (mtl != null) {
                            js = mtl + js;
                        }
                        StringStream stream = new StringStream(js.getBytes(), realPath);
                        RESResponse response = new RESResponse(stream);
                        response.addResTag(MTL_NAME);
                        return response;
                    } else {
                        if (DeepSetting.debugEnable()) {
                            acw("yonBuilder plugin handle: mtl.js is loaded. isFromIFrame: " + isThirdFrame);
                        }
                    }
                } else if (isPrivate
                        && realPath.startsWith("file://")
                        && realPath.contains(TnsGzipUpdateManager.getTnsZipPath(UZUtility.getBaseContext()))) {
                    //私有
                    String preciseRealPath = realPath;
                    if (realPath.contains("?")) {
                        preciseRealPath = realPath.substring(0, realPath.indexOf("?"));
                    }
                    // A file missing at the requested place is looked up under
                    // WorkBench/ESNMoreResourcesH5App in the box directory, keeping everything
                    // from the zip path onward. With the default zip path, the example above maps
                    // to that folder plus iuap-tns/ucf-wh/share/a.js.
                    if (!UZCoreUtil.exists(preciseRealPath)) {
                        String boxPath = UZCoreUtil.makeRealPath("box://", null)
                                + "WorkBench/ESNMoreResourcesH5App/";
                        preciseRealPath = "file://" + boxPath
                                + preciseRealPath.substring(preciseRealPath.indexOf(TnsGzipUpdateManager.getTnsZipPath(UZUtility.getBaseContext())));
                    }
                    if (UZCoreUtil.exists(preciseRealPath)) {
                        String data = UZCoreUtil.readString(preciseRealPath);
                        // An empty or missing file falls through to null, leaving the request
                        // unanswered by this handler.
                        if (!TextUtils.isEmpty(data)) {
                            StringStream stream = new StringStream(data.getBytes(), preciseRealPath);
                            RESResponse response = new RESResponse(stream);
                            return response;
                        }
                    }
                }
                return null;
            }
        };
        WebShare.addPathHandler(sPathHandler);

        // Only private mode extracts the bundled TNS zip, and the call returns before the
        // extraction ends.
        if (isPrivate) {
            TnsGzipUpdateManager.initAsync(UZUtility.getBaseContext());
        }
    }
    /***********************实例区*****************************/
    public YonBuilder(UZWebView webView) {
        super(webView);
    }


    /***********************模块方法区***********************/
    @JavascriptInterface
    public void jsmethod_setUserAgent(UZModuleContext moduleContext) {
        // An empty userAgent is ignored rather than clearing the current one.
        String userAgent = moduleContext.optString(UA_KEY);
        if (!TextUtils.isEmpty(userAgent)) {
            setUserAgent(userAgent, false);
        }
    }

    @JavascriptInterface
    public void jsmethod_saveDomain(UZModuleContext moduleContext) {
        String domain = moduleContext.optString(DOMAIN_KEY);
        if (!TextUtils.isEmpty(domain)) {
            WebShare.setPublishHost(domain);
        }
    }

    @JavascriptInterface
    public void jsmethod_setConfig(UZModuleContext moduleContext) {
        // Nothing changes unless privacyUpdateEnabled is present.
        if (moduleContext.has("privacyUpdateEnabled")) {
            boolean privacyUpdateEnabled = moduleContext.optBoolean("privacyUpdateEnabled", true);
            WebShare.setPrivacyUpdateEnabled(privacyUpdateEnabled);
        }
    }

    @JavascriptInterface
    public void jsmethod_saveExclusiveYhtInfo(UZModuleContext moduleContext) {

        // The token is stored even when empty. This method and jsmethod_saveExclusiveDomain each
        // save one value and check for the other, so the update request is sent by whichever call
        // completes the pair, in either order. Later calls send it again, and an unchanged server
        // id then skips the download.
        String yhtToken = moduleContext.optString(YHT_TOKEN_KEY, "");
        WebShare.setGlobalData(YHT_TOKEN_KEY, yhtToken);
        String iuapApcomFile = (String) WebShare.getGlobalData(IUAP_APCOM_FILE);
        if (!TextUtils.isEmpty(iuapApcomFile) && !TextUtils.isEmpty(yhtToken)) {
            TnsGzipUpdateManager.requestTnsGzipInfo(moduleContext.getContext(), yhtToken, iuapApcomFile);
        }
    }

    @JavascriptInterface
    public void jsmethod_saveExclusiveDomain(UZModuleContext moduleContext) {

        String iuapApcomFile = "";
        // A missing data object stores an empty domain, which replaces the previous one and skips
        // the update request.
        JSONObject data = moduleContext.optJSONObject("data");
        if (data != null) {
            iuapApcomFile = data.optString(IUAP_APCOM_FILE, "");
        }
        WebShare.setGlobalData(IUAP_APCOM_FILE, iuapApcomFile);
        ResourceManager.saveIuapApcomFile(moduleContext.getContext(), iuapApcomFile);
        String yhtToken = (String) WebShare.getGlobalData(YHT_TOKEN_KEY);
        if (!TextUtils.isEmpty(iuapApcomFile) && !TextUtils.isEmpty(yhtToken)) {
            TnsGzipUpdateManager.requestTnsGzipInfo(moduleContext.getContext(), yhtToken, iuapApcomFile);
        }
    }

    @JavascriptInterface
    public void jsmethod_loadExtend(UZModuleContext moduleContext) {
        ResourceManager.loadExtend(moduleContext);
    }

    /*****************内部方法区******************************/
    private static boolean isLocalMDFPath(String realPath) {
        // Matches any path that contains WorkBench and ends in init.js, at any folder depth.
        return realPath.contains("WorkBench") && realPath.endsWith("init.js");
    }

    private static boolean isMTLPath(String realPath) {
        // Compares the name from WebShare.getFileName with both bundle names, so either name
        // matches in any folder.
        String fileName = WebShare.getFileName(realPath);
        return MTL_MIN_NAME.equals(fileName) || MTL_NAME.equals(fileName);
    }


    static void iD(String msg) {
        Log.d("yonBuilder", msg);
    }


    /**
     * Logs under the acw tag, the same tag TnsGzipUpdateManager uses for its extraction failure
     * message.
     */
    static void acw(String msg) {
        Log.d("acw", msg);
    }
}
