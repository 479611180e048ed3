/*
 * Keeps the domain for extension packages in preferences. On a loadExtend call from the page, it
 * asks that domain whether a newer version of the named package exists. The local version is
 * stored per package under "<resourceid>_version" and is advanced only after a download has been
 * unpacked, so a failed update is retried on the next call. Every path ends in exactly one
 * callbackSuccess or callbackFailed, answering {status, version, path} or {status: false} with an
 * error message.
 */
package com.galnovex.plugins.yonbuilder;

import android.content.Context;
import android.text.TextUtils;

import com.deepe.sdk.WebShare;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Extension resource packages: the iuapApcomFile domain that serves them is kept in the
 * "yonbuilder" preferences, and loadExtend brings a package up to the newest version under
 * files/galnovex/applet_mdf/<resourceid>/.
 */
class ResourceManager {
    private static final String IUAP_APCOM_FILE = "iuapApcomFile";
    /**
     * Suffix added to the resource id to form the preference key for that package's installed
     * version, so "abc" becomes "abc_version".
     */
    private static final String VERSION_KEY = "_version";
    private static final String APPLET_YSMDF = "applet_mdf";

    static void saveIuapApcomFile(Context context, String iuapApcomFile) {
        Utils.putPreString(context, IUAP_APCOM_FILE, iuapApcomFile);
    }

    /**
     * {resourceid}: asks the saved domain for the newest version of the package, downloads and
     * unpacks it when it is newer than the local one, and answers {status, version, path}.
     */
    static void loadExtend(final UZModuleContext moduleContext) {
        final Context context = moduleContext.getContext();
        final String resourceId = moduleContext.optString("resourceid");
        String domain = Utils.getPreString(context, IUAP_APCOM_FILE);
        // Both values are needed to build the request URL; if either is missing, the call fails at
        // once without a request.
        if (TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(domain)) {
            callbackFailed(moduleContext, "resourceid and the saved iuapApcomFile must not be empty");
            return;
        }
        // The id becomes a directory name and a zip file name below the app's storage, so ids with
        // ".." segments are refused; "a/../b" fails here while "a.b" passes.
        if (hasParentSegment(resourceId)) {
            callbackFailed(moduleContext, "resourceid must not contain parent-directory segments");
            return;
        }
        final String localVersion = Utils.getPreString(context, resourceId + VERSION_KEY);
        RequestParam params = new RequestParam();
        params.setUrl(domain
                + "/esn-resource/mobile/resource/get_newest"
                + "?resourceid=" + resourceId
                + "&version=" + localVersion
                + "&yht_access_token=" + WebShare.getGlobalData("yht_access_token")
                + "&tag=v1");
        Request request = HttpParams.toRequest(params, APICloudHttpClient.instance());
        request.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult result) {
                JSONObject resultJson = result.success() ? Utils.parseObject(result.data) : null;
                JSONObject dataJson = resultJson == null ? null : resultJson.optJSONObject("data");
                // Anything other than a successful response whose body parses, carries a "data"
                // object and has error_code "0" is reported as a failure.
                if (dataJson == null || !TextUtils.equals(resultJson.optString("error_code"), "0")) {
                    callbackFailed(moduleContext, "no newest resource for " + resourceId);
                    return;
                }
                String dir = TnsGzipUpdateManager.getStoragePath(context,
                        "files" + File.separator + "galnovex" + File.separator + APPLET_YSMDF + File.separator + resourceId + File.separator);
                String newest = dataJson.optString("version");
                // When the server's version is not newer than the stored one, the existing folder
                // is answered as is, without downloading.
                if (Utils.compareVersion(newest, localVersion) <= 0) {
                    callbackSuccess(moduleContext, localVersion, dir);
                    return;
                }
                HttpDownload download = new HttpDownload(dataJson.optString("zipdetailurl"));
                // The zip goes to files/<resourceid>.zip and is removed only after a successful
                // unpack.
                download.setSavePath(context.getFilesDir().getAbsolutePath() + File.separator + resourceId + ".zip");
                HttpResult zip = APICloudHttpClient.instance().doDownload(download);
                // The download runs synchronously inside this callback; the version is saved only
                // once both the download and the unzip succeed.
                if (zip.success() && UZUtility.unzip(download.getSavePath(), dir)) {
                    Utils.putPreString(context, resourceId + VERSION_KEY, newest);
                    new File(download.getSavePath()).delete();
                    callbackSuccess(moduleContext, newest, dir);
                } else {
                    callbackFailed(moduleContext, "download of " + resourceId + " failed");
                }
            }
        });
        APICloudHttpClient.instance().request(request);
    }

    private static boolean hasParentSegment(String id) {
        // Splits on both slash and backslash, so "x\..\y" is caught as well as "x/../y"; a ".."
        // inside a name such as "a..b" is not a segment and passes.
        for (String part : id.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    private static void callbackSuccess(UZModuleContext moduleContext, String version, String path) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            ret.put("version", version);
            ret.put("path", path);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void callbackFailed(UZModuleContext moduleContext, String msg) {
        JSONObject ret = new JSONObject();
        JSONObject err = new JSONObject();
        try {
            ret.put("status", false);
            err.put("msg", msg);
            moduleContext.error(ret, err, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
