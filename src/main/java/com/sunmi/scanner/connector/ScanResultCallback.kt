/*
 * Delivers each decoded scan as text, optional raw bytes and two status strings.
 */
package com.sunmi.scanner.connector

interface ScanResultCallback {
    fun onScanResultAvailable(
        qrResult: String, // 扫码二维码解析后的内容
        barcodeSource: ByteArray?, // 二维码原始数据
        status: String,
        subStatus: String
    )
}
