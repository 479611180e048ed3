/*
 * Full-screen activity that reads NFC tags while it is in the foreground. It reports each tag's
 * hex id to the static uzModuleContext, which NfcApiInvoker.jsmethod_init assigns when it starts
 * this activity. It registers itself in NfcApiInvoker.nfcInnerActivity, so that jsmethod_setTips
 * and jsmethod_unInit can reach it, and clears that reference in onDestroy. Foreground dispatch is
 * turned on in onResume and off in onPause, and it points back at this activity so that tags
 * arrive through onNewIntent.
 */
package com.dorrobex.mtlnfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

public class NFCInnerActivity extends Activity {

    NfcAdapter mNfcAdapter;
    PendingIntent pIntent;
    private TextView tv_cancel;
    private TextView tv_tips;
    //UZ 回调js的模块对象
    public static UZModuleContext uzModuleContext;
    private LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout uses it.
        setTheme(R.style.mtlnfc_bottom_activity_style);

        setContentView(R.layout.mtlnfc_activity_new);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Touching outside the window does not close it; only the cancel button or jsmethod_unInit
        // finishes it.
        setFinishOnTouchOutside(false);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_tips = findViewById(R.id.tv_tips);

        // Publishing this instance is what lets the module change the tips text or close the
        // screen.
        NfcApiInvoker.nfcInnerActivity = this;
        initNfc();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NFCInnerActivity.this.finish();
            }
        });

    }

    /**
     * tipsColor is an already resolved colour int. The shake animation restarts on every call with
     * isShake true.
     */
    public void setTips(String tips, int tipsColor, boolean isShake) {
        this.tv_tips.setText(tips);
        this.tv_tips.setTextColor(tipsColor);
        if (isShake) {
            Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.mtlnfc_textview_shake);
            this.tv_tips.startAnimation(shakeAnim);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference stops setTips and unInit from reaching a destroyed activity.
        NfcApiInvoker.nfcInnerActivity = null;
    }

    private void initNfc() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP delivers the tag intent to this running instance through onNewIntent instead
        // of stacking a new copy.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_MUTABLE is needed so the system can add the tag extras to the intent.
        pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the tag intent rather than the launch intent.
        setIntent(intent);
        LogUtil.logd("NFC  onNewIntent");
        Tag tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null) {
            String nfcType = NFCUtils.getNfcType(tag.getTechList());
            LogUtil.logd("nfcType === " + nfcType);
            String tagId = NFCUtils.ByteArrayToHexString(tag.getId());
            LogUtil.logd("tagId === " + tagId);
            // Only when the tech summary contains "NfcV" is the hex id passed through
            // NFCUtils.flipHexStr before it is reported.
            if (nfcType.contains("NfcV")) {
                tagId = NFCUtils.flipHexStr(tagId);
                LogUtil.logd("reverse tagId === " + tagId);
            }
            // An empty id produces no callback at all.
            if (!TextUtils.isEmpty(tagId)) {
                linkedHashMap.put("status", true);
                linkedHashMap.put("id", tagId);
                //返回成功结果
                ModuleUtil.successResult(uzModuleContext, linkedHashMap);
                // successResult has already copied the entries into JSON. Clearing the reused map
                // keeps keys from carrying over to the next tag.
                linkedHashMap.clear();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is null on devices without NFC; in that case no dispatch is set up and no
        // tags are reported.
        if (mNfcAdapter != null) {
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

            mNfcAdapter.enableForegroundDispatch(this, pIntent, writeTagFilters, techList);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.logd("NFC onPause");
        if (mNfcAdapter != null) {
            // Foreground dispatch may only be active while the activity is resumed, so it is
            // turned off here to mirror onResume.
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }
}
