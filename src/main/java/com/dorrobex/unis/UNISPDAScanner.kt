/*
 * Exposes a handheld barcode scanner and an RFID reader to web-page script through the jsmethod_
 * entry points of a web view module. Barcode results reach the script through scanCallback by two
 * routes: a broadcast receiver, and a decode callback that is registered once the scanner service
 * connects. RFID inventory runs through a ReaderCall that buffers tags in arr until the reader
 * reports success, then sends the batch through rfidCallback. A second receiver reports when the
 * reader connects or disconnects. Reply maps are shared fields that are filled, sent and cleared
 * on each event, so each message carries only the keys set for it.
 */
package com.dorrobex.unis

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.view.View

import com.sunmi.rfid.RFIDHelper
import com.sunmi.rfid.RFIDManager
import com.sunmi.rfid.ReaderCall
import com.sunmi.rfid.entity.DataParameter
import com.sunmi.scanner.IDataCallback
import com.sunmi.scanner.sdk.InnerScanner
import com.sunmi.scanner.sdk.ScannerManager
import com.sunmi.sdk.ServiceConnectStatus
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import com.galnovex.yzone.apicloud.YZoneUZModule
import com.galnovex.yzone.util.ModuleUtil
import com.galnovex.yzone.PDAUtil

import org.json.JSONArray
import org.json.JSONObject

class UNISPDAScanner(webView: UZWebView) : YZoneUZModule(webView) {

    /**
     * Integer codes for scanner models, numbered upward from NONE = 100; scannerModel starts at
     * NONE.
     */
    companion object {
        const val NONE = 100
        const val SUPER_N1365_Y1825 = 101
        const val NEWLAND_2096 = 102
        const val ZEBRA_4710 = 103
        const val HONEYWELL_3601 = 104
        const val HONEYWELL_6603 = 105
        const val ZEBRA_4750 = 106
        const val ZEBRA_1350 = 107
        const val HONEYWELL_6703 = 108
        const val HONEYWELL_3603 = 109
        const val NEWLAND_CM47 = 110
        const val NEWLAND_3108 = 111
        const val ZEBRA_965 = 112
        const val SM_SS_1100 = 113
        const val NEWLAND_CM30 = 114
        const val HONEYWELL_4603 = 115
        const val ZEBRA_4770 = 116
        const val NLS_2596 = 117
        const val SM_SS_1103 = 118
        const val SM_SS_1101 = 119
    }

    val TAG = "SunmiPDAScannerNew"
    var scanCallback: UZModuleContext? = null
    /**
     * Shared scratch map for barcode replies: every sender puts its keys, calls successResult and
     * then clears it, so a reply never inherits keys from an earlier one.
     */
    var linkedHashMap = LinkedHashMap<String, Any>()
     /**
      * Set by registerReceiver and onServiceConnected, and reset by unregisterReceiver,
      * onServiceDisconnected and onClean; jsmethod_stopPDAScan reads it to decide whether there is
      * anything to undo.
      */
     private var isPDAOpen=false

    private var mode = 0
    private var total_count = 0
    private var total_time: Long = 0


    /**
     * Runs at construction, so the RFID connection is already being opened before any script call;
     * jsmethod_rfidConnect only checks whether it is up.
     */
    init {
        LogUtils.logd( " ----init----")
        ScannerManager.getInstance().init(context());
        RFIDManager.getInstance().connect(context());
    }

    ///// PDA扫码开始
    fun jsmethod_startPDAScan(moduleContext:UZModuleContext){
        // Saved before the device check, so the non-PDA reply and every later barcode go to this
        // caller's context.
        scanCallback = moduleContext
        if (!PDAUtil.isPDA()) {
            linkedHashMap.put("status", false)
            linkedHashMap.put("message", "非PDA设备")
            ModuleUtil.successResult(scanCallback, linkedHashMap)
            linkedHashMap.clear();
            return
        }
        // Both routes are armed here. The broadcast receiver delivers at once, while the decode
        // callback is only registered when the service reports a connection, and that connection
        // also sends the start reply.
        registerReceiver()
        InnerScanner.instance.addServiceConnectStatus(mServiceConnectStatus)
    }

