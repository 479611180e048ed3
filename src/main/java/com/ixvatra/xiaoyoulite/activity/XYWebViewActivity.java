/*
 * Runs the assistant's UI: a SuperWebview that loads a local H5 page, either full screen or as a
 * bottom sheet whose height is a fraction of the screen. Callers start it through the openIxvatra
 * overloads, which pack either a JSON string or two separate extras into the intent. onCreate
 * parses those, copies the settings into static fields of XYLigthModule, picks the layout, builds
 * the web view and loads index.html, preferring a downloaded copy over the packaged one. The
 * static xyweb field holds the most recently created instance so that finishWeb and setNavbarColor
 * can act on it. The static listeners are set independently of any instance, and onActivityResult
 * forwards results to xyMessageListener. Back navigation walks web history before closing, and
 * onDestroy tears down the web view and stops SpeechService.
 */
package com.ixvatra.xiaoyoulite.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.deepe.sdk.OptResult;
import com.deepe.sdk.RESResponse;
import com.deepe.sdk.ViewEntity;
import com.uzmap.pkg.openapi.ChromeListener;
import com.uzmap.pkg.openapi.SuperWebview;
import com.ixvatra.xiaoyoulite.R;
import com.ixvatra.xiaoyoulite.XYLigthModule;
import com.ixvatra.xiaoyoulite.flyspeech.SpeechService;
import com.ixvatra.xiaoyoulite.interfaces.XYActionListener;
import com.ixvatra.xiaoyoulite.interfaces.XYMessageListener;
import com.ixvatra.xiaoyoulite.utils.DensityUtil;
import com.ixvatra.xiaoyoulite.utils.LogUtil;
import com.ixvatra.xiaoyoulite.utils.ScreenFixer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class XYWebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key used by openIxvatra(Context, String); a non-empty value here makes onCreate
     * ignore the separate isDialog and dialogHeightRatio extras.
     */
    public static String XIAOYOULIGHT_PARAMS = "ixvatra_params";

    /**
     * Serves both as an intent extra key and as a key inside the JSON config, so either launch
     * path can request dialog mode.
     */
    public static String XIAOYOULIGHT_ISDIALOG = "isDialog";
    public static String XIAOYOULIGHT_DIALOGHEIGHTRATIO = "dialogHeightRatio";
    public static String XIAOYOULIGHT_STARTURL = "startUrl";
    public SuperWebview mWebView;
    private String url;
    private String TAG = XYWebViewActivity.class.getName();
    private String wakeUpMessage;
    private LinearLayout rootView;
    private LinearLayout dialogView;
    /**
     * Assigned in onCreate on every creation, so it always points at the newest instance;
     * finishWeb and setNavbarColor act on whatever it holds.
     */
    public static XYWebViewActivity xyweb;


    private boolean isDialog;
    /**
     * Boxed Double; both launch paths default it to 0.5 when the caller gave no value.
     */
    private Double dialogHeightRatio;
    private JSONObject sendMessageConfig;
    private String yzone_userAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On Android 8.0 (API 26), Activity.onCreate rejects a fixed orientation for translucent
        // or floating windows, so the requested orientation is cleared before super.onCreate runs
        // that check.
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                fixOrientation(this);
            }
        }

        super.onCreate(savedInstanceState);

        xyweb = this;

        // Two launch paths: a JSON string under XIAOYOULIGHT_PARAMS takes precedence, otherwise
        // the separate isDialog and dialogHeightRatio extras from the first openIxvatra overload
        // are used.
        if (getIntent() != null) {
            // Null or empty when launched through openIxvatra(Context, boolean, Double), which
            // sends the else branch below.
            String configInfo = getIntent().getStringExtra(XIAOYOULIGHT_PARAMS);
            try {
                if (!TextUtils.isEmpty(configInfo)) {
                    sendMessageConfig = new JSONObject(configInfo);

                    if (sendMessageConfig != null) {
                        wakeUpMessage = sendMessageConfig.optString("message");

                        // Written before showModel is read below, so XYLigthModule.showModel ends
                        // up true even if the caller passed false; for example,
                        // {"showModel":false} still yields true.
                        sendMessageConfig.put("showModel", true);
                        // optString returns the given fallback when a key is absent, so a config
                        // without appcode yields "diwork"; keys read without a fallback yield an
                        // empty string instead.
                        XYLigthModule.domain = sendMessageConfig.optString("domain", "");
                        XYLigthModule.appcode = sendMessageConfig.optString("appcode", "diwork");
                        XYLigthModule.bodyDomainId = sendMessageConfig.optString("bodyDomainId", "diwork");
                        XYLigthModule.token = sendMessageConfig.optString("token");
                        XYLigthModule.locale = sendMessageConfig.optString("locale", "zh_CN");
                        XYLigthModule.devicetype = sendMessageConfig.optString("devicetype", "android");
                        XYLigthModule.robotid = sendMessageConfig.optString("robotId");
                        XYLigthModule.yht_access_token = sendMessageConfig.optString("yhtAccessToken");
                        XYLigthModule.userid = sendMessageConfig.optString("userid");
                        XYLigthModule.uid = sendMessageConfig.optString("uid");
                        XYLigthModule.enterpriseid = sendMessageConfig.optString("enterpriseid");
                        XYLigthModule.tenantid = sendMessageConfig.optString("tenantid");
                        XYLigthModule.domainid = sendMessageConfig.optString("domainid", "yonapppro");
                        XYLigthModule.sessionid = sendMessageConfig.optString("sessionid");
                        XYLigthModule.msgtype = sendMessageConfig.optString("msgtype", "text");
                        XYLigthModule.xyLocation = sendMessageConfig.optString("location");

                        XYLigthModule.robotVersion = sendMessageConfig.optString("robotVersion", "v2");
                        // optInt yields 0 when type is absent or not numeric.
                        XYLigthModule.type = sendMessageConfig.optInt("type");
                        XYLigthModule.showModel = sendMessageConfig.optBoolean("showModel", true);
                        XYLigthModule.testFlag = sendMessageConfig.optBoolean("testFlag", false);
                        XYLigthModule.isShowInputBox = sendMessageConfig.optBoolean("isShowInputBox", true);
                        XYLigthModule.isShowHelpBox = sendMessageConfig.optBoolean("isShowHelpBox", true);
                        XYLigthModule.bosTime = sendMessageConfig.optString("bosTime", "3000");
                        XYLigthModule.eosTime = sendMessageConfig.optString("eosTime", "1000");
                        XYLigthModule.extendAttribute = sendMessageConfig.optString("extendAttribute","{}");
                        XYLigthModule.headUrl = sendMessageConfig.optString("headUrl","");
                        XYLigthModule.bizArgs = sendMessageConfig.optString("bizArgs");

                        // This path reads isDialog and the ratio from the JSON under the same key
                        // names as the extras, so extras sent alongside the JSON are not
                        // consulted.
                        isDialog = sendMessageConfig.optBoolean(XIAOYOULIGHT_ISDIALOG, false);
                        yzone_userAgent = sendMessageConfig.optString("userAgent");
                        dialogHeightRatio = sendMessageConfig.optDouble(XIAOYOULIGHT_DIALOGHEIGHTRATIO, 0.5d);
                    }
                } else {
                    // getDoubleExtra reads the boxed Double that openIxvatra stored; when the
                    // caller passed null or nothing at all, the 0.5 default applies.
                    isDialog = getIntent().getBooleanExtra(XIAOYOULIGHT_ISDIALOG, false);
                    dialogHeightRatio = getIntent().getDoubleExtra(XIAOYOULIGHT_DIALOGHEIGHTRATIO, 0.5d);

                }

                // These copies run after either branch, but a JSONException from parsing skips
                // them. In that case XYLigthModule keeps its earlier values, and the activity
                // stays non-dialog because isDialog remains false.
                XYLigthModule.isDialog = isDialog;
                XYLigthModule.dialogHeightRatio = dialogHeightRatio;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The full-screen layout must contain the root view and the dialog layout must contain
        // mDialogVg and mView, because each branch below dereferences its own views.
        setContentView(isDialog ? R.layout.xiaoyoulight_superwebview_dialog : R.layout.xiaoyoulight_superwebview_layout);
        if (!isDialog) {
            // Full-screen mode slides in from the right, while dialog mode rises from the bottom;
            // finish plays the matching exit only for full-screen mode.
            overridePendingTransition(R.anim.xy_slide_in_from_right, R.anim.xy_slide_out_to_right);
        } else {
            overridePendingTransition(R.anim.ixvatra_activity_bottom_in, R.anim.xy_no_animation);
        }
        ScreenFixer.setStatusBarImmersive(this, true);

        rootView = (LinearLayout) findViewById(R.id.root);
        dialogView = (LinearLayout) findViewById(R.id.mDialogVg);

        try {
            // If SuperWebview cannot be built the activity finishes and onCreate returns early,
            // leaving mWebView null.
            mWebView = new SuperWebview(this, null);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }

        // LinearLayout converts these FrameLayout params into its own type, keeping the
        // MATCH_PARENT width and height.
        FrameLayout.LayoutParams mlp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (!isDialog) {
            rootView.addView(mWebView, mlp);
        } else {
            // The cast truncates the product. For example, a height of 1999 with ratio 0.5 gives
            // 999.5, which becomes 999, and 2000 with 0.35 gives 700.
            int maxDialogHeight = (int) (DensityUtil.getScreenHeight(this) * dialogHeightRatio);
            ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
            // Only the height of the dialog container's existing params is replaced; its width and
            // other settings stay as the layout defined them.
            layoutParams.height = maxDialogHeight;
            dialogView.setLayoutParams(layoutParams);
            dialogView.addView(mWebView, mlp);
            // Swallows taps on the area outside the dialog
            findViewById(R.id.mView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // A downloaded H5 bundle under files/ixvatraLight is preferred over the copy packaged in
        // assets; the path is also stored for other code that reads zipPath.
        XYLigthModule.zipPath = getFilesDir().getAbsolutePath() + File.separator + "ixvatraLight";
        // Resolves to <filesDir>/ixvatraLight/vpah5/index.html, and the existence check below
        // decides which source is loaded.
        String h5FilePath = XYLigthModule.zipPath + "/vpah5/index.html";
        File h5File = new File(h5FilePath);
        LogUtil.logd("[XYWebViewActivity] onCreate h5FilePath=== " + h5FilePath + "; h5File.exists()===" + h5File.exists());
        if (h5File.exists()) {
            url = "file://" + h5FilePath;
        } else {
            url = "file:///android_asset/res_vpa/widget/vpah5/index.html";
        }

        mWebView.start(url);
        // Only the JSON launch path can set a userAgent, so the boolean-extras path never appends
        // one.
        if (!TextUtils.isEmpty(yzone_userAgent)) {
            mWebView.appendUserAgent(yzone_userAgent);
        }
        // Each callback here only logs the received title or returns false or null, so none of
        // them changes how pages load.
        mWebView.setChromeListener(new ChromeListener() {
            @Override
            public void onReceivedTitle(String arg0) {
                Log.d(TAG, "[onReceivedTitle] title ===" + arg0);
            }

            @Override
            public void onProgressChanged(int arg0) {
            }

            @Override
            public boolean onJsAlert(String arg0, String arg1, JsResult arg2) {
                return false;
            }

            @Override
            public boolean onHideCustomView() {
                return false;
            }

            @Override
            public boolean onShowCustomView(View arg0, int arg1,
                                            WebChromeClient.CustomViewCallback arg2) {
                return false;
            }

            @Override
            public View getVideoLoadingProgressView() {
                return null;
            }

            @Override
            public boolean onCreateWindow(ViewEntity entity, OptResult optResult) {
                return false;
            }

            @Override
            public boolean onRequestOrientation(int arg0) {
                return false;
            }

            @Override
            public void onPageStarted(String arg0, String arg1) {
            }

            @Override
            public void onPageFinished(String arg0, String arg1) {

            }

            @Override
            public boolean onReceivedSslError(SslErrorHandler arg0,
                                              SslError arg1) {
                return false;
            }

            @Override
            public void onRequestFocus(View arg0) {

            }

            @Override
            public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }

            @Override
            public void onLoadResource(String arg0) {

            }

            @Override
            public RESResponse shouldInterceptRequest(String url, String userAgent) {
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url, String userAgent) {
                return false;
            }

            @Override
            public boolean onReceivedError(int errorCode, String message, String failingUrl) {
                return false;
            }

            @Override
            public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                return false;
            }

            @Override
            public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // mWebView is null when SuperWebview construction failed in onCreate, which is why it is
        // checked here.
        if (mWebView != null) {
            mWebView.destroy();
        }

        // Any speech output and recognition are stopped whenever this activity is destroyed,
        // whichever way it was closed.
        SpeechService.getInstance().stopSpeaking();
        SpeechService.getInstance().stopSpeech();

        super.onDestroy();
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish so the full-screen exit reuses the slide
        // pair from onCreate; dialog mode keeps the default exit.
        super.finish();
        if (!isDialog) {
            overridePendingTransition(R.anim.xy_slide_in_from_right, R.anim.xy_slide_out_to_right);
        }

    }

    @Override
    public void onClick(View view) {

        // Unlike the back key, this path does not consult windowCanBack, so it goes straight from
        // web history to finishing.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first goes back if possible, then back within the web view's windows,
        // and only finishes when none apply; the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Read before the history check so the log below reports both states, though it is
            // used only when there is no page history.
            boolean windowBack = mWebView.windowCanBack();

            LogUtil.logd("[XYWebViewActivity] onKeyDown 系统返回键 windowBack === " + windowBack + ";canGoForward === " + mWebView.canGoBack());

            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else if (windowBack) {
                mWebView.windowBack();
                return true;
            } else {
                finish();
                return true;
            }
        }

        // Keys other than back get the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 设置虚拟按键颜色
     *
     * @param color
     */
    public static void setNavbarColor(String color) {

        // Window.setNavigationBarColor exists only from API 21. Color.parseColor accepts forms
        // such as "#RRGGBB", "#AARRGGBB" or a named color, and throws IllegalArgumentException for
        // any other string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            xyweb.getWindow().setNavigationBarColor(Color.parseColor(color));
        }
    }

    public static void openIxvatra(Context context, boolean isDialog, Double dialogHeightRatio) {
        Intent intent = new Intent(context, XYWebViewActivity.class);
        intent.putExtra(XIAOYOULIGHT_ISDIALOG, isDialog);
        // Because the argument is a boxed Double, the compiler selects putExtra(String,
        // Serializable), which still stores a Double that getDoubleExtra reads back.
        intent.putExtra(XIAOYOULIGHT_DIALOGHEIGHTRATIO, dialogHeightRatio);

        context.startActivity(intent);
    }

    /**
     * params should be a JSON object string. Text that fails to parse is caught in onCreate and
     * leaves the activity in non-dialog mode, and an empty string falls back to the extras path
     * with isDialog false and ratio 0.5.
     */
    public static void openIxvatra(Context context, String params) {
        Intent intent = new Intent(context, XYWebViewActivity.class);
        intent.putExtra(XIAOYOULIGHT_PARAMS, params);

        context.startActivity(intent);
    }

    /**
     * Returns true whenever any instance has been created, since onCreate sets xyweb on every
     * creation; it returns false only before the first one.
     */
    public static boolean finishWeb() {
        if (xyweb != null) {
            xyweb.finish();
            return true;
        }
        return false;
    }


    /**
     * Static, so a listener set through the setter applies to every instance; onActivityResult
     * hands this one each result before the web view sees it.
     */
    public static XYMessageListener xyMessageListener;

    public static XYActionListener xyActionListener;

    public static void setXyMessageListener(XYMessageListener xyMessageListener) {

        XYWebViewActivity.xyMessageListener = xyMessageListener;
    }

    public static void setXyActionListener(XYActionListener xyActionListener) {

        XYWebViewActivity.xyActionListener = xyActionListener;
    }

    // Asks the hidden ActivityInfo.isTranslucentOrFloating whether this window is translucent or floating
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reflection reaches the framework's internal Window styleable array; any failure
            // along the way lands in the catch, and the method returns false, which skips
            // fixOrientation.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // Invoked with a null receiver because ActivityInfo.isTranslucentOrFloating is static.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
        }
        return isTranslucentOrFloating;
    }

    // Clears the requested screen orientation on the activity's private ActivityInfo
    private static void fixOrientation(Activity activity) {
        try {
            // Any reflection failure is swallowed, leaving the requested orientation unchanged.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (xyMessageListener != null) {
            xyMessageListener.onActivityResult(requestCode, resultCode, data);
        }
        // The web view receives the same result after the listener, and the Activity default
        // handling runs last.
        mWebView.onActivityResult_2(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
