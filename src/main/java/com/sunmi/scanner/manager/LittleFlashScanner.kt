/*
 * Drives a USB barcode scanner engine through a byte-packet protocol. Once the service connection
 * reports ready, it opens the device by a list of vendor and product id pairs, then sends
 * configuration and start/stop packets and parses the packets the device sends back. Outgoing work
 * is queued on a cached thread pool through newHandlerWork, and every packet passes through
 * sendData, which reopens a closed device first. Incoming bytes reach handleData, which checks a
 * trailing two-byte checksum, then either reads the packet as an ACK/NAK for the command recorded
 * in cmdType or strips header and trailer to deliver a barcode. init must come first, since it
 * builds mPVIdList and registers for the connection events that trigger the open.
 */
package com.sunmi.scanner.manager

import android.os.RemoteException
import com.sunmi.scanner.IDeviceCallback
import com.sunmi.scanner.IDeviceControl
import com.sunmi.scanner.connector.DataReceiver
import com.sunmi.scanner.connector.InitStatusCallback
import com.sunmi.scanner.connector.ScanResultCallback
import com.sunmi.scanner.constants.BarcodeScannerParams
import com.sunmi.scanner.constants.ScanStatusType
import com.sunmi.scanner.entity.DataMap
import com.sunmi.scanner.io.DeviceControl
import com.sunmi.scanner.utils.ByteUtils
import com.sunmi.scanner.utils.LogUtils
import com.sunmi.sdk.ServiceConnectStatus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

/**
 * 型号：
 * LittleFlashScanner
 *
 * usb连接，服务连接成功后按厂商id与产品id打开设备，打开结果通过初始化回调返回
 */
class LittleFlashScanner private constructor() : AbstractScanManager(), DataReceiver, ServiceConnectStatus {

    companion object {     //伴生对象

        /**
         * Exposed to Java as a static method; every call returns the one lazily built instance
         * held by StaticInstance, so all callers share the same device control, scan mode and
         * pending-command state.
         */
        @JvmStatic
        fun getInstance(): LittleFlashScanner {
            LogUtils.i("", "LittleFlashScannerManager getInstance")
            return StaticInstance.getInstance()
        }
    }

    /**
     * Assigned only in the openDevice success callback; until then sendData, release and
     * unRegisterScanResultCallback skip all device work through their isInitialized checks.
     */
    private lateinit var mIDeviceControl: DeviceControl

    /**
     * Set by setScanResultCallback; deliveries in handleData and unRegisterScanResultCallback
     * mostly check isInitialized first, so results that arrive before a callback is set are
     * dropped.
     */
    private lateinit var mScanResultCallback: ScanResultCallback

    /**
     * Set in init and used by the open callback and onServiceDisconnected to report open success,
     * open failure, state changes and disconnection.
     */
    private lateinit var mInitStatusCallback: InitStatusCallback

    /**
     * JSON array of {pid, vid} objects, serialized as the "content" entry of the open request in
     * onServiceConnected.
     */
    private lateinit var mPVIdList: JSONArray
    /**
     * Decides which mode packet the handshake ACK triggers, and how start/stop act: only Host
     * sends start/stop packets, while stop in Continuous only mutes output; updated by the
     * "ScanMode" entry in setParams.
     */
    private var mScanMode = BarcodeScannerParams.ScanMode.Continuous  // 0 连扫，1 手持，2 自感应，默认为0
    /**
     * Remembers which command is waiting for a reply so handleData can interpret the next ACK or
     * NAK; -1 means nothing is pending, and no branch of either when matches it.
     */
    private var cmdType = 0  // 0启动，1关闭，2软件握手，3模式更改，4包结束

    /**
     * 初始化厂商id与产品id
     */
    @Throws(JSONException::class)
    private fun initPVId() {
        // A fresh array on each init, so calling init again replaces the pairs instead of
        // appending duplicates.
        mPVIdList = JSONArray()
        mPVIdList.put(JSONObject().apply {
            put("pid", 28681)   // 产品
            put("vid", 8401)   // 厂商
        })
        mPVIdList.put(JSONObject().apply {
            put("pid", 50)   // 产品
            put("vid", 12879)   // 厂商
        })
    }

