/*
 * Defines one shared preferences key string so every reader and writer uses the same key.
 */
package com.dorrobex.mtlmaplib;

public class ESNConstants {

    public static final String PREFS_KEY_IS_IN_CHINA = "prefs_key_is_in_china";
}
