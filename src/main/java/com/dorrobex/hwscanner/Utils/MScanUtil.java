/*
 * Maps a barcode format name, such as the type extra ScanAgent reads, to the matching HmsScan
 * scan-type constant.
 */
package com.dorrobex.hwscanner.Utils;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * @description: 码格式类型
 **/
public class MScanUtil {

    /**
     * Matching is exact and case-sensitive, so "qr_code" or an unlisted name falls to the default
     * value; "ITF" selects the ITF-14 type. A null type throws NullPointerException, which
     * ScanAgent avoids by checking TextUtils.isEmpty first.
     */
    public static int parseType(String type){
        switch (type){
            case "AZTEC":

                return HmsScan.AZTEC_SCAN_TYPE;
            case "CODABAR":
                return HmsScan.CODABAR_SCAN_TYPE;

            case "CODE_39":

                return HmsScan.CODE39_SCAN_TYPE;
            case "CODE_93":
                return HmsScan.CODE93_SCAN_TYPE;
            case "CODE_128":
                return HmsScan.CODE128_SCAN_TYPE;
            case "DATA_MATRIX":
                return HmsScan.DATAMATRIX_SCAN_TYPE;
            case "EAN_8":
                return HmsScan.EAN8_SCAN_TYPE;
            case "EAN_13":
                return HmsScan.EAN13_SCAN_TYPE;
            case "ITF":
                return HmsScan.ITF14_SCAN_TYPE;

            case "PDF_417":
                return HmsScan.PDF417_SCAN_TYPE;

            case "QR_CODE":
                return HmsScan.QRCODE_SCAN_TYPE;
            case "UPC_A":
                return HmsScan.UPCCODE_A_SCAN_TYPE;
            case "UPC_E":
                return HmsScan.UPCCODE_E_SCAN_TYPE;
            default:
                // 全部码格式
                return 8191;
        }
    }
}
