/*
 * Stand-in for the host program's script registry: scripts that the host appends to every page
 * it loads, by id.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import java.util.LinkedHashMap;
import java.util.Map;

public class ThirdManager {

    private static final Map<String, String> SCRIPTS = new LinkedHashMap<>();

    public static synchronized void appendJS(String id, String script, boolean atStart) {
        SCRIPTS.put(id, script);
    }

    public static synchronized void removeJS(String id) {
        SCRIPTS.remove(id);
    }

    /** The scripts appended to each page, by id. */
    public static synchronized Map<String, String> getScripts() {
        return new LinkedHashMap<>(SCRIPTS);
    }
}
