/*
 * Decimal rounding, integer parsing, hex encoding and a shortened MD5 hash. md5Hash16 hashes with
 * one lazily created MessageDigest shared across calls and hex-encodes the digest with toHex.
 */
package com.galnovex.mipm.sdk.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.security.MessageDigest;

/**
 * MD5、HEX、格式化数字
 */
public final class HashUtils {

    /**
     * Created on the first md5Hash16 call and reused afterwards. It is touched only inside a
     * synchronized method, so reset, update and digest never interleave between threads.
     */
    private static MessageDigest md5Digest;
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * 四舍五入保留两位小数
     */
    public static double roundTwoDecimals(double d) {
        return roundDecimals(d, 2);
    }

    //region 数字
    /**
     * 四舍五入保留指定小数
     *
     * @param digit 保留的小数位数
     */
    public static double roundDecimals(double d, int digit) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(digit, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    // 转换为int
    public static int parseIntOrZero(String s) {
        try {
            // null, blank or non-numeric input such as "12a" gives 0 after printing the stack
            // trace.
            return Integer.valueOf(s);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
    //endregion

    /**
     * 字节转16进制的字符串
     */
    public static String toHex(byte[] b) {
        int bSize = b.length;
        StringBuilder sb = new StringBuilder(bSize * 2);
        for (byte v : b) {
            // Masking with 0xf drops the sign extension, so byte -1 becomes "FF".
            sb.append(HEX_DIGITS[(v >> 4) & 0xf]);
            sb.append(HEX_DIGITS[v & 0xf]);
        }
        return sb.toString();
    }

    /**
     * md5算法取16位
     * @param input 输入
     * @return 长度16的结果
     */
    public synchronized static String md5Hash16(String input) {
        // null or empty input is returned unchanged.
        if (TextUtils.isEmpty(input))
            return input;
        if (md5Digest == null) {
            try {
                md5Digest = MessageDigest.getInstance("MD5");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        byte[] bytes = input.getBytes();
        md5Digest.reset();
        md5Digest.update(bytes);
        byte[] output = md5Digest.digest();
        // The 16-byte digest becomes 32 hex characters, and 8 to 24 keeps the middle 16. The input
        // is encoded with the platform default charset.
        return toHex(output).substring(8, 24);
    }

}
