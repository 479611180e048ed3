package com.sunmi.rfid

import android.os.RemoteException

/**
 * <pre>
 * class description：This class provides the relevant methods for operating the RFID module, the main functions are as follows：
 * 1. Get information about the RFID module
 * 2. Set parameters for the RFID module
 * 3. Operate tags, including inventory, read, write, lock, destroy, filter mask, etc.
 * </pre>
 *
 */
interface RFIDHelper {

    /**
     * Init RFID module
     */
    abstract fun reset()

    /**
     * Query the scan module currently in use
     */
    @Throws(RemoteException::class)
    abstract fun getScanModel(): Int


    /**
     * Factory reset
     */
    abstract fun resetReader()

    /**
     * Set BeeperMode
     */
    abstract fun setBeeperMode(btMode: Byte)

    /**
     * Get BeeperMode
     */
    abstract fun getBeeperMode()

    /**
     * Query the reader information
     */
    abstract fun getReaderVersion()

    /**
     * Get reader SN
     */
    abstract fun getReaderSN()

    /**
     * Get reader custom SN
     */
    abstract fun getReaderCustomSN(len: Byte)

    /**
     * Set reader address
     */
    abstract fun setReaderAddress(btNewReadId: Byte)

    /**
     * Get reader identifier
     */
    abstract fun getReaderIdentifier()

    /**
     * Set reader identifier
     */
    abstract fun setReaderIdentifier(btAryIdentifier: ByteArray)

    /**
     * Get reader temperature
     */
    abstract fun getReaderTemperature()


    /**
     * Get battery voltage
     */
    abstract fun getBatteryVoltage()

    /**
     * get battery charge state
     */
    abstract fun getBatteryChargeState()


    /**
     * Get battery remaining percent
     */
    abstract fun getBatteryRemainingPercent()

    /**
     * get battery charge num times
     */
    abstract fun getBatteryChargeNumTimes()

    /**
     * Get firmware version
     */
    abstract fun getFirmwareVersion()

    /**
     * Firmware update
     * <p>
     * binFile:firmware file path
     * IFirmwareUpdateCallback:firmware update callback
     */
    abstract fun firmwareUpdate(binFile: String, call: IFirmwareUpdateCall)

    /**
     * Get GPIO value
     */
    abstract fun readGpioValue()


    /**
     * Set GPIO output
     */
    abstract fun writeGpioValue(btChooseGpio: Byte, btGpioValue: Byte)

    /**
     * Set the transmit power
     */
    abstract fun setOutputPower(btPower1: Byte, btPower2: Byte, btPower3: Byte, btPower4: Byte)

    /**
     * Get the transmit power
     */
    abstract fun getOutputPower()

    /**
     * Set antenna connection detector
     */
    abstract fun setAntConnectionDetector(btDetectorStatus: Byte)

    /**
     * Query the return loss of a specified frequency point
     */
    abstract fun getRfPortReturnLoss(btFrequency: Byte)

    /**
     * Set temporary output power
     */
    abstract fun setTemporaryOutputPower(btRfPower: Byte)


    /**
     * Set the work antenna
     */
    abstract fun setWorkAntenna(btWorkAntenna: Byte)

    /**
     * Get work antenna
     */
    abstract fun getWorkAntenna()

    /**
     * Query frequency region
     */
    abstract fun getFrequencyRegion()

    /**
     * Set frequency region
     */
    abstract fun setFrequencyRegion(btRegion: Byte, btStartRegion: Byte, btEndRegion: Byte)

    /**
     * Set RF link profile
     */
    abstract fun setRfLinkProfile(btProfile: Byte)

    /**
     * Get current RF link type
     */
    abstract fun getRfLinkProfile()

    /**
     * Fast switch antenna inventory
     */
    abstract fun fastSwitchAntInventory(btA: Byte, btStayA: Byte, btB: Byte, btStayB: Byte,
                                        btC: Byte, btStayC: Byte, btD: Byte, btStayD: Byte,
                                        btInterval: Byte, btRepeat: Byte)

    /**
     * Set the session, flag and qvalue of the tag inventory
     */
    abstract fun customizedSessionTargetInventory(btSession: Byte, btTarget: Byte, btSL: Byte, btPhase: Byte, btPowerSave: Byte, btRepeat: Byte)

