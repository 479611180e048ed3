/*
 * Formats a scanned tag for the caller: its technology class names without packages, and byte ids
 * as upper-case hex.
 */
package com.dorrobex.mtlnfc;

/**
 * Helpers for a scanned tag: its technologies and its id as hex.
 */
public class NFCUtils {

    /**
     * 标签支持的技术，短类名以逗号分隔，例如 "NfcA,MifareClassic"
     */
    public static String getNfcType(String[] techList) {
        StringBuilder sb = new StringBuilder();
        if (techList != null) {
            for (String tech : techList) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                // A name with no dot keeps all of it, as lastIndexOf gives −1 and the cut starts
                // at 0.
                sb.append(tech.substring(tech.lastIndexOf('.') + 1));
            }
        }
        return sb.toString();
    }

    /**
     * 字节数组转十六进制字符串（大写），null 为空字符串
     */
    public static String ByteArrayToHexString(byte[] inarray) {
        StringBuilder sb = new StringBuilder();
        if (inarray != null) {
            for (byte b : inarray) {
                // & 0xff stops negative bytes sign-extending, so (byte) 0xE0 prints "E0", not
                // "FFFFFFE0".
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    /**
     * 按字节倒序十六进制字符串，例如 "E0040150" → "500104E0"
     */
    public static String flipHexStr(String hex) {
        StringBuilder sb = new StringBuilder();
        // Steps back two characters at a time; an odd length drops the first one, "ABC" giving
        // "BC", and "" gives "".
        for (int i = hex.length() - 2; i >= 0; i -= 2) {
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
