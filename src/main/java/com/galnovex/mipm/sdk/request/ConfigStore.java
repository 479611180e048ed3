/*
 * Process-wide key/value store behind static accessors, from which ApiClient reads reportHost,
 * requestHeader and userProfile; setConfig merges new entries over old ones.
 */
package com.galnovex.mipm.sdk.request;

import java.util.Hashtable;
import java.util.Map;

/**
 * app config store.
 */
public class ConfigStore {
    private static ConfigStore instance = new ConfigStore();
    /**
     * Hashtable synchronizes single calls and rejects null keys or values, so a config map holding
     * a null makes putAll throw.
     */
    private Map<String, Object> store = new Hashtable<String, Object>();

    public static String getReportHost() {
        return (String) instance.store.get("reportHost");
    }

    public static Map<String, String> getRequestHeaders() {
        return (Map<String, String>) instance.store.get("requestHeader");
    }

    public static void setConfig(Map<String, Object> config) {
        instance.putConfig(config);
    }

    public static String getUserProfile() {
        return (String) instance.store.get("userProfile");
    }


    public void putConfig(Map<String, Object> config) {
        store.putAll(config);
    }

}
