/*
 * Supplies fixed ARGB color ints: four lookup tables keyed by small integers, filled once in the
 * static block, plus named single colors. primaryColor reads the primary table, themeColor chooses
 * the inverted or the default table by its flag, and secondaryColor reads the white table.
 */
package com.galnovex.mipm.sdk.ui;

import android.util.SparseIntArray;

public class ThemeColors {
    private static final SparseIntArray defaultColors;
    private static final SparseIntArray invertedColors;
    private static final SparseIntArray primaryColors;
    private static final SparseIntArray whiteColors;

    static {
        // All four tables use keys 2 to 7, and the primary table holds the same values as the
        // default table. The inverted table differs from the default only at keys 2, 3 and 4,
        // where it holds -1, and every key of the white table maps to -1.
        defaultColors = new SparseIntArray(6);
        invertedColors = new SparseIntArray(6);
        whiteColors = new SparseIntArray(6);
        primaryColors = new SparseIntArray(6);
        defaultColors.put(3, -16776961);
        defaultColors.put(4, -16744448);
        defaultColors.put(2, -16777216);
        defaultColors.put(7, -14671840);
        defaultColors.put(6, -65536);
        defaultColors.put(5, -32768);
        invertedColors.put(3, -1);
        invertedColors.put(4, -1);
        invertedColors.put(2, -1);
        invertedColors.put(7, -14671840);
        invertedColors.put(6, -65536);
        invertedColors.put(5, -32768);
        primaryColors.put(3, -16776961);
        primaryColors.put(6, -65536);
        primaryColors.put(4, -16744448);
        primaryColors.put(2, -16777216);
        primaryColors.put(5, -32768);
        primaryColors.put(7, -14671840);
        whiteColors.put(3, -1);
        whiteColors.put(6, -1);
        whiteColors.put(4, -1);
        whiteColors.put(2, -1);
        whiteColors.put(5, -1);
        whiteColors.put(7, -1);
    }

    public static int white() {
        // -1 is opaque white as an ARGB int, the same value that fills whiteColors.
        return -1;
    }

    public static int primaryColor(int i) {
        Integer num = primaryColors.get(i);
        return num == null ? primaryColors.get(2) : num.intValue();
    }

    public static int themeColor(int i, boolean z) {
        SparseIntArray sparseIntArray;
        // A true z reads invertedColors, where keys 2, 3 and 4 give white in place of the default
        // colors.
        if (z) {
            sparseIntArray = invertedColors;
        } else {
            sparseIntArray = defaultColors;
        }
        Integer num = sparseIntArray.get(i);
        return num == null ? sparseIntArray.get(2) : num.intValue();
    }

    public static int offWhite() {
        return -657931;
    }

    public static int secondaryColor(int i) {
        Integer num = whiteColors.get(i);
        return num == null ? whiteColors.get(2) : num.intValue();
    }

    public static int lightGray() {
        return -1170893;
    }

    public static int paleGray() {
        return -1710619;
    }

    public static int charcoal() {
        return -15658735;
    }

    public static int gray() {
        return -7829368;
    }

    public static int darkGray() {
        return -11184811;
    }

    public static int silver() {
        return -4342339;
    }

    public static int mist() {
        return -986896;
    }

    public static int slate() {
        return -10973975;
    }

    public static int navy() {
        return -16630897;
    }
}
