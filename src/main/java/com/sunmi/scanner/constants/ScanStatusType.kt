/*
 * Maps scan outcomes to string codes: "0" is success, every negative code is a failure or
 * exception, and positive codes are cancel or successful device or mode changes.
 */
package com.sunmi.scanner.constants

object ScanStatusType {
    const val SCAN_SUCCESS = "0"
    const val SCAN_DEV_DISCONNECT = "-1"
    const val SCAN_CANCEL = "1"
    const val SCAN_INIT_FAILED = "-2"
    const val SCAN_DEVICE_OPEN_SUCCESS = "2"
    const val SCAN_DEVICE_CLOSE_SUCCESS = "3"
    const val SCAN_FAILED = "-3"
    const val SCAN_DEVICE_OPEN_FAILED = "-4"
    const val SCAN_DEVICE_CLOSE_FAILED = "-5"
    const val SCAN_PACKAGE_EXCEPTION = "-6"
    const val SCAN_MODE_CHANGE_SUCCESS = "4"
    const val SCAN_STATE_CHANGE_EXCEPTION = "-7"
}
