/*
 * Interface for passing raw received bytes to an implementer.
 */
package com.sunmi.scanner.connector

interface DataReceiver {
    fun onDataReceived(data: ByteArray)
}
