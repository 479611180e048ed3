package com.sunmi.rfid

import com.sunmi.rfid.entity.DataParameter

/**
 * Reader call: the RFID module's answers to the commands of RFIDHelper
 */
abstract class ReaderCall {

    /**
     * A command finished
     */
    abstract fun onSuccess(cmd: Byte, params: DataParameter?)

    /**
     * A tag was found during an inventory
     */
    abstract fun onTag(cmd: Byte, state: Byte, tag: DataParameter?)

    /**
     * A command failed
     */
    abstract fun onFailed(cmd: Byte, errorCode: Byte, msg: String?)
}
