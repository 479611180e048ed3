/*
 * JavaScript-facing module for checking NFC support and state, opening the NFC settings page, and
 * reading tag ids. Tags can be read along two paths. jsmethod_init opens NFCInnerActivity, which
 * reports tags itself. jsmethod_initNFC enables foreground dispatch on the host activity, and this
 * module's onNewIntent reports tags to callbackContext. jsmethod_unInit finishes the inner
 * activity and turns dispatch off. Static mNfcAdapter and nfcInnerActivity are shared between the
 * module and the activity. Results carry "status" true or false.
 */
package com.dorrobex.mtlnfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.provider.Settings;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

public class NfcApiInvoker extends UZModule {

    // 前台调度系统的启用和禁用
    public static NfcAdapter mNfcAdapter;

    // 检测到标签时触发pendingIntent
    private static PendingIntent mPendingIntent;
    /**
     * Assigned and cleared by NFCInnerActivity itself; it is null whenever that screen is not
     * alive.
     */
    public static NFCInnerActivity nfcInnerActivity;
    /**
     * Holds the context of the latest init or initNFC call; onNewIntent sends tag results here.
     */
    private UZModuleContext callbackContext;
    private LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
    /**
     * Kept until the settings page returns, so that activityResult can answer the jsmethod_openNFC
     * caller.
     */
    private UZModuleContext nfcStatusCallback;
    /**
     * Request code that identifies the settings result in activityResult.
     */
    private final int START_NFC_SETTINGS = 10001;
    ActivityResult activityResult = new ActivityResult() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
                case START_NFC_SETTINGS:
                    // The adapter is fetched again because the user may have changed the NFC state
                    // on the settings page.
                    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context());
                    if (adapter != null && adapter.isEnabled()) {
                        LogUtil.logd("--------------NFC已开启-------------");
                        linkedHashMap.put("status", true);
                        //返回成功结果
                        ModuleUtil.successResult(nfcStatusCallback, linkedHashMap);
                        linkedHashMap.clear();
                    } else {
                        LogUtil.logd("--------------NFC未开启-------------");
                        // The "off" case also goes through successResult, so JavaScript receives
                        // both outcomes in its success callback with status false.
                        linkedHashMap.put("status", false);
                        //返回成功结果
                        ModuleUtil.successResult(nfcStatusCallback, linkedHashMap);
                        linkedHashMap.clear();
                    }
                    break;
                default:

                    break;
            }
        }

    };


    public NfcApiInvoker(UZWebView webView) {
        super(webView);
    }


    public void jsmethod_setTips(UZModuleContext uzModuleContext) {
        // Defaults: the tips text comes from a resource string, the colour is black and shake is
        // on.
        String tips = uzModuleContext.optString("tips", context().getResources().getString(R.string.mtlnfc_tips));
        String tipsColor = uzModuleContext.optString("tipsColor", "#000000");
        boolean isShake = uzModuleContext.optBoolean("isShake", true);
        // Does nothing when the inner activity is not showing.
        if (NfcApiInvoker.nfcInnerActivity != null) {
            NfcApiInvoker.nfcInnerActivity.setTips(tips, UZCoreUtil.parseColor(tipsColor), isShake);
        }
    }


    public void jsmethod_init(UZModuleContext moduleContext) {
        this.callbackContext = moduleContext;
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context());
        // A null adapter means the device has no NFC hardware.
        if (mNfcAdapter == null) {
            String msg = context().getResources().getString(R.string.mtlnfc_nfc_not_support);
            //回调失败结果
            ModuleUtil.error(moduleContext, msg);
        } else if (!mNfcAdapter.isEnabled()) {
            // The adapter exists, but NFC is switched off.
            String msg = context().getResources().getString(R.string.mtlnfc_nfc_not_open);
            //回调失败结果
            ModuleUtil.error(callbackContext, msg);
        } else {
            Intent intent = new Intent(context(), NFCInnerActivity.class);
            startActivity(intent);
            // The inner activity reports tags to this context, not to callbackContext.
            NFCInnerActivity.uzModuleContext = moduleContext;
        }
    }

    /**
     * 功能描述:初始化NFC和相关属性
     */
    public void jsmethod_initNFC(UZModuleContext moduleContext) {
        this.callbackContext = moduleContext;
        // 初始化和分配变量
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context());
        if (mNfcAdapter == null) {
            String msg = context().getResources().getString(R.string.mtlnfc_nfc_not_support);
            //回调失败结果
            ModuleUtil.error(moduleContext, msg);
            return;
        }
        // The pending intent reuses the host activity's current intent. FLAG_MUTABLE lets the
        // system attach the tag extras.
        mPendingIntent = PendingIntent.getActivity(context(), 0, getActivity(context()).getIntent(), PendingIntent.FLAG_MUTABLE);
        // 确保系统的前台调度
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        // 捕获所有技术类型的标签
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter techDiscovery = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        // 设置要被处理的NFC Intent
        IntentFilter[] writeTagFilters = new IntentFilter[]{ndef, tag, techDiscovery};
        // 所有支持的设备
        String[][] techList = new String[][]{new String[]{
                android.nfc.tech.Ndef.class.getName(),
                android.nfc.tech.NfcA.class.getName(),
                android.nfc.tech.NfcB.class.getName(),
                android.nfc.tech.NfcF.class.getName(),
                android.nfc.tech.NfcV.class.getName(),
                android.nfc.tech.NdefFormatable.class.getName(),
                android.nfc.tech.MifareClassic.class.getName(),
                android.nfc.tech.MifareUltralight.class.getName(),
                android.nfc.tech.NfcBarcode.class.getName()
        }};
        // Dispatch targets the host activity; onNewIntent below reads the tag from whatever intent
        // it receives.
        mNfcAdapter.enableForegroundDispatch(getActivity(context()), mPendingIntent, writeTagFilters, techList);
        setIntentResult(true);
    }


    /**
     * 判断是否支持NFC
     */
    public void jsmethod_isSupportNFC(UZModuleContext moduleContext) {
        // Checks only whether an adapter exists, not whether NFC is enabled.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context());

        if (mNfcAdapter == null) {
            String msg = context().getResources().getString(R.string.mtlnfc_nfc_not_support);
            //回调失败结果
            ModuleUtil.error(moduleContext, msg);
        } else {
            ModuleUtil.succes(moduleContext);
        }
    }

	/**
	 * NFC是否启用着
	 */
	public void jsmethod_isOpenNFC(UZModuleContext moduleContext) {
		mNfcAdapter = NfcAdapter.getDefaultAdapter(context());
		// A missing adapter is also reported as "not open", using the not-open message.
		if (mNfcAdapter != null && mNfcAdapter.isEnabled()) {
			ModuleUtil.succes(moduleContext);
		} else {
			String msg = context().getResources().getString(R.string.mtlnfc_nfc_not_open);
			//回调失败结果
			ModuleUtil.error(moduleContext, msg);
		}
	}


    /**
     * 打开NFC设置页面
     */
    public void jsmethod_openNFC(UZModuleContext moduleContext) {
        this.nfcStatusCallback = moduleContext;
        Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        // The result code from the settings page is not used; activityResult checks the adapter
        // state again instead.
        startActivityForResult(activityResult, intent, START_NFC_SETTINGS);

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntentResult(true);
        LogUtil.logd("NFC  onNewIntent");
        // The tag is read from the argument directly, because the module has no setIntent step.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            String nfcType = NFCUtils.getNfcType(tag.getTechList());
            LogUtil.logd("nfcType === " + nfcType);
            String tagId = NFCUtils.ByteArrayToHexString(tag.getId());
            LogUtil.logd("tagId === " + tagId);
            if (nfcType.contains("NfcV")) {
                tagId = NFCUtils.flipHexStr(tagId);
                LogUtil.logd("reverse tagId === " + tagId);
            }
            // Same rules as NFCInnerActivity: no callback when the id is empty, and the map is
            // cleared after sending.
            if (!TextUtils.isEmpty(tagId)) {
                linkedHashMap.put("status", true);
                linkedHashMap.put("id", tagId);
                //返回成功结果
                ModuleUtil.successResult(callbackContext, linkedHashMap);
                linkedHashMap.clear();
            }
        }
    }


    public void jsmethod_unInit(UZModuleContext moduleContext) {
        // Finishing the activity triggers its onDestroy, which clears this static reference.
        if (nfcInnerActivity != null) {
            nfcInnerActivity.finish();
        }
        if (mNfcAdapter != null) {
            // Dispatch is turned off only while NFC is enabled. The cast requires the module
            // context to be an Activity.
            if (mNfcAdapter.isEnabled()) {
                mNfcAdapter.disableForegroundDispatch((Activity) context());
            }
            // Nulling the adapter means the next init or initNFC fetches it again.
            mNfcAdapter = null;
        }
        LogUtil.logd("------unInit------");
    }


    @Override
    protected void onClean() {
        super.onClean();
        if (mNfcAdapter != null) {
            mNfcAdapter = null;
        }
    }

    /**
     * UZ 非官方获取Activity
     */
    public final static Activity getActivity(Context cxt) {
        // Unwraps only one ContextWrapper level: a wrapper around a wrapper around an Activity
        // yields null.
        if (cxt instanceof Activity) return (Activity) cxt;
        if (cxt instanceof ContextWrapper) {
            cxt = ((ContextWrapper) cxt).getBaseContext();
            if (null != cxt && cxt instanceof Activity) return (Activity) cxt;
        }
        return null;
    }
}
