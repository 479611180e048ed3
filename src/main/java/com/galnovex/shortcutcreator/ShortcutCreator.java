/*
 * Provides two module methods that read their arguments from a UZModuleContext and pin a
 * home-screen shortcut. createShortcut opens WebModule at a given url; createShortcut1 opens
 * EntranceActivity with a title and optional JSON params. Both load the icon in one of two ways:
 * they download it through DownloadIconTask on a new thread when it starts with http, or they read
 * it from the local path given by makeRealPath. Then they call the static createShortcut and
 * report the outcome through callbackSuccess or callbackFailed.
 */
package com.galnovex.shortcutcreator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutCreator extends UZModule {

    public ShortcutCreator(UZWebView webView) {
        super(webView);
    }

    /**
     * 打开目标app页面
     */
    public void jsmethod_createShortcut1(final UZModuleContext uzContext) {

        // name and shortcutIntent are final because the anonymous download listener reads them
        // later, on another thread.
        final String name = uzContext.optString("name");
        String icon = uzContext.optString("icon");
        String title = uzContext.optString("title");
        JSONObject params = uzContext.optJSONObject("params");

        final Intent shortcutIntent = new Intent(context(), EntranceActivity.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK allows the launcher to start the activity from outside any task, and CLEAR_TOP
        // removes activities above an existing instance of the target.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.putExtra("title", title);
        // params is optional; when it is missing, optJSONObject yields null and no appParam is
        // added.
        if (params != null) {
            shortcutIntent.putExtra("appParam", params.toString());
        }
        // Both icon and name must be non-empty; otherwise the call fails immediately and nothing
        // is downloaded.
        if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(name)) {
            // The prefix check matches both http and https URLs. Any other value is treated as a
            // local path.
            if (icon.startsWith("http")) {
                new Thread(new DownloadIconTask(context(), icon, new DownloadIconTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String imagePath) {
                        // A null path is DownloadIconTask's signal that the download threw an
                        // IOException.
                        if (imagePath == null) {
                            callbackFailed(uzContext, "图标下载失败");
                            return;
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        // The id joins the package name and the label, so package com.example.app
                        // and name Docs give com.example.app_Docs, and two shortcuts with the same
                        // name share one id.
                        createShortcut(context(), String.format("%s_%s", context().getPackageName(), name),
                                name, bitmap, shortcutIntent);
                        callbackSuccess(uzContext);
                    }
                })).start();
            } else {
                Bitmap bitmap = UZUtility.getLocalImage(uzContext.makeRealPath(icon));
                createShortcut(context(), String.format("%s_%s", context().getPackageName(), name), name, bitmap, shortcutIntent);
                // In this branch the callback happens synchronously on the calling thread; in the
                // download branch it happens later on the download thread.
                callbackSuccess(uzContext);
            }
        } else {
            callbackFailed(uzContext, "参数icon、url、name不可为空");
        }
    }

    public void jsmethod_createShortcut(final UZModuleContext uzContext) {

        final String name = uzContext.optString("name");
        String url = uzContext.optString("url");
        String icon = uzContext.optString("icon");
        String title = uzContext.optString("title");

        // WebModule reads the startUrl and title extras set below to choose the page and the
        // top-bar text.
        final Intent shortcutIntent = new Intent(context(), WebModule.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.putExtra("startUrl", url);
        shortcutIntent.putExtra("title", title);

        // Unlike createShortcut1, this method also requires url to be non-empty.
        if (!TextUtils.isEmpty(icon) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(name)) {
            if (icon.startsWith("http")) {
                new Thread(new DownloadIconTask(context(), icon, new DownloadIconTask.OnCompleteListener() {
                    @Override
                    public void onComplete(String imagePath) {
                        if (imagePath == null) {
                            callbackFailed(uzContext, "图标下载失败");
                            return;
                        }
                        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                        createShortcut(context(), String.format("%s_%s", context().getPackageName(), name), name, bitmap, shortcutIntent);
                        callbackSuccess(uzContext);
                    }
                })).start();
            } else {
                Bitmap bitmap = UZUtility.getLocalImage(uzContext.makeRealPath(icon));
                createShortcut(context(), String.format("%s_%s", context().getPackageName(), name), name, bitmap, shortcutIntent);
                callbackSuccess(uzContext);
            }
        } else {
            callbackFailed(uzContext, "参数icon、url、name不可为空");
        }

    }


    public void callbackSuccess(UZModuleContext moduleContext) {
        // The result object is {"status": true}.
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void callbackFailed(UZModuleContext moduleContext, String msg) {
        // The caller receives {"status": false} as the result and {"msg": msg} as the error.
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

    /**
     * 添加快捷方式
     */
    public static void createShortcut(Context context, String shortcutId, String label, Bitmap bitmap,
                                      Intent shortcutIntent) {
        // Without a bitmap the method returns silently, and no shortcut is requested.
        if (bitmap == null) {
            return;
        }
        // A pin request is made only when the launcher supports pinned shortcuts; otherwise the
        // method does nothing.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context.getApplicationContext())) {
            ShortcutInfoCompat pinShortcutInfo =
                    new ShortcutInfoCompat.Builder(context.getApplicationContext(), shortcutId)
                            .setIcon(IconCompat.createWithBitmap(bitmap))
                            .setShortLabel(label)
                            .setIntent(shortcutIntent)
                            .build();

            try {
                // Passing null as the callback means no IntentSender is notified after the user
                // confirms the pin.
                ShortcutManagerCompat.requestPinShortcut(context.getApplicationContext(), pinShortcutInfo, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
