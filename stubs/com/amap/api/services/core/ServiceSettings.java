/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not served): the language of the
 * answers.
 */
package com.amap.api.services.core;

public class ServiceSettings {

    private static final ServiceSettings INSTANCE = new ServiceSettings();
    private String language = "zh-CN";

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