    /**
     * Get inventory buffer
     */
    abstract fun getInventoryBuffer()

    /**
     * Get inventory buffer and clear buffer
     */
    abstract fun getAndResetInventoryBuffer()

    /**
     * Get the total number of labels that have been checked
     */
    abstract fun getInventoryBufferTagCount()

    /**
     * Reset inventory buffer
     */
    abstract fun resetInventoryBuffer()

    /**
     * 6C mode current profile polling inventory
     */
    abstract fun realTimeInventory(btRepeat: Byte)

    /**
     * Cancel access EPC match
     */
    abstract fun cancelAccessEpcMatch()

    /**
     * Inventory
     */
    abstract fun inventory(btRepeat: Byte)

    /**
     * Real-time inventory with TID
     */
    abstract fun realTimeInventoryWithTid(tagCount: Int, btRepeat: Byte, btTidWordAdd: Byte, btTidWordCnt: Byte, btAryPassWord: ByteArray)

    /**
     * Get Impinj FastTID
     */
    abstract fun getImpinjFastTid()

    /**
     * Set Impinj FastTID
     */
    abstract fun setImpinjFastTid(blnOpen: Boolean, blnSave: Boolean)

    /**
     * Set Save Tag Focus
     *
     * @param blnOpen true Open SaveTagFocus, false Close SaveTagFocus
     */
    abstract fun setImpinjSaveTagFocus(blnOpen: Boolean)

    /**
     * Read label data
     */
    abstract fun readTag(btMemBank: Byte, btWordAdd: Byte, btWordCnt: Byte, btAryPassWord: ByteArray)


    /**
     * Write label data
     */
    abstract fun writeTag(btAryPassWord: ByteArray, btMemBank: Byte, btWordAdd: Byte, btWordCnt: Byte, btAryData: ByteArray)

    /**
     * Lock tag
     */
    abstract fun lockTag(btAryPassWord: ByteArray, btMemBank: Byte, btLockType: Byte)

    /**
     * Kill tag
     */
    abstract fun killTag(btAryPassWord: ByteArray)

    /**
     * Set a filter mask for a tag
     */
    abstract fun setTagMask(btMaskNo: Byte, btTarget: Byte, btAction: Byte, btMembank: Byte, btStartAdd: Byte, btMaskLen: Byte, maskValue: ByteArray?)

    /**
     * Get tag filter list
     */
    abstract fun getTagMask()

    /**
     * Clear tag filter settings
     */
    abstract fun clearTagMask(btMaskNo: Byte)

    /**
     * Set Access
     */
    abstract fun setAccessEpcMatch(btEpcLen: Byte, btAryEpc: ByteArray)

    /**
     * Get Access
     */
    abstract fun getAccessEpcMatch()

    /**
     * Register call
     */
    abstract fun registerReaderCall(call: ReaderCall)

    /**
     * Unregister call
     */
    abstract fun unregisterReaderCall()

    /**
     * Set user-defined frequency
     */
    abstract fun setUserDefineFrequency(btFreqInterval: Byte, btChannelQuantity: Byte, nStartFreq: Int)

    /**
     * Set point frequency
     */
    abstract fun setFixedFrequency()

    /**
     * Invoke ISO18000-6B inventory command
     */
    abstract fun iso180006BInventory()

    /**
     * 18000-6B Read the specified label
     */
    abstract fun iso180006BReadTag(btAryUID: ByteArray, btWordAdd: Byte, btWordCnt: Byte)

    /**
     * 18000-6B Write label
     */
    abstract fun iso180006BWriteTag(btAryUID: ByteArray, btWordAdd: Byte, btWordCnt: Byte, btAryBuffer: ByteArray)

    /**
     * Lock the address of the specified label 18000-6B
     */
    abstract fun iso180006BLockTag(btAryUID: ByteArray, btWordAdd: Byte)

    /**
     * Query if the tag is locked
     */
    abstract fun iso180006BQueryLockTag(btAryUID: ByteArray, btWordAdd: Byte)

    /**
     * Get antenna connection detector
     */
    abstract fun getAntConnectionDetector()

    /**
     * Set power down
     */
    abstract fun setPowerDown(btFrequency: Int, outPower: Byte)

}
