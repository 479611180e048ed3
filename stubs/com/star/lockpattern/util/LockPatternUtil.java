/*
 * Stand-in for the lock pattern library's pattern helpers (com.star.lockpattern, not served): a
 * pattern as bytes (the index of each dot, in drawing order) and the check of a drawn pattern
 * against stored bytes.
 */
package com.star.lockpattern.util;

import com.star.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.List;

public class LockPatternUtil {

    public static byte[] patternToBytes(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) pattern.get(i).getIndex();
        }
        return bytes;
    }

    public static boolean checkPattern(List<LockPatternView.Cell> pattern, byte[] password) {
        return pattern != null && password != null && Arrays.equals(patternToBytes(pattern), password);
    }
}