    ///// PDA扫码停止
    fun jsmethod_stopPDAScan(moduleContext:UZModuleContext){
        setContext(moduleContext)
        if (!PDAUtil.isPDA()) {
            callback("1","非PDA设备",null)
            return
        }
        // Without this guard, unregisterReceiver would run on a receiver that is not registered,
        // which Android rejects with IllegalArgumentException.
        if (isPDAOpen==false){
            val ret=JSONObject()
            ret.put("status",false)
            ret.put("message","PDA扫描监听未开启")
            moduleContext.success(ret,false)
        }else{
            unregisterReceiver()
            // Uses the same key as registerDecodeCallback in onServiceConnected.
            InnerScanner.instance.unregisterDecodeCallback(key)
            InnerScanner.instance.removeServiceConnectStatus(mServiceConnectStatus)
            isPDAOpen=false
            callback("0",null,"停止扫描监听")
        }
    }

    /**
     * Added on start and removed on stop. On connect it answers the start request and then
     * registers the decode callback, so barcodes from this route only flow after the service is
     * up.
     */
    var mServiceConnectStatus: ServiceConnectStatus = object : ServiceConnectStatus {
        override fun onServiceConnected() {
            //连接成功
            LogUtils.logd("onServiceConnected");
            isPDAOpen=true
            linkedHashMap.put("status", true)
            linkedHashMap.put("message", "开始扫描监听")
            ModuleUtil.successResult(scanCallback, linkedHashMap)
            linkedHashMap.clear();

            InnerScanner.instance.registerDecodeCallback(key, object : IDataCallback.Stub() {
                override fun onResult(barcode: String?, barcodeSource: ByteArray?, other: String?) {
                    LogUtils.logd(
                        TAG + ": [onServiceConnected]" +
                                " barcode=" + barcode +
                                ", barcodeSource=" + barcodeSource +
                                ",other=" + other
                    );
                    // A null barcode still produces a reply, carrying status true and no data key.
                    linkedHashMap.put("status", true)
                    if (barcode != null) {
                        linkedHashMap.put("data", barcode)
                    }
                    ModuleUtil.successResult(scanCallback, linkedHashMap)
                    linkedHashMap.clear();
                }
            });
        }
        override fun onServiceDisconnected() {
            LogUtils.logd("onServiceDisconnected");
            isPDAOpen=false
        }
    };

    /**************  rfid  **************/
    lateinit var rfidCallback: UZModuleContext

    /**
     * Batch of {tagID} objects built by onTag and sent whole by onSuccess; clearArr empties it in
     * place after each send or failure.
     */
    var arr: JSONArray = JSONArray()

    /**
     * tagIdList and tagList are parallel: the same index holds a tag's id and its latest
     * DataParameter, and the newest ids are inserted at index 0.
     */
    private var tagIdList = ArrayList<String>()
    private var tagList = ArrayList<DataParameter>()
    private var hasUHF:Boolean=false
    var rfidCallbackdata = LinkedHashMap<String, Any?>()

