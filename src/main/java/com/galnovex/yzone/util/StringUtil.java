/*
 * Null-tolerant string helpers: comparisons, number and boolean parsing with fallbacks, joining
 * collections and lists with a separator, trimming, and regex checks for emails and phone numbers.
 * Most methods treat null and empty input as a defined case rather than throwing. The list joiners
 * rely on cutLastSeparator to strip trailing separators. The ids "0" and "-1" are treated as
 * invalid by isValidId and reused as fallback values.
 */
package com.galnovex.yzone.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    private static final String INVALID_ID_ZERO = "0";
    private static final String INVALID_ID_NEGTIVE_ONE = "-1";

    /**
     * No trimming, so a string of spaces is not empty.
     */
    public static boolean isEmptyOrNull(String str) {
        return (null == str || str.length() == 0);
    }

    public static boolean isNotEmptyOrNull(String str) {
        return !isEmptyOrNull(str);
    }

    /**
     * Null equals only null; otherwise String.equals decides.
     */
    public static boolean equals(String source, String target) {
        if (source == target) {
            return true;
        }
        if ((source == null) || (target == null)) {
            return false;
        }
        return source.equals(target);
    }

    public static boolean equalsIgnoreCase(String source, String target) {
        if (source == target) {
            return true;
        }
        if ((source == null) || (target == null)) {
            return false;
        }
        return source.equalsIgnoreCase(target);
    }

    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    /**
     * Any failure, including null or surrounding spaces, yields defaultValue; e.g. " 12" gives
     * defaultValue, while "-12" gives -12.
     */
    public static int parseInt(String str, int defaultValue) {
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String str, float defaultValue) {
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String str) {
        return parseLong(str, 0l);
    }

    public static long parseLong(String str, long defaultValue) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String str, double defaultValue) {
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Only null or empty text yields defaultValue. Any other text that isn't "true" in some letter
     * case gives false; e.g. "yes" returns false even when defaultValue is true.
     */
    public static boolean parseBoolean(String str, boolean defaultValue) {
        try {
            if (isEmptyOrNull(str)) {
                return defaultValue;
            }
            return Boolean.parseBoolean(str);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Accepts ASCII digits only, so "-1", "1.5" and " 1" are false, while a digit string too long
     * for int or long is still true.
     */
    public static boolean isNumber(String str) {
        try {
            if (isEmptyOrNull(str)) {
                return false;
            }
            for (int i = 0; i < str.length(); i++) {
                if ((str.charAt(i) < '0') || (str.charAt(i) > '9')) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static <T> String collectionToString(Collection<T> collection,
            boolean hasQuo, String split) {
        if (collection == null || collection.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (T t : collection) {
            // The separator is skipped while nothing has been written yet, so leading elements
            // that print as empty without quotes get no separator: ["", "a"] with "," gives "a".
            if (builder.length() != 0) {
                builder.append(split);
            }
            if (hasQuo) {
                builder.append("'");
            }
            builder.append(t);
            if (hasQuo) {
                builder.append("'");
            }
        }
        return builder.toString();
    }

    public static String changeCharset(String str, String oldCharsetName,
            String newCharsetName) {

        if (str == null) {
            return null;
        }

        // With no source charset the text is returned untouched; an unknown charset name prints
        // the error and returns null.
        if (oldCharsetName == null || oldCharsetName.length() == 0) {
            return str;
        }

        try {
            byte[] bs = str.getBytes(oldCharsetName);
            return new String(bs, newCharsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Length is counted in UTF-16 chars, and subfix is added only after a cut: ("abcdef", 3,
     * "...") gives "abc...", while ("abc", 3, "...") gives "abc".
     */
    public static String getSubString(String srcStr, int len, String subfix) {
        if (srcStr == null)
            return null;
        if (srcStr.length() > len) {
            return srcStr.substring(0, len) + subfix;
        } else {
            return srcStr;
        }
    }

    /**
     * Returns the first non-blank character upper-cased when it is an ASCII letter, else "#"; e.g.
     * " bob" gives "B" and "1a" gives "#".
     */
    public static String getLetter(String srcStr) {
        if (srcStr == null || srcStr.trim().length() == 0) {
            return "#";
        } else {
            String nameFull = srcStr.trim();
            String tempStr = nameFull.substring(0, 1);
            char head = tempStr.charAt(0);
            if ((head < 'A' || head > 'Z') && (head < 'a' || head > 'z')) {
                return "#";
            } else {
                return tempStr.toUpperCase();
            }
        }
    }

    /**
     * Null sorts before any string, and two nulls compare equal.
     */
    public static int compare(String str1, String str2) {
        if (str1 == str2) {
            return 0;
        } else if (str1 == null) {
            return -1;
        } else if (str2 == null) {
            return 1;
        } else {
            return str1.compareTo(str2);
        }
    }

    public static int compareIgnoreCase(String str1, String str2) {
        if (str1 == str2) {
            return 0;
        } else if (str1 == null) {
            return -1;
        } else if (str2 == null) {
            return 1;
        } else {
            return str1.compareToIgnoreCase(str2);
        }
    }

    /**
     * Removes at most one occurrence from each end: trim(",,a,", ",") gives ",a". When str equals
     * trim, the result is empty.
     */
    public static String trim(String str, String trim) {
        if (str == null) {
            return null;
        }

        if (str.length() == 0) {
            return str;
        }

        if (TextUtils.isEmpty(trim)) {
            return str;
        }

        if (str.startsWith(trim)) {
            str = str.substring(trim.length());
        }

        if (str.endsWith(trim)) {
            str = str.substring(0, str.length() - trim.length());
        }
        return str;
    }

    /**
     * Unlike String.trim, empty input returns null; whitespace-only input returns an empty string.
     */
    public static String trim(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            return str.trim();
        }
    }

    /**
     * Wraps the array in a fixed-size list view and delegates; hook is a raw Function, so its
     * element type is not checked.
     */
    public static <T> String combineString(T[] array, Function hook,
            String symbol) {
        return combineString(Arrays.asList(array), hook, symbol);
    }

    public static <T, R> String combineString(List<T> list,
            Function<T, R> hook, String symbol) {
        return combineString(list, null, hook, symbol);
    }

    /**
     * Without a predicate, null elements and elements whose hook result is null are skipped, and
     * hook runs twice for each kept element. With a predicate, each element passing test is mapped
     * with no null checks. Every piece is followed by symbol, and the trailing ones are cut at the
     * end.
     */
    public static <T, R> String combineString(List<T> list,
            Predicate<T> predicate, Function<T, R> hook, String symbol) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            T t = list.get(i);
            if (predicate == null) {
                if (t == null || hook.apply(t) == null) {
                    continue;
                }
                builder.append(hook.apply(t).toString());
                builder.append(symbol);
            } else {
                if (predicate.test(t)) {
                    builder.append(hook.apply(t).toString());
                    builder.append(symbol);
                }
            }
        }
        String source = builder.toString();
        // Because cutLastSeparator repeats, a trailing symbol inside the last piece is removed as
        // well: pieces "a" and "b," with "," build "a,b,," and return "a,b".
        source = cutLastSeparator(source, symbol);
        return source;
    }

    /**
     * Strips symbol from the end repeatedly until the text no longer ends with it. The length
     * check stops an empty symbol at once, since every string ends with "". Null or empty source
     * gives "".
     */
    public static String cutLastSeparator(String source, String symbol) {
        if (source == null || source.length() <= 0) {
            return "";
        }
        if (source.endsWith(symbol) && symbol.length() > 0) {
            source = source.substring(0, source.length() - symbol.length());
            source = cutLastSeparator(source, symbol);
        }
        return source;
    }

    public interface Predicate<T> {
        boolean test(T t);
    }

    public interface Function<T, R> {
        R apply(T t);
    }

    /**
     * 是否是一个合格的Email
     *
     * @param email
     * @return boolean
     */
    public static boolean isEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        String pattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)"
                + "*\\.[a-zA-Z]+\\s*$";
        return Pattern.matches(pattern, email);
    }

    /**
     * 判断手机格式是否正确
     *
     * @param mobileNum
     * @return
     */
    public static boolean isMobileNum(String mobileNum) {
        if (TextUtils.isEmpty(mobileNum)) {
            return false;
        }
        // An optional "86" or "+86" prefix followed by 1 and ten more digits. For example,
        // "+8613812345678" and "13812345678" match, while "12345" does not, because matches()
        // requires the whole string.
        Pattern p = Pattern.compile("^((\\+{0,1}86){0,1})1[0-9]{10}");
        Matcher m = p.matcher(mobileNum);
        return m.matches();
    }

    /**
     * 判断固话是否合法
     */
    public static boolean isTelNum(String telNum) {
        if (TextUtils.isEmpty(telNum)) {
            return false;
        } else {
            // Passes if either pattern matches the whole string. The first allows an optional 2-5
            // digit area code with a hyphen, then 7-11 digits and an optional hyphenated
            // extension, e.g. "010-12345678-123". The second allows a 3-4 digit prefix with an
            // optional hyphen, then 3-8 digits.
            return Pattern.matches("(\\d{2,5}-)?\\d{7,11}(-\\d{1,})?", telNum)
                    || Pattern.matches("^([0-9]{3,4}-{0,1})?[0-9]{3,8}", telNum);
        }
    }

    public static int parseColor(String colorString, int defaultColorResId) {
        try {
            // Color.parseColor throws on unrecognized text, and the second argument is then
            // returned unchanged as the color value.
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return defaultColorResId;
        }
    }

    public static int getContentLength(EditText editText) {
        if (editText == null) {
            return 0;
        }
        Editable editable = editText.getText();
        if (editable == null) {
            return 0;
        }
        // Counts the characters left after trimming leading and trailing whitespace, so "  ab "
        // gives 2.
        return TextUtils.getTrimmedLength(editable.toString());
    }

    /**
     * A count of zero or less gives an empty string.
     */
    public static String getRepeatString(String repeatString, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(repeatString);
        }
        return builder.toString();
    }

    public static boolean contains(String s, String search) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(search)) {
            return false;
        }
        return s.contains(search);
    }

    /**
     * Empty str returns null. An empty or null newStr returns str unchanged, so this can't be used
     * to delete text.
     */
    public static String replace(String str, String oldStr, String newStr) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        if (TextUtils.isEmpty(newStr)) {
            return str;
        }
        return str.replace(oldStr, newStr);
    }

    public static String toString(Object obj) {
        // Null becomes "", strings are returned as is, and anything else uses its toString.
        return obj == null ? "" : (obj instanceof String) ? (String) obj : obj.toString();
    }

    /**
     * 判断传入的id是否有效
     */
    public static boolean isValidId(String id) {
        // Only null, empty, "0" and "-1" are invalid; " 0" or "00" count as valid.
        if (TextUtils.isEmpty(id) || INVALID_ID_ZERO.equals(id) || INVALID_ID_NEGTIVE_ONE.equals(id)) {
            return false;
        }
        return true;
    }

    public static String getValidIdElseNegativeOne(String id) {
        return !isValidId(id) ? INVALID_ID_NEGTIVE_ONE : id;
    }

    public static String getValidIdElseZero(String id) {
        return !isValidId(id) ? INVALID_ID_ZERO : id;
    }

    /**
     * 判断是否是http或https地址
     *
     * @param imgUrl
     * @return
     */
    public static boolean isAvaliableUrl(String imgUrl) {
        return !TextUtils.isEmpty(imgUrl) && (imgUrl.startsWith("http://") || imgUrl.startsWith
                ("https://"));
    }

    public static String getSafeString(String origin) {
        if (origin == null) {
            return "";
        }
        return origin;
    }
}
