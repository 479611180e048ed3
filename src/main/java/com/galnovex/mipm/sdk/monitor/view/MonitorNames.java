/*
 * Converts a numeric monitor type into its display title and its storage key string. Types 0–3, 5,
 * 6, 8 and 9 have both. Type 4 has a title but no key, and every other value gets the fallback
 * title and a null key.
 */
package com.galnovex.mipm.sdk.monitor.view;

public class MonitorNames {

    /**
     * @return 监控条目名称
     */
    public static String getTypeName(int type) {
        String name = null;
        switch (type) {
            case 0:
                name = "帧率检测";
                break;
            case 1:
                name = "CPU监测";
                break;
            case 2:
                name = "内存监测";
                break;
            case 3:
                name = "网络监测";
                break;
            case 4:
                name = "崩溃监测";
                break;
            case 5:
                name = "卡顿监测";
                break;
            case 6:
                name = "大图检测";
                break;
            case 8:
                name = "启动耗时";
                break;
            case 9:
                name = "耗电监测";
                break;
            // Any unlisted type, including 7 and values from 10 up, shows this fallback title.
            default:
                name = "不支持的";
                break;
        }
        return name;
    }

    public static String getTypeKey(int type) {
        String typeKey = null;
        switch (type) {
            case 0:
                typeKey = "val-f-last.sec";
                break;
            case 1:
                typeKey = "val-c-last.sec";
                break;
            case 2:
                typeKey = "val-r-last.sec";
                break;
            case 3:
                typeKey = "val-n-last.sec";
                break;
            case 5:
                typeKey = "val-b-last.sec";
                break;
            case 6:
                typeKey = "val-lp-last.sec";
                break;
            case 8:
                typeKey = "val-l-last.sec";
                break;
            case 9:
                typeKey = "val-p-last.sec";
                break;
            // Types with no key, including 4 and 7, return null, so callers must handle a missing
            // key.
            default:
                break;
        }
        return typeKey;
    }
}