    /**
     * Opcode and source bytes handed to ByteUtils.packet to build the ACK, NAK, start and stop
     * packets; the configuration commands further down are fixed arrays instead.
     */
    private val PROCODE_CMD_NAK: Byte = 0xd1.toByte() // 包结束，收发错误应答
    private val SOURCE_HOST: Byte = 0x04  // 主机端发送为0x04
    private val PROCODE_START: Byte = 0xe4.toByte()  // 开始解码
    private val PROCODE_STOP: Byte = 0xe5.toByte()  //停止解码
    private val PROCODE_CMD_ACK: Byte = 0xd0.toByte() // 包结束，收发正确应答
    /**
     * Status byte for every packet built with ByteUtils.packet; nothing in the class reassigns it.
     */
    private var STATUS_FIRST_TEMP: Byte = 0x00  // 第一包
    /**
     * Device type passed to openDevice in onServiceConnected.
     */
    private val type = 3
    /**
     * Cached pool: each queued task may run on its own thread, so tasks from start, stop,
     * setParams and getScanEngineVersion are not serialized against each other.
     */
    private val mService: ExecutorService = Executors.newCachedThreadPool()

    /**
     * Packets are dropped silently while no device control exists; a closed device is reopened
     * first, and the send is abandoned if reopening returns non-zero.
     */
    fun sendData(data: ByteArray?) {
        if (this::mIDeviceControl.isInitialized) {
            if (!mIDeviceControl.isOpen()) {
                mIDeviceControl.reOpen(null)
                    .takeIf {
                        it != 0
                    }?.apply {
                        return //直接返回
                    }
            }
            mIDeviceControl.sendData(data)
        }
    }

    /**
     * Invoked by the device control once onServiceConnected has registered this object as its
     * receiver.
     */
    override fun onDataReceived(data: ByteArray) {
        handleData(data)
    }

    /**
     * 同步初始化返回数据，连接状态由本类返回
     */
    @Throws(JSONException::class)
    override fun init(iInitStatusListener: InitStatusCallback): Boolean {
        // Returns true at once; the real outcome reaches the callback later, after the service
        // connects and openDevice answers.
        mInitStatusCallback = iInitStatusListener
        LogUtils.i(tag, "LittleFlashScannerManager init")
        initPVId()
        // Registration is what later leads to onServiceConnected and onServiceDisconnected being
        // called on this object.
        addServiceConnectStatus(this)
        return true
    }