    /**
     * Reader events during an inventory: onTag fires for each tag read, onSuccess ends a round and
     * flushes the batch, and onFailed reports an error code.
     */
    private val call: ReaderCall = object : ReaderCall() {
        override fun onSuccess(cmd: Byte, params: DataParameter?) {
            val msg = String.format(
                "CMD: 0x%02X, params info: %s",
                cmd, params?.toString() ?: ""
            )
            LogUtils.logd("onSuccess $msg")
            LogUtils.logd("onSuccess tagList:" + tagList)
            //播放声音提示
            playTips()
            rfidCallbackdata.put("status", true)
            rfidCallbackdata.put("eventType", "onTagRead")
            rfidCallbackdata.put("result", arr)
            LogUtils.logd("[registerReaderCall] onSuccess rfidCallbackdata===--------------1"+rfidCallbackdata)
            ModuleUtil.successResult(rfidCallback, rfidCallbackdata);

            // Clearing after the send starts the next round empty, so each onTagRead reply holds
            // only the tags read since the last success or failure.
            clearArr(arr)
            tagList.clear()
            tagIdList.clear()
            rfidCallbackdata.clear()
        }

        override fun onTag(
            cmd: Byte,
            state: Byte,
            tag: DataParameter?
        ) {
            LogUtils.logd(
                "found tag cmd:" + String.format(
                    "%02X",
                    cmd
                ) + ", state: " + String.format(
                    "%02X",
                    state
                ) + ",params info: " + tag?.toString()
            )
            if (tag == null) return
            // In this branch the tag carries tag_epc and tag_pc, and the EPC is trimmed by getEPC.
            // The next branch reads tag_uid and sends it unchanged.
            if (cmd == (0x89).toByte()) {
                val tagId = tag.getString("tag_epc") ?: ""
                val pc = tag.getString("tag_pc") ?: ""
                LogUtils.logd("onTag found 6c tag:" + tagId + ";   pc值:" + pc)
                // A repeat id replaces the stored tag at its index, and a new id goes to the front
                // of both lists. arr gets an entry on every call either way, so repeated reads of
                // one tag appear more than once in the batch.
                val index = tagIdList.indexOf(tagId)
                if (index != -1) {
                    tagList[index] = tag
                } else {
                    tagIdList.add(0, tagId)
                    tagList.add(0, tag)
                }
                val jSONObject = JSONObject()
                // pc is parsed as a decimal Int; for example, tag_pc "3000" keeps the first 24
                // characters of the EPC.
                jSONObject.put("tagID",getEPC(tagId,pc.toInt()))
                arr.put(jSONObject)
            } else if (cmd == (0xb0).toByte()) {
                val tagId = tag.getString("tag_uid") ?: ""
                LogUtils.logd("onTag found 6B tag:$tagId")
                val index = tagIdList.indexOf(tagId)
                if (index != -1) {
                    tagList[index] = tag
                } else {
                    tagIdList.add(0, tagId)
                    tagList.add(0, tag)
                }
                val jSONObject = JSONObject()
                jSONObject.put("tagID",tagId)
                arr.put(jSONObject)
            } else {
                LogUtils.logd("onTag other found tag.")
            }
        }

        override fun onFailed(cmd: Byte, errorCode: Byte, msg: String?) {
            LogUtils.logd(
                "failed cmd: " + String.format("%02X", cmd) + ", errorCode: " + String.format(
                    "%02X",
                    errorCode
                ) + ", msg: " + msg
            );
            rfidCallbackdata.put("status", false)
            // Formatted as two uppercase hex digits; the formatter treats a Byte as unsigned, so
            // -1 becomes "FF" and 10 becomes "0A".
            rfidCallbackdata.put("errorCode", String.format("%02X", errorCode))
            if (msg != null) {
                rfidCallbackdata.put("message", msg)
            }
            ModuleUtil.successResult(rfidCallback, rfidCallbackdata);
            // The failure path clears arr and the reply map but leaves tagIdList and tagList as
            // they are.
            clearArr(arr)
            rfidCallbackdata.clear()
        }
    }

    /**
     * 按PC值截取EPC长度
     * */
    private fun getEPC(epc: String, pc: Int): String {
        val epc_type_1 = 3000..3799
        val epc_type_2 = 2800..2999
        val epc_type_3 = 2000..2799
        // The ranges do not overlap: 3000–3799 keeps 24 characters, 2800–2999 keeps 20, 2000–2799
        // keeps 16, and any other value returns the EPC whole. take returns the whole string when
        // it is shorter than the count.
        return when (pc) {
            in epc_type_1 -> epc.take(24)
            in epc_type_2 -> epc.take(20)
            in epc_type_3 -> epc.take(16)
            else -> epc
        }
    }

