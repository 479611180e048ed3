/*
 * Exposes Huawei scan-kit features to script calls: a full-screen scanner, an embedded camera
 * scanner, code image generation, decoding a local picture and locale switching. The full-screen
 * scanner starts ScanActivity and reports its result in onActivityResult through the static
 * resultContext. The embedded scanner builds a layout, wraps a RemoteView inside the rim container
 * and inserts it into the current window. Scan, torch and close events from the embedded scanner
 * go to the static eventContext. The fields view, remoteView, rim, customParam and density are
 * shared across calls, and customParam and density must be set before initRemoteView runs. Every
 * teardown path calls onPause, onStop and onDestroy on remoteView, then cancels the pending resume
 * runnable.
 */
package com.dorrobex.hwscanner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorrobex.hwscanner.Utils.LogUtil;
import com.dorrobex.hwscanner.Utils.MScanUtil;
import com.dorrobex.hwscanner.Utils.ModuleUtil;
import com.dorrobex.hwscanner.parames.CustomParam;
import com.dorrobex.hwscanner.parames.EncodeParam;
import com.dorrobex.hwscanner.view.ScanBoxView;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class HWScannerModule extends UZModule {

    public HWScannerModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Request code for the full-screen scan. onActivityResult handles only results that carry this
     * code.
     */
    private static final int REQUEST_CODE_SCAN_ONE = 10001;

    private String TAG = HWScannerModule.class.getName();
    /**
     * 自定义扫码时的view
     */
    private ImageView closeBtn;
    private ImageView flushBtn;
    private RelativeLayout flushLayout;
    private View view;
    /**
     * Static, so it is shared by every module instance. Each customized scanner call replaces it,
     * and later scan, torch and close events go to the newest caller.
     */
    public static UZModuleContext eventContext;
    /**
     * Replaced by each defaultScanner call. onActivityResult reports the scan to whichever context
     * was stored last.
     */
    public static UZModuleContext resultContext;
    private FrameLayout rim;
    private RemoteView remoteView;
    private RelativeLayout scanboxLayout;
    private ScanBoxView scanBox;
    float density;

    int mScreenWidth;
    int mScreenHeight;
    /**
     * Index 0 is the torch-on icon and index 1 is the torch-off icon, matching the light state
     * read from remoteView.
     */
    private int[] img = {R.drawable.hwscanner_flashlight_on, R.drawable.hwscanner_flashlight_off};
    private CustomParam customParam;
    //角标长度在边长中的占比
    double cornerLenthRatio = 0.1;
    /**
     * 间隔处理扫码结果的时间，3s
     */
    private final long SCAN_INTERVAL = 3000L;

    private SoundPlayer soundPlayer;

    public void jsmethod_test(final UZModuleContext moduleContext) {
        LogUtil.logd("=================test==============");
    }

    /**
     * module接口：调用系统默认扫码页面
     *
     * @param moduleContext
     */
    public void jsmethod_defaultScanner(final UZModuleContext moduleContext) {
        // If formatType is missing it falls back to "ALL". The scan types are set only when the
        // resulting string is non-empty.
        final String type = moduleContext.optString("formatType", "ALL");
        resultContext = moduleContext;
        HmsScanAnalyzerOptions.Creator creator = new HmsScanAnalyzerOptions.Creator();
        if (!TextUtils.isEmpty(type)) {
            creator.setHmsScanTypes(MScanUtil.parseType(type));
        }
        //开启错误检查
        creator.setErrorCheck(true);
        //关闭识别界面引导
        creator.setShowGuide(false);
        HmsScanAnalyzerOptions options = creator.create();
        // Only the mode, viewType and errorCheck fields of the built options are forwarded to
        // ScanActivity, as intent extras; the options object itself is not passed.
        Intent intent = new Intent(context(), ScanActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("ScanFormatValue", options.mode);
        intent.putExtra("ScanViewValue", options.viewType);
        intent.putExtra("ScanErrorCheck", options.errorCheck);
        this.startActivityForResult(intent, REQUEST_CODE_SCAN_ONE);
    }

    /**
     * 模块接口：关闭自定义扫码界面
     *
     * @param moduleContext
     */
    public void jsmethod_closeCustomizedScanner(final UZModuleContext moduleContext) {
        // Only acts when a scanner is shown; remoteView may be null if no Activity was found.
        if (view != null) {
            if (remoteView != null) {
                remoteView.onPause();
                remoteView.onStop();
                remoteView.onDestroy();
            }
            removeViewFromCurWindow(view);
            // Clearing both references makes the other entry points treat the scanner as closed:
            // show, hide and switchLight then do nothing, and runnable skips its resume.
            remoteView = null;
            view = null;
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            if (soundPlayer != null) {
                soundPlayer.release();
            }
        }
    }

    /**
     * 模块清理时释放remoteView和摄像头
     */
    @Override
    protected void onClean() {
        super.onClean();
        LogUtil.logd("hwScanner onClean");
        // Releases only the camera view and the pending resume. The inserted view and the sound
        // player are left as they are.
        if (remoteView != null) {
            remoteView.onPause();
            remoteView.onStop();
            remoteView.onDestroy();
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            remoteView = null;
        }
    }

    /**
     * 生成码图并保存，回调图片路径
     *
     * @param moduleContext
     */
    public void jsmethod_encodeContent(final UZModuleContext moduleContext) {
        EncodeParam param = new EncodeParam(moduleContext);
        HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator()
                .setBitmapBackgroundColor(UZUtility.parseCssColor(param.getBackgroundColor()))
                .setBitmapColor(UZUtility.parseCssColor(param.getBitmapColor()))
                .setBitmapMargin(param.getMargin())
                .create();

        // Bitmap creation runs on the calling thread, so the WriterException is caught
        // synchronously. Saving the file and the success callback run later on a new thread.
        try {
            // Size comes from param.getW() and getH(); a WriterException is reported to the
            // caller as an error.
            final Bitmap qrBitmap = ScanUtil.buildBitmap(param.getContent(),
                    MScanUtil.parseType(param.getFormatType()),
                    param.getW(), param.getH(), options);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Writing the file happens off the calling thread. The callback therefore
                    // arrives after this method has returned.
                    String path = ModuleUtil.saveBitmap(qrBitmap);
                    HashMap<String, Object> ret = new HashMap<>();
                    ret.put("imagePath", path);
                    ModuleUtil.succes(moduleContext, ret, true);
                }
            }).start();
        } catch (WriterException e) {
            e.printStackTrace();
            ModuleUtil.error(moduleContext, "encode error");
        }


    }

    /**
     * 在当前窗口插入自定义扫码界面
     *
     * @param moduleContext
     */
    public void jsmethod_customizedScanner(final UZModuleContext moduleContext) {
        // A new SoundPlayer is created on each call, while the previous one is only released by
        // the close paths.
        soundPlayer = new SoundPlayer(context());
        eventContext = moduleContext;

        density = context().getResources().getDisplayMetrics().density;
        // Tears down any scanner left from an earlier call before building a new one, so only one
        // camera view is held at a time.
        if (remoteView != null) {
            remoteView.onPause();
            remoteView.onStop();
            remoteView.onDestroy();
            remoteView = null;
        }
        if (view != null) {
            removeViewFromCurWindow(view);
            view = null;
        }
//        定义显示layout的view
        view = View.inflate(context(), UZResourcesIDFinder.getResLayoutID("hwscanner_customized_view_old"), null);
//        定义远程扫描的view显示
        rim = view.findViewById(UZResourcesIDFinder.getResIdID("rim"));
        // customParam must be assigned here, before initRemoteView, because initRemoteView reads
        // the scan area and the format from it.
        customParam = new CustomParam(moduleContext);
        //初始化RemoteView
        initRemoteView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(customParam.getW(), customParam.getH());
        layoutParams.leftMargin = customParam.getX();
        layoutParams.topMargin = customParam.getY();
        // The layout goes into the named frame only when fixedOn is non-empty and fixed is false.
        // Every other combination attaches it to the module's current window.
        if (!TextUtils.isEmpty(customParam.getFixedOn()) && !customParam.getFixed()) {
            insertViewToCurWindow(view, layoutParams, customParam.getFixedOn(), customParam.getFixed());
        } else {
            insertViewToCurWindow(view, layoutParams);
        }
        // remoteView stays null when no Activity could be found. In that case the layout is still
        // shown but has no camera preview.
        if (remoteView != null) {
            remoteView.onStart();
            remoteView.onResume();
        }
    }

    /**
     * 新的自定义扫码UI界面
     *
     * @param uzModuleContext
     */
    public void jsmethod_customizedScannerNew(final UZModuleContext uzModuleContext) {
        soundPlayer = new SoundPlayer(context());
        eventContext = uzModuleContext;
        density = context().getResources().getDisplayMetrics().density;
        if (remoteView != null) {
            remoteView.onPause();
            remoteView.onStop();
            remoteView.onDestroy();
            remoteView = null;
        }
        if (view != null) {
            removeViewFromCurWindow(view);
            view = null;
        }
        // The layout is built 500 ms later on a Handler bound to the calling thread. Until then
        // view is null, so show, hide and close calls made in that window have no effect.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view = View.inflate(context(), UZResourcesIDFinder.getResLayoutID("hwscanner_customized_view"), null);
                rim = view.findViewById(UZResourcesIDFinder.getResIdID("rim"));
                scanboxLayout = view.findViewById(UZResourcesIDFinder.getResIdID("hwscanner_scanbox_layout"));
                flushLayout = view.findViewById(UZResourcesIDFinder.getResIdID("hwscanner_flush_layout"));
                flushBtn = view.findViewById(UZResourcesIDFinder.getResIdID("hwscanner_flush_btn"));
                closeBtn = view.findViewById(UZResourcesIDFinder.getResIdID("hwscanner_close"));
                customParam = new CustomParam(uzModuleContext);
                // Overwrites the 0.1 default with the caller's value. Only this newer layout
                // changes it.
                cornerLenthRatio = customParam.getCornerLenthRatio();
                if (!customParam.isShowClose()) {
                    closeBtn.setVisibility(View.GONE);
                }
                if (!customParam.isShowLight()) {
                    flushLayout.setVisibility(View.GONE);
                }
                // A closeButton object only takes effect while showClose is true; its size and
                // offsets are converted from dp to pixels. A custom closeImage replaces the
                // button's default icon.
                if (customParam.getCloseButton() != null && customParam.isShowClose()) {
                    closeBtn.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                            UZCoreUtil.dipToPix(customParam.getCloseButtonSize()), UZCoreUtil.dipToPix(customParam.getCloseButtonSize()));
                    closeParams.leftMargin = UZCoreUtil.dipToPix(customParam.getCloseButtonLeft());
                    closeParams.topMargin = UZCoreUtil.dipToPix(customParam.getCloseButtonTop());
                    if (!TextUtils.isEmpty(customParam.getCloseImage())) {
                        closeBtn.setImageBitmap(UZUtility.getLocalImage(customParam.getCloseImage()));
                    }
                    closeBtn.setLayoutParams(closeParams);
                }
                initRemoteView();
                scanBox = new ScanBoxView(context(), customParam);
                // Inserting at index 0 places the scan box beneath the other children of
                // scanboxLayout, such as the torch layout.
                scanboxLayout.addView(scanBox, 0);
                //添加自定义界面到当前窗口
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(customParam.getW(), customParam.getH());
                layoutParams.leftMargin = customParam.getX();
                layoutParams.topMargin = customParam.getY();
                if (!TextUtils.isEmpty(customParam.getFixedOn()) && !customParam.getFixed()) {
                    insertViewToCurWindow(view, layoutParams, customParam.getFixedOn(), customParam.getFixed());
                } else {
                    insertViewToCurWindow(view, layoutParams);
                }
                if (remoteView != null) {
                    remoteView.onStart();
                    remoteView.onResume();
                }

                //添加关闭按钮和闪光灯按钮事件响应
                setBackOperation();
                setFlashOperation();
            }
        }, 500);

    }

    /**
     * 初始化扫码界面
     */
    private void initRemoteView() {
        // Requires customParam, density and rim to be set already. If the context does not resolve
        // to an Activity, nothing is built and remoteView keeps its earlier value; both callers
        // have already set it to null.
        Activity activity = getActivity(context());
        if (activity == null) {
            LogUtil.logd("[initRemoteView] activity is null");
            return;
        }
        RemoteView.Builder builder = new RemoteView.Builder().setContext(activity);
        //设置扫码有效区域
        setScanSpace(customParam, density, builder);
        //设置要扫码的格式类型
        builder.setFormat(MScanUtil.parseType(customParam.getFormatType()));
        // Continuous scanning makes the callback fire repeatedly. scanCallback throttles it by
        // pausing and resuming the view.
        remoteView = builder.setContinuouslyScan(true).build();
        //设置扫码结果回调
        remoteView.setOnResultCallback(scanCallback);
        remoteView.onCreate(activity.getIntent().getExtras());
        mScreenWidth = context().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = context().getResources().getDisplayMetrics().heightPixels;
        // The camera view is sized to the full screen in pixels, not to the w and h of
        // customParam. It is clipped by the rim container it is added to.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mScreenWidth, mScreenHeight);
        rim.addView(remoteView, layoutParams);
    }

    /**
     * 连续扫码结果回调
     */
    private OnResultCallback scanCallback = new OnResultCallback() {
        @Override
        public void onResult(HmsScan[] result) {
            // A result is sent only when the first entry has a non-empty original value. What is
            // reported is the trimmed showResult, not the original value.
            if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                HashMap<String, Object> ret = new HashMap<>();
                JSONObject jsonObject = new JSONObject();
                ret.put("eventType", "scan");
                String resultStr = result[0].showResult;
                if (!TextUtils.isEmpty(resultStr)) {
                    resultStr = resultStr.trim();
                }
                ret.put("result", resultStr);
                ModuleUtil.succes(eventContext, ret, false);
                LogUtil.logd("result:" + resultStr);
            }
            // 暂停接收扫描结果。
            remoteView.onPause();
            handler.postDelayed(runnable, SCAN_INTERVAL);
            vibrate(customParam.getSound());
        }
    };
    Handler handler = new Handler();
    /**
     * Resumes result delivery after the pause set in scanCallback. The null check covers a scanner
     * that was closed while the resume was still pending.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 继续接收扫描结果。
            if (remoteView != null) {
                remoteView.onResume();
            }
        }
    };


    /**
     * 设置扫码有效区域
     *
     * @param param 自定义界面参数
     * @param scale 当前手机的密度
     */
    private void setScanSpace(CustomParam param, Float scale, RemoteView.Builder builder) {
        // A bounding box is set only when both the width and the height are positive; otherwise
        // the whole preview is scanned. Example: scanX 50, scanW 200 at density 3 gives left 150
        // and right 750.
        if (param.getScanW() > 0 && param.getScanH() > 0) {
            Rect scanRect = new Rect();
            scanRect.left = (int) (param.getScanX() * scale);
            scanRect.right = (int) ((param.getScanX() + param.getScanW()) * scale);
            scanRect.top = (int) (param.getScanY() * scale);
            scanRect.bottom = (int) ((param.getScanY() + param.getScanH()) * scale);
            builder.setBoundingBox(scanRect);
        }
    }

    /**
     * 模块接口：隐藏自定义扫码页面
     *
     * @param moduleContext
     */
    public void jsmethod_hideCustomizedScanner(final UZModuleContext moduleContext) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 模块接口：显示自定义扫码页面
     *
     * @param moduleContext
     */
    public void jsmethod_showCustomizedScanner(final UZModuleContext moduleContext) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void jsmethod_switchLight(final UZModuleContext moduleContext) {
        String status = moduleContext.optString("status", "off");
        if (remoteView != null) {
            // Does nothing when the requested state already matches the current one. For example,
            // status "on" with the light already on compares true == true and returns.
            if (TextUtils.equals(status, "on") == remoteView.getLightStatus()) {
                return;
            }
            // flushBtn is null in the old layout, so only the event is sent there.
            remoteView.switchLight();
            // Icon and event follow the actual state read after the toggle.
            // The old scanner layout has no torch button.
            if (remoteView.getLightStatus()) {
                if (flushBtn != null) {
                    flushBtn.setImageResource(img[0]);
                }
                HashMap<String, Object> ret = new HashMap<>();
                ret.put("eventType", "torchOn");
                ModuleUtil.succes(eventContext, ret, false);
            } else {
                if (flushBtn != null) {
                    flushBtn.setImageResource(img[1]);
                }
                HashMap<String, Object> ret = new HashMap<>();
                ret.put("eventType", "torchOff");
                ModuleUtil.succes(eventContext, ret, false);
            }
        }
    }

    /**
     * 识别本地图片中的码，直接返回扫码结果
     *
     * @param moduleContext
     */
    public void jsmethod_scanPictureDirect(final UZModuleContext moduleContext) {
        String imagePath = moduleContext.optString("imagePath");
        String formatType = moduleContext.optString("formatType");
        // The path is resolved through makeRealPath before loading. A null bitmap is reported as
        // "no image" before any decoding is done.
        Bitmap mbitmap = UZUtility.getLocalImage(makeRealPath(imagePath));
        if (mbitmap == null) {
            ModuleUtil.error(moduleContext, "no image");
            return;
        }
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(MScanUtil.parseType(formatType)).setPhotoMode(true)
                .create();
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(context(), mbitmap, options);
        // Only the first decoded code is returned, trimmed. An empty or null array is reported as
        // "scan error".
        if (hmsScans != null && hmsScans.length > 0) {
            HashMap<String, Object> ret = new HashMap<>();
            String resultStr = hmsScans[0].showResult;
            if (!TextUtils.isEmpty(resultStr)) {
                resultStr = resultStr.trim();
            }
            ret.put("result", resultStr);
            ModuleUtil.succes(moduleContext, ret, true);
        } else {
            ModuleUtil.error(moduleContext, "scan error");
        }

    }

    /**
     * 关闭按钮：销毁扫码界面并回调close事件
     */
    private void setBackOperation() {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view != null) {
                    // Cancels the pending resume first, so that runnable cannot act on the view
                    // being destroyed.
                    handler.removeCallbacks(runnable);
                    if (remoteView != null) {
                        remoteView.onPause();
                        remoteView.onStop();
                        remoteView.onDestroy();
                    }
                    removeViewFromCurWindow(view);
                    remoteView = null;
                    view = null;
                    soundPlayer.release();
                    HashMap<String, Object> ret = new HashMap<>();
                    ret.put("eventType", "close");
                    ModuleUtil.succes(HWScannerModule.eventContext, ret, false);
                }
            }
        });
    }


    private void setFlashOperation() {
        RelativeLayout.LayoutParams flushLayoutParams = (RelativeLayout.LayoutParams) flushLayout.getLayoutParams();
        // Places the torch button above the bottom edge of the scan area. Example: H 600, scanH
        // 250, scanY 100 and marginB 10 leave 250 − 40 − 10 = 200 dp, and each term is converted
        // by dipToPix.
        flushLayoutParams.bottomMargin = UZCoreUtil.dipToPix(customParam.getH() - customParam.getScanH() - customParam.getScanY())
                - UZCoreUtil.dipToPix(40) - UZCoreUtil.dipToPix(customParam.getMarginB());
        LogUtil.logd("bottomMargin====" + flushLayoutParams.bottomMargin);
        flushLayout.setLayoutParams(flushLayoutParams);
        flushBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (remoteView == null) {
                    return;
                }
                // Reads the light state before toggling and sets the icon and event from that
                // earlier state. switchLight, by contrast, reads the state after toggling.
                if (remoteView.getLightStatus()) {
                    remoteView.switchLight();
                    flushBtn.setImageResource(img[1]);
                    HashMap<String, Object> ret = new HashMap<>();
                    ret.put("eventType", "torchOff");
                    ModuleUtil.succes(eventContext, ret, false);
                } else {
                    remoteView.switchLight();
                    flushBtn.setImageResource(img[0]);
                    HashMap<String, Object> ret = new HashMap<>();
                    ret.put("eventType", "torchOn");
                    ModuleUtil.succes(eventContext, ret, false);
                }
            }
        });
    }

    /**
     * 有自定义声音时播放声音，否则震动
     *
     * @param sound
     */
    private void vibrate(String sound) {
        // A non-empty sound value is played instead of vibrating. Otherwise the device vibrates
        // for 200 ms.
        if (!TextUtils.isEmpty(sound)) {
            soundPlayer.play(sound);
            return;
        }
        Vibrator vibrator = (Vibrator) context()
                .getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * 从context中获取所属的activity
     *
     * @param context view的content
     * @return
     */
    public static final Activity getActivity(Context context) {
        // Unwraps only one ContextWrapper level. An Activity wrapped twice makes this return null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext != null && baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    /**
     * 多语言设置
     *
     * @param moduleContext context
     */
    public void jsmethod_setLanguage(UZModuleContext moduleContext) {
        String language = moduleContext.optString("language");
        String country = moduleContext.optString("country");
        // Missing language or country values are read as the empty strings that optString returns.
        Locale locale = new Locale(language, country);
        changeAppLanguage(context(), locale, false);
    }

    /**
     * @param context            上下文
     * @param locale             目标语言
     * @param withSystemPriority 未使用
     */
    public static void changeAppLanguage(Context context, Locale locale,
                                         boolean withSystemPriority) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Any locale whose language is "en" ends up as Locale.ENGLISH, because the second
        // setLocale replaces the default set just before it. Other locales are set both as the
        // locale and as a one-entry LocaleList.
        if (Build.VERSION.SDK_INT >= 24) {
            if (locale.getLanguage().equals("en")) {
                config.setLocale(Locale.getDefault());
                config.setLocale(Locale.ENGLISH);
            } else {
                config.setLocale(locale);
                config.setLocales(new LocaleList(locale));
            }
            context.createConfigurationContext(config);
        } else if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        // The change is applied to the passed context's Resources through updateConfiguration on
        // every API level.
        resources.updateConfiguration(config, metrics);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans and results without data return silently, and no callback reaches
        // resultContext.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_SCAN_ONE) {
            int model = data.getIntExtra("SCAN_RESULT_CODE", 0);
            // Only a SCAN_RESULT_CODE of 0 (also the default when the extra is absent) is
            // reported. Any other value is ignored.
            if (model == 0) {
                HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
                if (obj == null) {
                    return;
                }
                String result = obj.getOriginalValue();

                HashMap<String, Object> ret = new HashMap<>();
                ret.put("status", true);
                ret.put("result", result.trim());
                ModuleUtil.succes(resultContext, ret, true);
            }
        }
    }


}
