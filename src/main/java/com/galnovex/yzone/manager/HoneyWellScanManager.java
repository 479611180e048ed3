/*
 * Drives the scanner through the vendor AIDC library instead of listening for broadcasts. init
 * asks AidcManager to create itself asynchronously. The callback then builds a BarcodeReader,
 * attaches the result and trigger listeners, applies decoder properties and claims the scanner.
 * Scan results become the program's common barcode and failure broadcasts, sent through a weakly
 * held context. All state is static, so at most one reader exists at a time, and release frees the
 * claim, the listeners and the manager.
 */
package com.galnovex.yzone.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.honeywell.aidc.AidcManager;
import com.honeywell.aidc.BarcodeFailureEvent;
import com.honeywell.aidc.BarcodeReadEvent;
import com.honeywell.aidc.BarcodeReader;
import com.honeywell.aidc.ScannerNotClaimedException;
import com.honeywell.aidc.ScannerUnavailableException;
import com.honeywell.aidc.TriggerStateChangeEvent;
import com.galnovex.yzone.contants.Const;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName HoneyWellScanManager
 * @Description 霍尼韦尔设备的扫描管理类
 */
public class HoneyWellScanManager {

    /**
     * Weak references keep these static fields from holding the Context or the manager alive.
     * Every use calls get() and checks for null.
     */
    private static WeakReference<Context> mContext;
    private static WeakReference<AidcManager> manager;
    /**
     * Strong reference that stays null until onCreated builds the reader, and is reset to null by
     * release.
     */
    private static BarcodeReader barcodeReader;
    /**
     * Forwards the decoded data together with its charset name, code id, aim id and timestamp as
     * extras, so listeners can tell symbologies apart.
     */
    private static BarcodeReader.BarcodeListener barcodeListener = new BarcodeReader.BarcodeListener() {
        @Override
        public void onBarcodeEvent(BarcodeReadEvent barcodeReadEvent) {
            Log.i(Const.Log.TAG,"onBarcodeEvent......");
            Intent intent = new Intent();
            intent.setAction(Const.Action.ACTION_ON_BARCODE_EVENT);
            intent.putExtra("data", barcodeReadEvent.getBarcodeData());
            intent.putExtra("charset", barcodeReadEvent.getCharset().name());
            intent.putExtra("codeid", barcodeReadEvent.getCodeId());
            intent.putExtra("aimid", barcodeReadEvent.getAimId());
            intent.putExtra("timestamp", barcodeReadEvent.getTimestamp());
            // If the context has already been collected, the result is dropped with no broadcast.
            Context context = mContext.get();
            if (context != null) {
                context.sendBroadcast(intent);
            }
        }

        @Override
        public void onFailureEvent(BarcodeFailureEvent barcodeFailureEvent) {
            Intent intent = new Intent();
            intent.setAction(Const.Action.ACTION_ON_FAILURE_EVENT);
            Context context = mContext.get();
            if (context != null) {
                context.sendBroadcast(intent);
            }
        }
    };

    /**
     * The trigger state (true while the key is held, false on release) is passed to aim, light and
     * decode, so the scanner runs only while the key is down.
     */
    private static BarcodeReader.TriggerListener triggerListener = new BarcodeReader.TriggerListener() {
        @Override
        public void onTriggerEvent(TriggerStateChangeEvent triggerStateChangeEvent) {
            Log.i(Const.Log.TAG,String.valueOf(triggerStateChangeEvent.getState()));
            try {
                // No null check is made on barcodeReader. This listener is only attached after the
                // reader exists and is removed before release sets the reader to null.
                barcodeReader.aim(triggerStateChangeEvent.getState());
                barcodeReader.light(triggerStateChangeEvent.getState());
                barcodeReader.decode(triggerStateChangeEvent.getState());
            } catch (ScannerNotClaimedException e) {
                e.printStackTrace();
                Context context = mContext.get();
                if (context != null) {
                    Toast.makeText(context, "Scanner is not claimed", Toast.LENGTH_SHORT).show();
                }
            } catch (ScannerUnavailableException e) {
                e.printStackTrace();
                Context context = mContext.get();
                if (context != null) {
                    Toast.makeText(context, "Scanner unavailable", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Returns before the reader exists, because creation finishes later in onCreated. Scans are
     * not possible until that callback has run.
     */
    public static void init(final Context context){
        mContext = new WeakReference<>(context);
        Log.i(Const.Log.TAG,"init...");
        AidcManager.create(context, new AidcManager.CreatedCallback() {
            @Override
            public void onCreated(AidcManager aidcManager) {
                //获取扫码对象的统一管理类
                manager = new WeakReference<>(aidcManager);
                // Any failure while creating the reader or setting the first two properties lands
                // in the catch below. barcodeReader may then still be null, which the later check
                // handles.
                try {
                    //创建扫码对象
                    barcodeReader = aidcManager.createBarcodeReader();
                    //添加扫码结果监听
                    barcodeReader.addBarcodeListener(barcodeListener);
                    /*
                    触发控制模式
                     */
                    barcodeReader.setProperty("TRIG_CONTROL_MODE", "clientControl");
                    // String.valueOf on the UTF_8 Charset gives its name, "UTF-8".
                    barcodeReader.setProperty("DPR_CHARSET", String.valueOf(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // This toast uses the captured init parameter, not the weak reference.
                    Toast.makeText(context, "Failed to apply properties", Toast.LENGTH_SHORT).show();
                }

                // 扫码对象创建失败时无法继续配置
                if (barcodeReader == null) {
                    // Without a reader, the trigger listener, the properties and the claim are all
                    // skipped, and scanning stays off.
                    return;
                }

                // 用代码注册scanner的触发事件监听,有物理键触发使用
                barcodeReader.addTriggerListener(triggerListener);

                // 设置一些扫码的配置
                Map<String, Object> properties = new HashMap<String, Object>();
                // Set Symbologies On/Off
                properties.put("DEC_QR_ENABLED", true);
                // Only QR, EAN-13 and Code 128 are switched on here. Other symbologies keep the
                // reader's own settings.
                properties.put("DEC_EAN13_ENABLED", true);
                properties.put("DEC_CODE128_ENABLED", true);
                //不使用浏览器打开扫码结果
                properties.put("DPR_LAUNCH_BROWSER", false);
                // Apply the settings
                barcodeReader.setProperties(properties);
                // 获取扫码器的使用权
                try {
                    // The claim comes last, after the properties are applied. Until it succeeds,
                    // aim, light and decode throw ScannerNotClaimedException, which
                    // triggerListener catches.
                    barcodeReader.claim();
                } catch (ScannerUnavailableException e) {
                    e.printStackTrace();
                    Context context = mContext.get();
                    if (context != null) {
                        Toast.makeText(context, "Scanner unavailable", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public static void release(Context context) {
        Log.i(Const.Log.TAG, "release...");
        // Steps run in order: give up the claim, close the reader, detach both listeners, then
        // drop the reference so a later init starts fresh.
        if (barcodeReader != null) {
            barcodeReader.release();
            barcodeReader.close();
            barcodeReader.removeBarcodeListener(barcodeListener);
            barcodeReader.removeTriggerListener(triggerListener);
            barcodeReader = null;
        }

        // The manager is closed only if it is still reachable. Setting the field to null makes a
        // second release skip this block.
        if (manager != null && manager.get() != null) {
            manager.get().close();
            manager = null;
        }
    }
}