    /************** 入口函数  **************/
    fun jsmethod_rfidConnect(moduleContext: UZModuleContext) {
        LogUtils.logd("[registerReaderCall]---")
        rfidCallback = moduleContext
        // Registered before the device and connection checks, and only once because of
        // isRfidReceiverRegistered, so connect-state broadcasts reach this caller even when this
        // call returns early.
        registerRfidReceiver()

        if (!PDAUtil.isPDA()) {
            rfidCallbackdata.put("status", false)
            rfidCallbackdata.put("message", "非PDA设备")
            ModuleUtil.successResult(moduleContext, rfidCallbackdata)
            rfidCallbackdata.clear()
            return
        }

        if (!RFIDManager.getInstance().isConnect()) {
            rfidCallbackdata.put("status", false)
            rfidCallbackdata.put("message", "rfid未连接")
            ModuleUtil.successResult(moduleContext, rfidCallbackdata)
            rfidCallbackdata.clear()
            return
        }

        // isLoop stops a second call from registering the callback and starting another inventory
        // while one is running; such a call gets no reply.
        if (isLoop) {
            return
        }

        val reader: RFIDHelper? = RFIDManager.getInstance().helper
        if (reader != null) {
            // tagType defaults to 1. A value of 0 starts iso180006BInventory and 1 starts
            // realTimeInventory(1). Other values only log, leave isLoop false and send no reply.
            val tagType = moduleContext.optInt("tagType",1)
            when (tagType) {
                0 -> {
                    // The callback is registered before the inventory starts, so events from the
                    // inventory have a receiver from the start.
                    reader.registerReaderCall(call)
                    reader.iso180006BInventory()
                    isLoop=true
                    LogUtils.logd("[registerReaderCall]--------------0")
                }
                1 -> {
                    reader.registerReaderCall(call)
                    reader.realTimeInventory(1)
                    isLoop=true
                    LogUtils.logd("[registerReaderCall]--------------1")
                }
                else ->  {
                    LogUtils.logd( "error label index")
                }
            }

        }
    }

    private var isLoop = false
    /**
     * Sends nothing back to moduleContext. It issues inventory(1), drops the reader callback and
     * clears isLoop so jsmethod_rfidConnect can start again. With no helper available, isLoop
     * stays set.
     */
    fun jsmethod_rfidDisconnect(moduleContext: UZModuleContext) {
        val reader: RFIDHelper? = RFIDManager.getInstance().helper
        if(reader!=null){
            reader.inventory(1);
            reader.unregisterReaderCall()
            isLoop = false
        }
    }

    /**
     * Removes items from the front until the array is empty, which keeps the same JSONArray
     * instance that the ReaderCall appends to.
     */
    fun clearArr(batch: JSONArray) {
        if (batch.length() >= 1) {
            while (batch.length() >= 1) {
                batch.remove(0)
            }
        }
    }

    /**************  sound play  **************/
    private var isTipVoice = true
    /**
     * Created during construction with the module context and destroyed in onClean.
     */
    var soundHelper = SoundHelper(context())
    fun playTips() {
        // isTipVoice starts true and is never changed in this class, so every onSuccess plays the
        // tip.
        if (isTipVoice) {
            soundHelper.playSound(0, 0)
        }
    }

    // 释放资源
    override fun onClean() {
        super.onClean()
        // The steps run in order inside one try, so an exception from any step is logged and the
        // steps after it are skipped.
        try {
            ScannerManager.getInstance().release();
            RFIDManager.getInstance().disconnect();
            soundHelper.destroy();
            // The flag means the RFID receiver is unregistered at most once, and only if
            // jsmethod_rfidConnect registered it.
            if (isRfidReceiverRegistered) {
                isRfidReceiverRegistered = false
                context().unregisterReceiver(rfidStateReceiver)
            }
            unregisterReceiver();
            isPDAOpen=false
        } catch (e: Exception) {
            LogUtils.logd("[onClean]  " + e.message)
        }

    }


