/*
 * Static lookup tables for the log viewer, built once when the class loads. levelNames maps
 * android.util.Log priority constants to display names, and menuLabels maps menu action ids to
 * their labels; both are plain SparseArrays read by key.
 */
package com.galnovex.mipm.sdk.h.logview;

import android.util.Log;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * 日志常量汇总
 */
final class LogConstants extends ArrayList<String> {

    private static final long serialVersionUID = -3669679286911235787L;

    static final SparseArray<String> levelNames;
    static final SparseArray<String> menuLabels;

    static {
        String[] level_names = new String[] {
                "Verbose",
                "Debug",
                "Info",
                "Warn",
                "Error"
        };

        // Keys are Log.VERBOSE + i, so the five names land on VERBOSE (2) through ERROR (6);
        // inserting in ascending key order keeps each SparseArray put an append.
        levelNames = new SparseArray<String>(6);
        for (int i = 0; i < level_names.length; ++i) {
            levelNames.put(Log.VERBOSE + i, level_names[i]);
        }

        // 菜单项编号
        int[] menu_actions = new int[] {
                0,
                2,
                3
        };

        String[] menu_labels = new String[] {
                "\u6e05\u7a7a\u65e5\u5fd7",
                "\u56de\u5230\u9876\u90e8",
                "\u6eda\u81f3\u5e95\u90e8",
        };

        menuLabels = new SparseArray<String>(4);
        // menu_actions and menu_labels are parallel arrays walked by menu_actions' length: a label
        // without an id is ignored, an id without a label throws. Ids 0, 2 and 3 get labels; id 1
        // has none.
        for (int i = 0; i < menu_actions.length; ++i) {
            menuLabels.put(menu_actions[i], menu_labels[i]);
        }
    }

}
