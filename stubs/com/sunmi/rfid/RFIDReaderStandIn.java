/*
 * Stand-in for the RFID reader service that runs on the reader's device (package com.sunmi.rfid,
 * action com.sunmi.rfid.RFIDService): the reader is a device. A run binds it (HostRun's "bind"
 * line); an inventory reports the tags in the reader's field, given by the system property
 * stubs.rfid.tags as "EPC:PC" entries separated by commas, or fails when there are none. The
 * reader's other commands are taken and not answered.
 */
package com.sunmi.rfid;

import android.os.Binder;

import com.sunmi.rfid.entity.DataParameter;

public class RFIDReaderStandIn extends Binder implements RFIDHelper {

    private static final byte CMD_REAL_TIME_INVENTORY = (byte) 0x89;
    private static final byte CMD_ISO18000_6B_INVENTORY = (byte) 0xb0;
    private static final byte NO_TAG = 0x36;

    private ReaderCall call;

    @Override
    public void registerReaderCall(ReaderCall call) {
        this.call = call;
    }

    @Override
    public void unregisterReaderCall() {
        call = null;
    }

    @Override
    public void realTimeInventory(byte btRepeat) {
        // The repeat count is ignored in this stub, so every call reports each listed tag once; on
        // the Sunmi reader, btRepeat sets how many times the inventory repeats.
        inventory(CMD_REAL_TIME_INVENTORY, "tag_epc");
    }

    @Override
    public void iso180006BInventory() {
        inventory(CMD_ISO18000_6B_INVENTORY, "tag_uid");
    }

    private void inventory(byte cmd, String idName) {
        if (call == null) {
            return;
        }
        String tags = System.getProperty("stubs.rfid.tags", "");
        if (tags.isEmpty()) {
            call.onFailed(cmd, NO_TAG, "no tag");
            return;
        }
        String[] entries = tags.split(",");
        for (String entry : entries) {
            String[] parts = entry.trim().split(":");
            DataParameter tag = new DataParameter();
            tag.put(idName, parts[0]);
            tag.put("tag_pc", parts.length > 1 ? parts[1] : "3000");
            call.onTag(cmd, (byte) 0, tag);
        }
        DataParameter done = new DataParameter();
        done.put("tag_count", String.valueOf(entries.length));
        call.onSuccess(cmd, done);
    }

    @Override
    public int getScanModel() {
        return 0;
    }

    @Override public void reset() { }
    @Override public void resetReader() { }
    @Override public void setBeeperMode(byte btMode) { }
    @Override public void getBeeperMode() { }
    @Override public void getReaderVersion() { }
    @Override public void getReaderSN() { }
    @Override public void getReaderCustomSN(byte len) { }
    @Override public void setReaderAddress(byte btNewReadId) { }
    @Override public void getReaderIdentifier() { }
    @Override public void setReaderIdentifier(byte[] btAryIdentifier) { }
    @Override public void getReaderTemperature() { }
    @Override public void getBatteryVoltage() { }
    @Override public void getBatteryChargeState() { }
    @Override public void getBatteryRemainingPercent() { }
    @Override public void getBatteryChargeNumTimes() { }
    @Override public void getFirmwareVersion() { }
    @Override public void firmwareUpdate(String binFile, IFirmwareUpdateCall call) { }
    @Override public void readGpioValue() { }
    @Override public void writeGpioValue(byte btChooseGpio, byte btGpioValue) { }
    @Override public void setOutputPower(byte btPower1, byte btPower2, byte btPower3, byte btPower4) { }
    @Override public void getOutputPower() { }
    @Override public void setAntConnectionDetector(byte btDetectorStatus) { }
    @Override public void getRfPortReturnLoss(byte btFrequency) { }
    @Override public void setTemporaryOutputPower(byte btRfPower) { }
    @Override public void setWorkAntenna(byte btWorkAntenna) { }
    @Override public void getWorkAntenna() { }
    @Override public void getFrequencyRegion() { }
    @Override public void setFrequencyRegion(byte btRegion, byte btStartRegion, byte btEndRegion) { }
    @Override public void setRfLinkProfile(byte btProfile) { }
    @Override public void getRfLinkProfile() { }
    @Override public void fastSwitchAntInventory(byte btA, byte btStayA, byte btB, byte btStayB, byte btC, byte btStayC, byte btD, byte btStayD, byte btInterval, byte btRepeat) { }
    @Override public void customizedSessionTargetInventory(byte btSession, byte btTarget, byte btSL, byte btPhase, byte btPowerSave, byte btRepeat) { }
    @Override public void getInventoryBuffer() { }
    @Override public void getAndResetInventoryBuffer() { }
    @Override public void getInventoryBufferTagCount() { }
    @Override public void resetInventoryBuffer() { }
    @Override public void cancelAccessEpcMatch() { }
    @Override public void inventory(byte btRepeat) { }
    @Override public void realTimeInventoryWithTid(int tagCount, byte btRepeat, byte btTidWordAdd, byte btTidWordCnt, byte[] btAryPassWord) { }
    @Override public void getImpinjFastTid() { }
    @Override public void setImpinjFastTid(boolean blnOpen, boolean blnSave) { }
    @Override public void setImpinjSaveTagFocus(boolean blnOpen) { }
    @Override public void readTag(byte btMemBank, byte btWordAdd, byte btWordCnt, byte[] btAryPassWord) { }
    @Override public void writeTag(byte[] btAryPassWord, byte btMemBank, byte btWordAdd, byte btWordCnt, byte[] btAryData) { }
    @Override public void lockTag(byte[] btAryPassWord, byte btMemBank, byte btLockType) { }
    @Override public void killTag(byte[] btAryPassWord) { }
    @Override public void setTagMask(byte btMaskNo, byte btTarget, byte btAction, byte btMembank, byte btStartAdd, byte btMaskLen, byte[] maskValue) { }
    @Override public void getTagMask() { }
    @Override public void clearTagMask(byte btMaskNo) { }
    @Override public void setAccessEpcMatch(byte btEpcLen, byte[] btAryEpc) { }
    @Override public void getAccessEpcMatch() { }
    @Override public void setUserDefineFrequency(byte btFreqInterval, byte btChannelQuantity, int nStartFreq) { }
    @Override public void setFixedFrequency() { }
    @Override public void iso180006BReadTag(byte[] btAryUID, byte btWordAdd, byte btWordCnt) { }
    @Override public void iso180006BWriteTag(byte[] btAryUID, byte btWordAdd, byte btWordCnt, byte[] btAryBuffer) { }
    @Override public void iso180006BLockTag(byte[] btAryUID, byte btWordAdd) { }
    @Override public void iso180006BQueryLockTag(byte[] btAryUID, byte btWordAdd) { }
    @Override public void getAntConnectionDetector() { }
    @Override public void setPowerDown(int btFrequency, byte outPower) { }
}
