/*
 * An eagerly made singleton reporting the device language code, read fresh on each call, and the
 * English code to compare it with; en_US and en_GB both give "en".
 */
package com.dorrobex.mtlmaplib.manage;

import java.util.Locale;

/**
 * The language the map and its answers use: the device's, compared with the English code.
 */
public class MapInjectManager {

    private static final String LANGUAGE_EN = "en";
    private static final MapInjectManager instance = new MapInjectManager();

    public static MapInjectManager getInstance() {
        return instance;
    }

    public String getCurLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getLanguageEn() {
        return LANGUAGE_EN;
    }
}