    private fun handleData(data: ByteArray?) {
        data?.let {
            try {
                // A packet of two bytes or fewer has no room beyond the checksum and is ignored
                // without any reply.
                if (it.size <= 2) {
                    return
                }

                // The checksum covers every byte except the last two and must equal that two-byte
                // trailer; on mismatch the packet is dropped without a NAK or any callback.
                val checksumBytes = ByteArray(2)
                ByteUtils.checkSum(it, it.size - 2, checksumBytes)
                val hex = ByteUtils.byteArrToHex(checksumBytes)
                LogUtils.i(
                    tag,
                    "LittleFlashScannerManager handleData dataHex=${ByteUtils.byteArrToHex(it)},hex=$hex"
                )
                // Assigned only on the barcode-data path below.
                var stringValue: String
                if (checksumBytes[0] != it[it.size - 2] || checksumBytes[1] != it[it.size - 1]) {
                    return
                }
                // A packet starting 04 D0 00 acknowledges the pending command. Example chain after
                // setParams sets ScanMode: cmdType 2 → ACK sends the mode packet and sets 3 → ACK
                // sends packageFormat and sets 4 → ACK reports SCAN_MODE_CHANGE_SUCCESS and sets
                // -1.
                if (0x04.toByte() == it[0] && 0xD0.toByte() == it[1] && 0x00.toByte() == it[2]) {
                    LogUtils.i(tag, "LittleFlashScannerManager handleData CMD_ACK cmdType=$cmdType")
                    when (cmdType) {
                        0 -> {  // 启动扫描
                            if (this::mScanResultCallback.isInitialized) {
                                mScanResultCallback.onScanResultAvailable("", null, ScanStatusType.SCAN_DEVICE_OPEN_SUCCESS, "")
                            }
                        }
                        1 -> {  // 停止扫描
                            if (this::mScanResultCallback.isInitialized) {
                                mScanResultCallback.onScanResultAvailable("", null, ScanStatusType.SCAN_DEVICE_CLOSE_SUCCESS, "")
                            }

                        }
                        2 -> { // 软件握手
                            // If mScanMode matches none of the three modes, nothing is sent and
                            // cmdType stays 2.
                            when (mScanMode) {
                                BarcodeScannerParams.ScanMode.Continuous -> {        // 连扫
                                    continuousMode()
                                }
                                BarcodeScannerParams.ScanMode.Host -> {        // 手持
                                    hostMode()
                                }
                                BarcodeScannerParams.ScanMode.AutoInduction -> {        // 自感应
                                    automaticInduction()
                                }
                            }
                        }
                        3 -> {        // 模式更改
                            packageFormat()
                        }
                        4 -> {        // 启动结束
                            mScanResultCallback.onScanResultAvailable("", null, ScanStatusType.SCAN_MODE_CHANGE_SUCCESS, "")
                            // Ends the chain so that later ACKs fall through every branch.
                            cmdType = -1
                        }
                    }
                } else if (0x05.toByte() == it[0] && 0xD1.toByte() == it[1] && 0x00.toByte() == it[2]) {
                    LogUtils.i(tag, "LittleFlashScannerManager handleData CMD_NAK cmdType=$cmdType")
                    when (cmdType) {
                        0 -> {  // 启动扫描
                            if (this::mScanResultCallback.isInitialized) {
                                mScanResultCallback.onScanResultAvailable("", null, ScanStatusType.SCAN_DEVICE_OPEN_FAILED, "")
                            }
                        }
                        1 -> {  // 关闭扫描
                            if (this::mScanResultCallback.isInitialized) {
                                mScanResultCallback.onScanResultAvailable("", null, ScanStatusType.SCAN_DEVICE_CLOSE_FAILED, "")
                            }
                        }
                    }
                    cmdType = -1  // 当前为结束
                } else {
                    // Anything else longer than four bytes is treated as barcode data; shorter
                    // packets are ignored without an ACK.
                    if (it.size > 4) {  // 正常数据
                        var data1: ByteArray
                        // A leading 0xFF marks an 8-byte header, anything else a 5-byte header.
                        // Example: a 20-byte 0xFF packet ending CR LF plus checksum yields 20-12=8
                        // payload bytes at indexes 8..15, skipping CR LF at 16..17 and the
                        // checksum at 18..19.
                        if (0xFF.toByte() == it[0]) {  // 筛选出初始包
                            if (13.toByte() == it[it.size - 4] && 10.toByte() == it[it.size - 3]) {  // 判断最后一位是换行、回车
                                data1 = ByteArray(it.size - 12)  // 去除头部8位字段，以及包尾换行回车2位字段
                                System.arraycopy(it, 8, data1, 0, it.size - 12)
                                // The same byte range goes out twice: data1 keeps the raw bytes
                                // and stringValue decodes them as UTF-8.
                                stringValue = String(it, 8, it.size - 12, Charsets.UTF_8)
                            } else {
                                // Without CR LF only the checksum is cut: a 20-byte packet gives
                                // 10 bytes at 8..17. A 0xFF packet shorter than the cut makes the
                                // length negative, the ByteArray allocation throws, and the catch
                                // sends a NAK and reports SCAN_FAILED.
                                data1 = ByteArray(it.size - 10)  // 返回除去头部8位字段，以及包尾字段，有校验字段2位
                                System.arraycopy(it, 8, data1, 0, it.size - 10)
                                stringValue = String(it, 8, it.size - 10, Charsets.UTF_8)
                            }
                        } else {   // 筛选自感应和手持的情况，只有头部3位
                            // Same cut with a 5-byte header: a 12-byte packet ending CR LF plus
                            // checksum yields 12-9=3 bytes at indexes 5..7.
                            if (13.toByte() == it[it.size - 4] && 10.toByte() == it[it.size - 3]) {  // 判断最后一位是换行、回车
                                data1 = ByteArray(it.size - 9)  // 去除头部5位字段，以及包尾换行回车2位字段
                                System.arraycopy(it, 5, data1, 0, it.size - 9)
                                stringValue = String(it, 5, it.size - 9, Charsets.UTF_8)
                            } else {
                                data1 = ByteArray(it.size - 7)  // 返回除去头部5位字段，以及包尾字段，有校验字段2位
                                System.arraycopy(it, 5, data1, 0, it.size - 7)
                                stringValue = String(it, 5, it.size - 7, Charsets.UTF_8)
                            }
                        }
                        // The device gets an ACK for every accepted data packet, before delivery
                        // and even while output is muted.
                        val cmd_ack = ByteUtils.packet(PROCODE_CMD_ACK, SOURCE_HOST, STATUS_FIRST_TEMP, null)
                        LogUtils.i(tag, "LittleFlashScannerManager handleData 发送应答数据:${ByteUtils.byteArrToHex(cmd_ack)}")
                        sendData(cmd_ack)
                        // mScanResultOutFlag is false only after stop in Continuous mode; the scan
                        // is still acknowledged but not passed on.
                        if (mScanResultOutFlag && this::mScanResultCallback.isInitialized) {
                            mScanResultCallback.onScanResultAvailable(stringValue, data1, ScanStatusType.SCAN_SUCCESS, "")
                        }
                    }

                }

            } catch (e: Exception) {
                e.printStackTrace()
                // The NAK goes out on the pool while SCAN_FAILED is reported right away on the
                // receiving thread, so the two may happen in either order.
                newHandlerWork(Runnable {
                    val cmd_nck = ByteUtils.packet(PROCODE_CMD_NAK, SOURCE_HOST, STATUS_FIRST_TEMP, null)
                    LogUtils.i(tag, "LittleFlashScannerManager handleData exception sendData:${ByteUtils.byteArrToHex(cmd_nck)}")
                    sendData(cmd_nck)
                })
                try {
                    if (this::mScanResultCallback.isInitialized) {
                        mScanResultCallback.onScanResultAvailable("", null, ScanStatusType.SCAN_FAILED, "")
                    }
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Output gate for decoded barcodes: start sets it true in every mode, and stop clears it only
     * in Continuous mode.
     */
    private var mScanResultOutFlag = true

    /**
     * LittleFlashScanner used as a value here means its companion object, so the tag is the
     * companion's class name.
     */
    internal val tag = LittleFlashScanner.javaClass.name

    /**
     * 设置扫码数据结果回调
     */
    override fun setScanResultCallback(callback: ScanResultCallback) {
        this.mScanResultCallback = callback
    }

    /**
     * 开始扫描
     * 只有手持模式需要发送开始解码指令
     */
    override fun start() {
        LogUtils.i(tag, "LittleFlashScannerManager start() 1111")
        // Runs on the pool. Output is re-enabled for every mode, but only Host sends a start
        // packet, and cmdType 0 makes its ACK or NAK report as open success or failure.
        newHandlerWork(Runnable {
            try {
                LogUtils.i(tag, "LittleFlashScannerManager start() 2222")
                mScanResultOutFlag = true
                if (mScanMode == BarcodeScannerParams.ScanMode.Host) {
                    val cmd_start = ByteUtils.packet(PROCODE_START, SOURCE_HOST, STATUS_FIRST_TEMP, null)
                    cmdType = 0
                    LogUtils.i(tag, "LittleFlashScannerManager start send hex=${ByteUtils.byteArrToHex(cmd_start)}")
                    sendData(cmd_start)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.i(tag, "LittleFlashScannerManager start 异常：$e")
            }
        })
    }

    /**
     * 停止扫描（连扫模式下只停止输出扫码结果）
     */
    override fun stop() {
        LogUtils.i(tag, "LittleFlashScannerManager stop() 1111")
        newHandlerWork(Runnable {
            try {
                LogUtils.i(tag, "LittleFlashScannerManager stop() 2222")
                // The flag is reset to true first, so AutoInduction and Host keep output on;
                // Continuous then turns it off while the device keeps scanning, and Host sends a
                // stop packet with cmdType 1 for its reply.
                mScanResultOutFlag = true
                if (mScanMode == BarcodeScannerParams.ScanMode.Continuous) {
                    mScanResultOutFlag = false
                } else if (mScanMode == BarcodeScannerParams.ScanMode.Host) {
                    val cmd_stop = ByteUtils.packet(PROCODE_STOP, SOURCE_HOST, STATUS_FIRST_TEMP, null)
                    cmdType = 1
                    LogUtils.i(tag, "LittleFlashScannerManager stop send hex=${ByteUtils.byteArrToHex(cmd_stop)}")
                    sendData(cmd_stop)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    @Throws(RemoteException::class)
    override fun unRegisterScanResultCallback() {
        // Closes the device when one was opened, then reports SCAN_CANCEL to the callback that is
        // still set; the callback reference itself is kept.
        if (this::mIDeviceControl.isInitialized) {
            closeDevice(mIDeviceControl.getDeviceId())
        }
        if (this::mScanResultCallback.isInitialized) {
            mScanResultCallback.onScanResultAvailable("", null, ScanStatusType.SCAN_CANCEL, "")
        }
    }

    /**
     * 获取扫码模块固件版本号
     */
    fun getScanEngineVersion() {

        // Sends a fixed packet on the pool; cmdType -1 makes an ACK to it match no branch, and any
        // longer reply is parsed by handleData like any other packet.
        newHandlerWork(Runnable {
            try {
                val cmd = byteArrayOf(0x04, 0xa3.toByte(), 0x04, 0x00.toByte(), 0xFF.toByte(), 0x55)
                LogUtils.i(tag, "LittleFlashScannerManager getScanEngineVersion send hex=${ByteUtils.byteArrToHex(cmd)}")
                sendData(cmd)
                cmdType = -1  // 当前为结束
            } catch (e: Throwable) {
                LogUtils.e(tag, "LittleFlashScannerManager getScanEngineVersion 异常:$e")
            }
        })
    }

    /**
     * 销毁
     */
    @Throws(RemoteException::class)
    override fun release() {
        // Closes the device and stops listening for connection events; the executor is not shut
        // down, so the singleton can still queue work afterwards.
        if (this::mIDeviceControl.isInitialized) {
            closeDevice(mIDeviceControl.getDeviceId())
        }
        removeServiceConnectStatus(this)
    }

    /**
     * 设置扫码参数，值为-1的参数不设置
     */
    override fun setParams(params: Map<String, String>) {
        // The whole update is one pool task. A value of -1 from getMapValue means the key is
        // absent and skips that setting. Only the mode change waits on ACKs; the other packets are
        // sent straight after it, in this fixed order, without waiting for replies.
        newHandlerWork(Runnable {
            try {
                LogUtils.i(tag, "LittleFlashScannerManager setParams params=${params.toString()}")
                val scaneMode = ByteUtils.getMapValue("ScanMode", params)
                val sensitivityLevel = ByteUtils.getMapValue("SensitivityLevel", params)  // 感应模式灵敏度等级
                val intervalTime = ByteUtils.getMapValue("IntervalTime", params)  // 感应间隔时间
                val g1dBarcodeSwitch = ByteUtils.getMapValue("G1DBarcodeSwitch", params)   // 一维码扫码开关
                val g2dBarcodeSwitch = ByteUtils.getMapValue("G2DBarcodeSwitch", params)   // 二维码扫码开关
                val allBarcodeSwitch = ByteUtils.getMapValue("AllBarcodeSwitch", params)   // 所有扫码开关
                val posLightsControl = ByteUtils.getMapValue("PosLightsControl", params)    // 补光灯设置
                val sameCodeDelay = ByteUtils.getMapValue("SameCodeDelay", params)   // 相同条码重复扫描延时
                val transmitNoRead = ByteUtils.getMapValue("TransmitNoRead", params)   // 未读到数据时是否输出No Read
                val durationInScan = ByteUtils.getMapValue("DurationInScan", params)   // 扫描持续时间（解码持续时间）
                if (scaneMode != -1) {
                    // mScanMode is stored before the handshake is sent, so the ACK handler picks
                    // the new mode packet.
                    mScanMode = scaneMode
                    softwareHandshake()        // 直接进行握手操作，模式指令等待接收应答后发出
                }
                if (sensitivityLevel != -1) {
                    setSensitivityLevel(sensitivityLevel)
                }
                if (posLightsControl != -1) {
                    setPosLightsControl(posLightsControl)
                }
                if (g1dBarcodeSwitch != -1) {
                    set1DBarcodeSwitch(g1dBarcodeSwitch)
                }
                if (g2dBarcodeSwitch != -1) {
                    set2DBarcodeSwitch(g2dBarcodeSwitch)
                }
                if (allBarcodeSwitch != -1) {
                    setAllBarcodeSwitch(allBarcodeSwitch)
                }
                if (intervalTime != -1) {
                    setIntervalTime(intervalTime)
                }
                if (sameCodeDelay != -1) {
                    setOutputIntervalOfSameCode(sameCodeDelay)
                }
                if (transmitNoRead != -1) {
                    setTransmitNoRead(transmitNoRead)
                }
                if (durationInScan != -1) {
                    setDurationInScan(durationInScan)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     *  扫描持续时间（解码持续时间）
     *   0：510ms
     *   1：810ms
     *   2：1010ms（默认）
     *   3：1210ms
     *   4：2010ms
     *   5：3010ms
     *   6：5010ms
     *   7：无限制
     */
    private fun setDurationInScan(durationInScan: Int) {
        try {
            var cmd: ByteArray? = null
            // Codes 0..7 each select a fixed packet; any other code leaves cmd null, and that null
            // is still handed to sendData.
            when (durationInScan) {
                0 -> {  // 510ms
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x88.toByte(), 0x0A, 0xFE.toByte(), 0x95.toByte())
                }
                1 -> {  // 810ms
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x88.toByte(), 0x1E, 0xFE.toByte(), 0x81.toByte())
                }
                2 -> {  // 1010ms（默认）
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x88.toByte(), 0x28, 0xFE.toByte(), 0x77.toByte())
                }
                3 -> {  // 1210ms
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x88.toByte(), 0x32, 0xFE.toByte(), 0x6D.toByte())
                }
                4 -> {  // 2010ms
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x88.toByte(), 0x64, 0xFE.toByte(), 0x3B.toByte())
                }
                5 -> {  // 3010ms
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x88.toByte(), 0x96.toByte(), 0xFE.toByte(), 0x09)
                }
                6 -> {  // 5010ms
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x88.toByte(), 0xC8.toByte(), 0xFD.toByte(), 0xD7.toByte())
                }
                7 -> {  // 无限制
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x88.toByte(), 0x00, 0xFE.toByte(), 0x9F.toByte())
                }
            }
            LogUtils.i(tag, "LittleFlashScannerManager setDurationInScan send hex=${ByteUtils.byteArrToHex(cmd)}")
            sendData(cmd)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     *  未读到数据时是否输出No Read
     *   0：关闭（默认）
     *   1：开启
     */
    private fun setTransmitNoRead(transmitNoRead: Int) {
        try {
            var cmd: ByteArray? = null
            // Only 0 and 1 build a packet; any other value leaves cmd null for sendData.
            when (transmitNoRead) {
                0 -> {  // 关闭
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x5E, 0x01, 0xFE.toByte(), 0xC8.toByte())
                }
                1 -> {  // 开启
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x5E, 0x00, 0xFE.toByte(), 0xC9.toByte())
                }
            }
            LogUtils.i(tag, "LittleFlashScannerManager setTransmitNoRead send hex=${ByteUtils.byteArrToHex(cmd)}")
            sendData(cmd)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 感应间隔时间
     */
    private fun setIntervalTime(intervalTime: Int) {
        try {
            var cmd: ByteArray? = null
            // Codes 0, 1 and 2 select fixed packets; any other code leaves cmd null.
            when (intervalTime) {
                0 -> {  // 1s
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x89.toByte(), 0x00, 0xFE.toByte(), 0x9E.toByte())
                }
                1 -> {  // 0.1s
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x89.toByte(), 0x05, 0xFE.toByte(), 0x99.toByte())
                }
                2 -> {  // 3s
                    cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x08, 0x00, 0x89.toByte(), 0x1E, 0xFE.toByte(), 0x80.toByte())
                }
            }
            LogUtils.i(tag, "LittleFlashScannerManager setIntervalTime send hex=${ByteUtils.byteArrToHex(cmd)}")
            sendData(cmd)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 一维码扫码开关
     *   0：关闭
     *   1：开启（默认）
     */
    private fun set1DBarcodeSwitch(g1dBarcodeSwitch: Int) {
        try {
            var cmd: ByteArray? = null
            // Accepts 0 and 1 only; other values leave cmd null.
            when (g1dBarcodeSwitch) {
                0 -> {  // 关闭
                    cmd = byteArrayOf(0x08, 0xC6.toByte(), 0x04, 0x08, 0x00, 0xF2.toByte(), 0x11, 0x01, 0xFE.toByte(), 0x22)
                }
                1 -> {  // 开启
                    cmd = byteArrayOf(0x08, 0xC6.toByte(), 0x04, 0x08, 0x00, 0xF2.toByte(), 0x11, 0x00, 0xFE.toByte(), 0x23)
                }
            }
            LogUtils.i(tag, "LittleFlashScannerManager set1DBarcodeSwitch send hex=${ByteUtils.byteArrToHex(cmd)}")
            sendData(cmd)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 二维码扫码开关
     *   2：关闭
     *   3：开启（默认）
     */
    private fun set2DBarcodeSwitch(g2dBarcodeSwitch: Int) {
        try {
            var cmd: ByteArray? = null
            // Unlike the 1D switch, this takes 2 and 3, so passing 0 or 1 builds no packet and
            // sends null.
            when (g2dBarcodeSwitch) {
                2 -> {  // 关闭
                    cmd = byteArrayOf(0x08, 0xC6.toByte(), 0x04, 0x08, 0x00, 0xF2.toByte(), 0x50, 0x01, 0xFD.toByte(), 0xE3.toByte())
                }
                3 -> {  // 开启
                    cmd = byteArrayOf(0x08, 0xC6.toByte(), 0x04, 0x08, 0x00, 0xF2.toByte(), 0x50, 0x00, 0xFD.toByte(), 0xE4.toByte())
                }
            }
            LogUtils.i(tag, "LittleFlashScannerManager set2DBarcodeSwitch send hex=${ByteUtils.byteArrToHex(cmd)}")
            sendData(cmd)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 所有扫码开关
     *   4：关闭
     *   5：开启（默认）
     */
    private fun setAllBarcodeSwitch(allBarcodeSwitch: Int) {
        try {
            var cmd: ByteArray? = null
            // Takes 4 and 5; every other value, including 0 and 1, leaves cmd null.
            when (allBarcodeSwitch) {
                4 -> {  // 关闭
                    cmd = byteArrayOf(0x08, 0xC6.toByte(), 0x04, 0x08, 0x00, 0xF2.toByte(), 0x90.toByte(), 0x01, 0xFD.toByte(), 0xA3.toByte())
                }
                5 -> {  // 开启
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF2.toByte(), 0x90.toByte(), 0x00.toByte(), 0xFD.toByte(), 0xA4.toByte())
                }
            }
            LogUtils.i(tag, "LittleFlashScannerManager setAllBarcodeSwitch send hex=${ByteUtils.byteArrToHex(cmd)}")
            sendData(cmd)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 补光灯设置
     *   0：关闭
     *   1：开启（默认）
     *   2：自动
     */
    private fun setPosLightsControl(posLightsControl: Int) {
        try {
            var cmd: ByteArray? = null
            // Codes 0, 1 and 2 each pick a fixed packet; other codes leave cmd null.
            when (posLightsControl) {
                0 -> {  // 关闭
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF2.toByte(), 0x02, 0x00.toByte(), 0xFE.toByte(), 0x32)
                }
                1 -> {  // 开启
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF2.toByte(), 0x02, 0x01.toByte(), 0xFE.toByte(), 0x31)
                }
                2 -> {  // 自动
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF2.toByte(), 0x02, 0x02, 0xFE.toByte(), 0x30)
                }
            }
            LogUtils.i(tag, "LittleFlashScannerManager setPosLightsControl send hex=${ByteUtils.byteArrToHex(cmd)}")
            sendData(cmd)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 相同条码重复扫描延时
     *   1：1s
     *   2：1.5s
     *   3：2s
     *   4：2.5s
     */
    private fun setOutputIntervalOfSameCode(sameCodeDelay: Int) {
        try {
            var cmd: ByteArray? = null
            // Every value outside 1..4 falls to the else branch and sends one fixed packet, so
            // something is always sent here.
            when (sameCodeDelay) {
                1 -> {  // 1s
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF3.toByte(), 0x03, 0x05, 0xFE.toByte(), 0x2B)
                }
                2 -> {  // 1.5s
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF3.toByte(), 0x03, 0x0F, 0xFE.toByte(), 0x21)
                }
                3 -> {  // 2s
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF3.toByte(), 0x03, 0x1E, 0xFE.toByte(), 0x12)
                }
                4 -> {  // 2.5s
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF3.toByte(), 0x03, 0x00, 0xFE.toByte(), 0x30)
                }
                else -> {  // 其他值
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF3.toByte(), 0x03, 0x03, 0xFE.toByte(), 0x2D)
                }
            }
            LogUtils.i(tag, "LittleFlashScannerManager setOutputIntervalOfSameCode send hex=${ByteUtils.byteArrToHex(cmd)}")
            sendData(cmd)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Maps the "SensitivityLevel" parameter to one of four fixed packets: 0, 8 and 15 each have
     * their own packet, and every other level sends the same else packet.
     */
    private fun setSensitivityLevel(sensitivityLevel: Int) {
        try {
            var cmd: ByteArray? = null
            when (sensitivityLevel) {
                0 -> {  // 0级（低 za）
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF2.toByte(), 0x04, 0x00.toByte(), 0xFE.toByte(), 0x30)
                }
                8 -> {  // 8级（中 zb）
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF2.toByte(), 0x04, 0x02, 0xFE.toByte(), 0x2E)
                }
                15 -> {  // 15级（高 zc）
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF2.toByte(), 0x04, 0x03, 0xFE.toByte(), 0x2D)
                }
                else -> {  // 其他等级
                    cmd = byteArrayOf(0x08.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xF2.toByte(), 0x04, 0x01, 0xFE.toByte(), 0x2F)
                }
            }
            LogUtils.i(tag, "LittleFlashScannerManager setSensitivityLevel send hex=${ByteUtils.byteArrToHex(cmd)}")
            sendData(cmd)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置为软件握手，收到应答后再设置扫描模式
     */
    private fun softwareHandshake() {
        // First step of the mode-change chain; cmdType 2 makes the next ACK send the packet for
        // the current mScanMode.
        val cmd = byteArrayOf(0x07.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0x9F.toByte(), 0x01.toByte(), 0xFE.toByte(), 0x87.toByte())
        LogUtils.i(tag, "LittleFlashScannerManager softwareHandshake send hex=${ByteUtils.byteArrToHex(cmd)}")
        sendData(cmd)
        cmdType = 2  // 当前为软件握手
    }

    /**
     * Each of the three mode methods sends its own fixed packet and sets cmdType 3, so the next
     * ACK moves on to packageFormat.
     */
    private fun hostMode() {
        var cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x00.toByte(), 0x00.toByte(), 0x8A.toByte(), 0x08, 0xFE.toByte(), 0x9D.toByte())
        LogUtils.i(tag, "LittleFlashScannerManager hostMode send hex=${ByteUtils.byteArrToHex(cmd)}")
        sendData(cmd)
        cmdType = 3  // 当前为模式更改
    }

    private fun automaticInduction() {
        var cmd: ByteArray? = null
        cmd = byteArrayOf(0x07.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0x8A.toByte(), 0x09.toByte(), 0xFE.toByte(), 0x94.toByte())
        LogUtils.i(tag, "LittleFlashScannerManager automaticInduction send hex=${ByteUtils.byteArrToHex(cmd)}")
        sendData(cmd)
        cmdType = 3  // 当前为模式更改
    }

    private fun continuousMode() {
        var cmd = byteArrayOf(0x07, 0xC6.toByte(), 0x04, 0x00.toByte(), 0xFF.toByte(), 0x8A.toByte(), 0x04, 0xFD.toByte(), 0xA2.toByte())
        LogUtils.i(tag, "LittleFlashScannerManager continuousMode send hex=${ByteUtils.byteArrToHex(cmd)}")
        sendData(cmd)
        cmdType = 3  // 当前为模式更改
    }

    /**
     * 设置数据包格式
     */
    private fun packageFormat() {
        // Last step of the chain; cmdType 4 makes the next ACK report SCAN_MODE_CHANGE_SUCCESS and
        // clear the pending state.
        var cmd = byteArrayOf(0x07.toByte(), 0xC6.toByte(), 0x04.toByte(), 0x08.toByte(), 0x00.toByte(), 0xEE.toByte(), 0x01.toByte(), 0xFE.toByte(), 0x38)
        LogUtils.i(tag, "LittleFlashScannerManager packageFormat send hex=${ByteUtils.byteArrToHex(cmd)}")
        sendData(cmd)
        cmdType = 4  // 当前为包格式设置
    }

    /**
     * Single entry point for background work; every queued task shares mService.
     */
    private fun newHandlerWork(runnable: Runnable) {
        mService.execute(runnable)
    }

    /**
     * 服务连接成功
     * 按厂商id与产品id打开指定的usb设备
     */
    override fun onServiceConnected() {
        // Sends the vid/pid list as JSON under "content" with device type 3; the result arrives
        // through the callback, and any exception here is only printed, without telling the init
        // callback.
        try {
            val deviceConfig = DataMap()
            deviceConfig.put("content", mPVIdList.toString())
            val resultOpen = openDevice(
                type,
                deviceConfig,
                object : IDeviceCallback.Stub() {
                    @Throws(RemoteException::class)
                    override fun onSuccess(control: IDeviceControl?) {
                        if (control != null) {
                            // The wrapper is stored before the receiver is registered, so a packet
                            // that arrives at once can already be answered through sendData.
                            mIDeviceControl = DeviceControl(control)
                            mIDeviceControl.registerReceiverData(this@LittleFlashScanner)//数据接收监听
                            mInitStatusCallback.onSuccess()
                        } else {
                            mInitStatusCallback.onFail(ScanStatusType.SCAN_INIT_FAILED)
                        }
                    }

                    override fun onFailed(errorCode: Int) {
                        LogUtils.i(tag, "LittleFlashScannerManager onServiceConnected errorCode=$errorCode")
                        mInitStatusCallback.onFail(ScanStatusType.SCAN_INIT_FAILED)
                    }

                    /**
                     * 状态改变回调
                     */
                    override fun onStateChange(state: Int) {
                        // State 0 reports success and any other value SCAN_STATE_CHANGE_EXCEPTION,
                        // so onSuccess can reach the init callback more than once, from both
                        // onSuccess and state changes.
                        if (state == 0) {
                            mInitStatusCallback.onSuccess()
                        } else {
                            LogUtils.i(tag, "LittleFlashScannerManager onStateChange state=$state")
                            mInitStatusCallback.onFail(ScanStatusType.SCAN_STATE_CHANGE_EXCEPTION)
                        }
                    }
                })
            LogUtils.i(tag, "LittleFlashScannerManager onServiceConnected resultOpen=$resultOpen")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 服务断开连接
     */
    override fun onServiceDisconnected() {
        LogUtils.i(tag, "LittleFlashScannerManager onServiceDisconnected")
        // Unlike the other failures, which pass ScanStatusType constants, disconnection reports
        // the literal code "-2".
        mInitStatusCallback.onFail("-2") //服务断开连接
    }

    /**
     * version
     */
    override fun version(): String = "SunMiScannerManager-230601-1.1.8"

    //静态单例
    private object StaticInstance {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls to getInstance still
         * build only one instance.
         */
        private val lazyInstance: LittleFlashScanner by lazy {
            LittleFlashScanner().apply {
                LogUtils.i(tag, "LittleFlashScannerManager StaticInstance instance")
            }
        }

        /**
         * Backs the companion getInstance.
         */
        fun getInstance() = lazyInstance
    }
}