    /************** ScannerActivity  **************/

    private var scannerModel = NONE

    /**
     * Shared by registerDecodeCallback and unregisterDecodeCallback; both must use the same key
     * for the stop call to remove the callback.
     */
    private val key = "ScannerActivitySDK" //自定义的key，用于标记注册回调接口

    /****************广播接收相关变量 *******************/
    private val ACTION_DATA_CODE_RECEIVED = "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED"
    private val DATA = "data"
    private val SOURCE = "source_byte"

    // 调起SettingActivity
    fun skip(view: View?) {
        val intent = Intent()
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a context that is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setPackage("com.sunmi.scanner")
        intent.action = "com.sunmi.scanner.SettingActivity"
        startActivity(intent)
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code: String? = intent.getStringExtra(DATA)
            LogUtils.logd("[onReceive] code===" + code)
            // Missing or empty data extras are ignored, so unlike the decode-callback route, this
            // route never sends a reply without data.
            if (code != null && !code.isEmpty()) {
                linkedHashMap.put("status", true)
                linkedHashMap.put("data", code)
                ModuleUtil.successResult(scanCallback, linkedHashMap);
                linkedHashMap.clear()
            }
        }
    }

    // 注册广播
    private fun registerReceiver() {
        val filter = IntentFilter();
        filter.addAction(ACTION_DATA_CODE_RECEIVED);
        registerExported(receiver, filter)
        // Marks the listener as open as soon as the receiver is registered, before the scanner
        // service connects.
        isPDAOpen=true
    }

    private var isRfidReceiverRegistered = false

    private fun registerRfidReceiver() {
        if (isRfidReceiverRegistered) return
        isRfidReceiverRegistered = true
        val filter = IntentFilter()
        listOf("com.sunmi.rfid.readerBoot", "com.sunmi.rfid.onConnect", "com.sunmi.rfid.onLostConnect",
            "com.sunmi.rfid.onDisconnect").forEach { filter.addAction(it) }
        registerExported(rfidStateReceiver, filter)
    }

    private fun registerExported(receiver: BroadcastReceiver, filter: IntentFilter) {
        // The three-argument registerReceiver with a flag exists from API 33; RECEIVER_EXPORTED
        // lets broadcasts sent by other apps reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            context().registerReceiver(receiver, filter)
        }
    }

    // 注销监听
    private fun unregisterReceiver() {
        val filter = IntentFilter();
        filter.addAction(ACTION_DATA_CODE_RECEIVED);
        // Android throws IllegalArgumentException here if the receiver is not registered;
        // jsmethod_stopPDAScan guards this call with isPDAOpen, and onClean catches the exception.
        context().unregisterReceiver(receiver);
        isPDAOpen=false
    }

    /**************  SunmiReceiver for rfid  **************/
    private val rfidStateReceiver:BroadcastReceiver= object: BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtils.logd("receiver: " + intent?.action)
            // rfidCallback is assigned in jsmethod_rfidConnect before this receiver is registered,
            // so the lateinit property is set when these broadcasts arrive. Boot and connect
            // report isConnected true; lost connection and disconnect report false.
            when (intent?.action) {
                "com.sunmi.rfid.readerBoot",
                "com.sunmi.rfid.onConnect" -> {
                    hasUHF=true
                    rfidCallbackdata.put("isConnected", true)
                    ModuleUtil.successResult(rfidCallback,rfidCallbackdata);
                    rfidCallbackdata.clear()
                }

                "com.sunmi.rfid.onLostConnect",
                "com.sunmi.rfid.onDisconnect" -> {
                    hasUHF=false
                    rfidCallbackdata.put("isConnected", false)
                    ModuleUtil.successResult(rfidCallback,rfidCallbackdata);

                    rfidCallbackdata.clear()
                }

            }
        }

    }



}
