/*
 * Parses int, float and long fields with surrounding whitespace trimmed, and turns any runtime
 * failure into a checked ParseException at offset 0 whose message names the bad input.
 */
package com.player.util;

import java.text.ParseException;

/**
 * Number parsing for calibration and layout strings: an empty or non-numeric field is a
 * ParseException.
 */
public class PLMath {

    public static int string2Int(String s) throws ParseException {
        // Catching RuntimeException covers both NumberFormatException and the NullPointerException
        // that trim throws on null, so null input also becomes a ParseException; " 42 " gives 42,
        // while "4.5" fails as an int.
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new ParseException("not an int: " + s, 0);
        }
    }

    public static float string2Float(String s) throws ParseException {
        try {
            return Float.parseFloat(s.trim());
        } catch (RuntimeException e) {
            throw new ParseException("not a float: " + s, 0);
        }
    }

    public static long string2Long(String s) throws ParseException {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            throw new ParseException("not a long: " + s, 0);
        }
    }
}
