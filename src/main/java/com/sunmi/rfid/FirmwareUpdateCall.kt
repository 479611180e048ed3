package com.sunmi.rfid

/**
 * Firmware update call
 */
abstract class FirmwareUpdateCall : IFirmwareUpdateCall.Stub() {

    /**
     * Update progress
     *
     * @param progress :progress%
     */
    abstract override fun onProgress(progress: Int)

    /**
     * update success
     */
    abstract override fun onSuccess()


    /**
     * Update failed
     *
     * @param code failed error code
     * @param msg  failed message
     */
    abstract override fun onFailed(code: Int, msg: String?)
}
