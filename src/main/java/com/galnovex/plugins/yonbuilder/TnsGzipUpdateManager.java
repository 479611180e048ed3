/*
 * Keeps a local copy of the TNS web resources and updates it from the server. On first run,
 * initAsync copies the zip bundled in the assets to a temporary folder, unzips it under the app
 * data directory and saves that folder in preferences under TNS_ABS_PATH_KEY. Later,
 * requestTnsGzipInfo asks the server for the newest resource. When the server's id differs from
 * the stored one, downloadTns fetches the zip, checks that every entry stays inside the target
 * folder and unzips it into a tns folder below the stored path. All state lives in one preferences
 * file: the absolute path, the last applied id and the zip path that URLs are matched against.
 */
package com.galnovex.plugins.yonbuilder;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class TnsGzipUpdateManager {
    private static final String TNS_ZIP_ID = "tns_zip_id";
    private static final String MOBILEAUTH = "YOUR_MOBILE_AUTH";
    public static final String TNS_ABS_PATH_KEY = "yon_tns_abs_path";
    /**
     * Relative folder under applet_mdf that receives the bundled resources; it is also the zip
     * path used when the server sends none.
     */
    public static final String TNS_REPLACEMENT_FLAG = "iuap-tns/ucf-wh/share/";
    private static final String APPLET_YSMDF = "applet_mdf";

    private static final String TNS_ZIP_NAME = "tns.zip";
    private static final String APPLET_TEMP_GZIP = "applet_temp";
    private static final String TNS_ZIP_PATH = "tns_zip_path";
    private static final String TNS_RESOURCE_ID = "iuap-tns.share-fe";
    private static final String TNS_RESOURCE_VERSION = "1.0.0";


    private static void setAndSaveCurrentTnsAbsPath(Context context, String tnsPath) {
        putPreString(context, TNS_ABS_PATH_KEY, tnsPath);
    }

    /**
     * The work runs on a new thread, so this returns at once and the stored path may still be
     * empty or old when it is read. A saved path outside the app data directory is either moved to
     * the new location or cleared before the existence check.
     */
    public static void initAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String localPath = TnsGzipUpdateManager.getPreString(context, TNS_ABS_PATH_KEY);
                String basePath = TnsGzipUpdateManager.getStoragePath(context, "");

                // basePath is dataDir followed by a separator, so an empty stored path never
                // matches it and always takes this branch.
                if (!localPath.startsWith(basePath)) {
                    // A stored path under /cache/files/ is replaced by the new location, and the
                    // method ends without extracting anything or checking that folder.
                    if (!TextUtils.isEmpty(localPath) && localPath.contains("/cache/files/")) {
                        //old path, switch to the new path

                        String newPath = TnsGzipUpdateManager.getStoragePath(context,
                                "files" + File.separator + "galnovex" + File.separator + APPLET_YSMDF + File.separator + TNS_REPLACEMENT_FLAG);
                        setAndSaveCurrentTnsAbsPath(context, newPath);
                        return;
                    } else {
                        // Clearing localPath makes the check below extract the bundled zip again.
                        setAndSaveCurrentTnsAbsPath(context, "");
                        localPath = "";
                    }
                }

                File f = new File(localPath);
                // Extraction runs when no path is stored or the stored folder has been removed; an
                // existing folder is left as it is.
                if (TextUtils.isEmpty(localPath) || !f.exists()) {
                    //1 拷贝assets下包到指定目录
                    String tempTnsLocalStr = TnsGzipUpdateManager.getStoragePath(context, "files" + File.separator + "galnovex" + File.separator + APPLET_TEMP_GZIP);
                    File tempTnsLocalFile = new File(tempTnsLocalStr);
                    // exists() is checked first because mkdirs() returns false for a folder that
                    // is already there.
                    if (tempTnsLocalFile.exists() || tempTnsLocalFile.mkdirs()) {
                        File tempTnsFile = new File(tempTnsLocalFile, TNS_ZIP_NAME);
                        if (copyAssetTnsOut(context, tempTnsFile)) {
                            //2 解压拷贝出来的压缩包到指定目录
                            String tnsLocalStr = TnsGzipUpdateManager.getStoragePath(context,
                                    "files" + File.separator + "galnovex" + File.separator + APPLET_YSMDF + File.separator + TNS_REPLACEMENT_FLAG);
                            // The path is saved only after a successful unzip. On failure the
                            // stored value stays as it was, so the next initAsync call runs the
                            // extraction again.
                            if (UZUtility.unzip(tempTnsFile.getAbsolutePath(), tnsLocalStr)) {
                                setAndSaveCurrentTnsAbsPath(context, tnsLocalStr);
                            } else {
                                Log.d("acw", "拷贝TNS预置资源包->解压失败");
                            }
                            //3 删除临时文件
                            tempTnsFile.delete();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Copies res_yonBuilder/widget/res/tns.zip from the assets into tempTnsFile and reports
     * whether the copy finished.
     */
    private static boolean copyAssetTnsOut(Context context, File tempTnsFile) {
        boolean succeed = false;
        String tempTnsPath = tempTnsFile.getAbsolutePath();
        if (TextUtils.isEmpty(tempTnsPath)) {
            return false;
        }
        //拷贝到临时文件夹
        String folder = "res_yonBuilder/widget/res/";
        String outName = TNS_ZIP_NAME;

        String assets = folder + outName;
        succeed = copyToFile(context, assets, tempTnsFile);

        return succeed;
    }

    /**
     * Streams the asset in 8 KB chunks. Any exception while opening, reading or writing returns
     * false, and both streams are closed in either case.
     */
    private static boolean copyToFile(Context context, String inAssetsName, File outFile) {
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getAssets().open(inAssetsName);
            os = new FileOutputStream(outFile);

            byte[] buf = new byte[8192];
            int end = 0;
            while ((end = is.read(buf)) >= 0) {
                os.write(buf, 0, end);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The token and domain go into the URL as given, and the reply is handled on the callback.
     * Nothing is returned. A failed request or an unparsable body leaves all stored state
     * unchanged.
     */
    public static void requestTnsGzipInfo(final Context context, String yhtToken, String domain) {
        String url = domain
                + "/esn-resource/mobile/resource/get_newest"
                + "?resourceid=" + TNS_RESOURCE_ID
                + "&version=" + TNS_RESOURCE_VERSION
                + "&yht_access_token=" + yhtToken
                + "&tag=v1";
        RequestParam	params = new RequestParam();
        params.setUrl(url);
        params.setRqHeads("mobileAuth", MOBILEAUTH);
        final Request request = HttpParams.toRequest(params, APICloudHttpClient.instance());
        request.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult result) {
                if (!result.success()) {
                    return;
                }
                String jsonString = result.data;
                JSONObject resultJson = TnsGzipUpdateManager.objectParser(jsonString);
                if (resultJson == null) {
                    return;
                }
                // The zip path is recorded and the download started only when the server reports
                // error_code "0". A response with no data object would throw here.
                if (TextUtils.equals(resultJson.optString("error_code"), "0")) {
                    JSONObject dataJson = resultJson.optJSONObject("data");
                    String preId = TnsGzipUpdateManager.getPreString(context, TNS_ZIP_ID);
                    // The id works as a version stamp: an unchanged id skips the download, so a
                    // repeated response is a no-op. downloadTns stores the new id.
                    if (!TextUtils.equals(preId, dataJson.optString("id"))) {
                        //记录tns zip里面的zipPath
                        putTnsZipPath(context, dataJson);
                        // putTnsZipPath has already committed, so the new zip path is used for URL
                        // matching even if this download or its unzip fails.
                        downloadTns(context, dataJson);
                    }
                }
            }
        });
        APICloudHttpClient.instance().request(request);
    }

    /**
     * Saves the server's zipPath, or TNS_REPLACEMENT_FLAG when the field is absent.
     */
    private static void putTnsZipPath(Context context, JSONObject dataJson) {
        String zipPath = dataJson.optString("zipPath", TNS_REPLACEMENT_FLAG);
        getSP(context).edit().putString(TNS_ZIP_PATH, zipPath).commit();
    }

    /**
     * The YonBuilder path handler reads this to pick out TNS file URLs. Before any server reply
     * has been stored, it returns TNS_REPLACEMENT_FLAG.
     */
    public static String getTnsZipPath(Context context) {
        String zipPath = getSP(context).getString(TNS_ZIP_PATH, TNS_REPLACEMENT_FLAG);
        return zipPath;
    }


    /**
     * Downloads the file named by zipdetailurl into the app files directory and unzips it into the
     * tns folder below the stored absolute path. The id is saved only after a successful unzip, so
     * a failure lets the next reply with the same id try again.
     */
    static void downloadTns(final Context context, final JSONObject data) {
        String url = data.optString("zipdetailurl");
        RequestParam params = new RequestParam();
        params.setUrl(url);
        params.setMethod(5);
        params.setDefaultSavePath(context.getFilesDir().getAbsolutePath() + "/");
        final Request request = HttpParams.toRequest(params, APICloudHttpClient.instance());
        request.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult result) {
                if (!result.success()) {
                    return;
                }

                String downloadSavePath = ((HttpDownload) request).getSavePath();
                // Paths saved by initAsync end with a separator, so for example .../share/ becomes
                // .../share/tns.
                String unzipDir = TnsGzipUpdateManager.getPreString(context, TnsGzipUpdateManager.TNS_ABS_PATH_KEY) + "tns";
                // A zip with any entry that would land outside unzipDir is deleted without
                // unzipping, and its id is not saved.
                if (!entriesStayInside(downloadSavePath, unzipDir)) {
                    UZCoreUtil.delete(new File(downloadSavePath));
                    return;
                }
                //解压成功后记录资源ID并删除下载的文件
                if (UZUtility.unzip(downloadSavePath, unzipDir)) {
                    TnsGzipUpdateManager.putPreString(context, TNS_ZIP_ID, data.optString("id"));
                    UZCoreUtil.delete(new File(downloadSavePath));
                }
            }
        });
        APICloudHttpClient.instance().request(request);
    }

    /**
     * Returns true only when every entry name, resolved against destDir and made canonical, lies
     * inside destDir. A separator is added to both sides so that a sibling sharing the prefix
     * fails: with destDir /d/tns, entry ../tns2/a gives /d/tns2/a/, which does not start with
     * /d/tns/. An unreadable zip or any IOException returns false.
     */
    private static boolean entriesStayInside(String zipPath, String destDir) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            String base = new File(destDir).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String target = new File(destDir, entries.nextElement().getName()).getCanonicalPath();
                if (!(target + File.separator).startsWith(base)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the app data directory and dirName. With an empty dirName the result ends in a
     * separator, and initAsync uses that as the prefix for the paths it manages.
     */
    public static String getStoragePath(Context context, String dirName) {
        String path = context.getApplicationInfo().dataDir + File.separator + dirName;
        return path;
    }

    /**
     * Cached on first use and shared by every static method here; it opens the same yonbuilder
     * preferences file name as Utils.
     */
    private static SharedPreferences sPreferences;

    private static SharedPreferences getSP(Context context) {
        if (sPreferences == null) {
            sPreferences = context.getSharedPreferences("yonbuilder", Context.MODE_PRIVATE);
        }
        return sPreferences;
    }

    /**
     * commit writes synchronously, so the value is on disk before this returns.
     */
    public static void putPreString(Context context, String key, String value) {
        getSP(context).edit().putString(key, value).commit();
    }

    public static String getPreString(Context context, String key) {
        return getSP(context).getString(key, "");
    }

    /**
     * Returns null for null input or for text that is not a JSON object, so callers test for null
     * instead of catching.
     */
    private static JSONObject objectParser(String data) {
        if (data == null) {
            return null;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
