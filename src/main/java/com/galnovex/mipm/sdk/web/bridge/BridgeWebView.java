package com.galnovex.mipm.sdk.web.bridge;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnovex.mipm.sdk.ui.dialog.DialogUtils;
import com.galnovex.mipm.sdk.ui.dialog.MessageDialog;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.Logger;

import java.io.InputStream;

public final class BridgeWebView extends WebView {

    private static int defaultMode = 1;

    private static int blockedMode;

    private boolean swipe;

    private WebSettings settings;

    private SwipeGestureDetector swipeDetector;

    public BridgeWebView(Context context) {
        super(context);
        configure(context);
    }

    /**
     * Maps a console level to an android.util.Log priority: LOG and any unlisted level stay at
     * INFO, and TIP and DEBUG both become DEBUG.
     */
    static int toLogLevel(ConsoleMessage.MessageLevel level) {
        int logLevel = Log.INFO;
        switch(level) {
            case TIP:
                logLevel = Log.DEBUG;
                break;

            case LOG:
                break;

            case WARNING:
                logLevel = Log.WARN;
                break;

            case ERROR:
                logLevel = Log.ERROR;
                break;

            case DEBUG:
                logLevel = Log.DEBUG;
                break;
        }
        return logLevel;
    }

    private void configure(final Context context) {
        //WebView设置
        settings = getSettings();
        // isBlocked(defaultMode) returns true while blockedMode differs from defaultMode; with the
        // initial values 0 and 1, file access, content access and JavaScript are all enabled.
        settings.setAllowFileAccess(isBlocked(defaultMode));
        settings.setAllowContentAccess(isBlocked(defaultMode));
        settings.setJavaScriptEnabled(isBlocked(defaultMode));
        settings.setDisplayZoomControls(false);
        this.setZoomEnabled(false);
        this.setWideViewport(true);

        //WebView客户端
        WebViewClient webClient = new WebViewClient() {

            @Override
            public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse res;
                if(isAndroidResourceUrl(url)) {
                    res = loadAndroidResource(url);
                } else {
                    res = null;
                }
                return res;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) and file URLs load in the page; every other navigation is overridden.
                if (url.startsWith("http") || url.startsWith("file:")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        };
        setWebViewClient(webClient);

        //WebView对话框
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                String msg = "\"" + message.message() + "\"" + ", source: " + message.sourceId() + " (" + message.lineNumber() + ")";
                Logger.println(toLogLevel(message.messageLevel()), "mipm-log-ops", msg);
                // Returning true marks the message as handled by this client.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                DialogUtils.DialogOptions opt = new DialogUtils.DialogOptions() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The page's alert() returns only once the result is settled, so the
                        // single button must confirm it.
                        result.confirm();
                    }
                };
                opt.message = message;
                opt.title = "提醒";
                opt.hasNegativeButton = false;
                DialogUtils.showDialog(getContext(), opt);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                DialogUtils.DialogOptions opt = new DialogUtils.DialogOptions() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any button other than the positive one makes the page's confirm() return
                        // false.
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            result.confirm();
                        } else {
                            result.cancel();
                        }
                    }
                };
                opt.message = message;
                opt.title = "确认";
                DialogUtils.showDialog(getContext(), opt);
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                //调用系统选择
                if(message != null && message.startsWith("mipm://method/")) {
                    String mtd = message.substring("mipm://method/".length());
                    int index = mtd != null ? mtd.indexOf('/') : -1;
                    if(index >= 0) {
                        mtd = mtd.substring(0, index);
                    }
                    if("getDate".equals(mtd)) {
                        // The picker confirms the prompt with the chosen value, or cancels it when
                        // the dialog is dismissed.
                        PickerDialogs.showDatePicker(getContext(), result);
                    } else if("getTime".equals(mtd)) {
                        PickerDialogs.showTimePicker(getContext(), result);
                    } else {
                        result.cancel();
                    }
                    // Unknown method names still return true, with the prompt result cancelled.
                    return true;
                }
                //一般文本输入
                DialogUtils.DialogOptions opt = new DialogUtils.DialogOptions() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == DialogInterface.BUTTON_POSITIVE) {
                            // Casts to MessageDialog to read the typed text, which becomes the
                            // return value of the page's prompt().
                            MessageDialog mdl = (MessageDialog)dialog;
                            result.confirm(mdl.getInputText());
                        } else {
                            result.cancel();
                        }
                    }
                };
                opt.inputMode = true;
                opt.message = message;
                opt.title = "输入";
                DialogUtils.showDialog(getContext(), opt);
                return true;
            }
        };
        this.setWebChromeClient(chromeClient);
    }

    private static boolean isBlocked(int mode) {
        return blockedMode != mode;
    }

    static boolean isAndroidResourceUrl(String url) {
        return url != null && url.startsWith("file:///android_res/");
    }

    private WebResourceResponse loadAndroidResource(String url) {
        WebResourceResponse res = null;
        // Only .png, .jpg and .jpeg are looked up; other android_res URLs return null and the
        // WebView loads them normally.
        if(url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg")) {
            String str = url.replace("file:///android_res/", "");
            int index = str.indexOf('.');
            String rsl = str.substring(0, index);
            String suf = str.substring(index + 1);
            int id = getResources().getIdentifier(rsl, "drawable", getContext().getPackageName());
            // getIdentifier returns 0 when no drawable has that name, which leaves res null.
            if(id > 0) {
                InputStream istream = getResources().openRawResource(id);
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suf);
                res = new WebResourceResponse(mime, "UTF-8", istream);
                // setStatusCodeAndReasonPhrase exists only from API level 21, so older devices get
                // the response without an explicit status.
                if(android.os.Build.VERSION.SDK_INT >= 21) {
                    res.setStatusCodeAndReasonPhrase(200, "OK");
                }
            }
        }
        return res;
    }

    /**
     * 设置JS滑动手势监听
     *
     * 使用方法:
     *     JS中预留相应的方法, 例如需要增加右划手势,
     *     则在页面预留如下方法:
     *     function swiperight() {
     *         //右划手势
     *     }
     *     打开setSwipeEnabled(true)即可
     *
     */
    private void createSwipeDetector() {
        // The scaled touch slop tells the detector how far a finger may move before a press stops
        // counting as a tap.
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        int touchSlop = vc.getScaledTouchSlop();
        swipeDetector = new SwipeGestureDetector(touchSlop, AppEnv.density) {

            @Override
            public void onTap() {
                //预留点击
            }

            @Override
            public void onSwipe(String direction) {
                // For "swiperight" this runs if(window.swiperight){swiperight();}, so a page
                // without that function is left untouched.
                String str = "if(window." + direction + "){" + direction + "();}";
                evaluateJavascript(str, null);
            }
        };
    }

    /**
     * The detector is created on the first enable and kept when swipe is turned off; onTouchEvent
     * just stops feeding it while swipe is false.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipe = enabled;
        if (enabled && swipeDetector == null) {
            createSwipeDetector();
        }
    }

    /**
     * 设置视口适配
     *
     * @param wide
     */
    public void setWideViewport(boolean wide) {
        // Both settings follow one flag: the page's viewport meta tag is honoured and the page
        // starts zoomed out to fit the screen width.
        settings.setUseWideViewPort(wide);
        settings.setLoadWithOverviewMode(wide);
    }

    public void setZoomEnabled(boolean enabled) {
        settings.setSupportZoom(enabled);
        settings.setBuiltInZoomControls(enabled);
    }

    @Override
    public final void loadUrl(String url) {
        super.loadUrl(url);
    }

    //Swipe
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!swipe) {
            return super.onTouchEvent(event);
        }
        // The detector exists whenever swipe is true, since setSwipeEnabled(true) creates it. Its
        // return value is ignored and the event still goes to the WebView, so scrolling and clicks
        // keep working.
        swipeDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
