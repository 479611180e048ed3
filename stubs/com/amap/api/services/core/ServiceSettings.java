/*
 * Stand-in for the AMap search SDK (com.amap.api.services, not served): the language of the
 * answers, which come from the places that the run hands over, as they are.
 */
package com.amap.api.services.core;

public class ServiceSettings {

    private static final ServiceSettings INSTANCE = new ServiceSettings();

    public static ServiceSettings getInstance() {
        return INSTANCE;
    }

    /**
     * Ignored; the SDK answers in this language.
     */
    public void setLanguage(String language) {
    }
}
