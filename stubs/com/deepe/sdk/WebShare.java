/*
 * Stand-in for the host engine's shared web settings: the user agent that every web view of the
 * engine carries, the handlers that may answer a page's resource requests, the publish host, the
 * privacy-update switch and data shared by all pages.
 */
package com.deepe.sdk;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebShare {

    private static final List<PathHandler> HANDLERS = new ArrayList<>();
    private static final Map<String, Object> GLOBAL_DATA = new HashMap<>();
    private static String userAgent = "";
    private static String publishHost;
    private static boolean privacyUpdateEnabled = true;

    public interface PathHandler {
        /** The resource for the request, or null to let the web view load it as usual. */
        RESResponse handle(RESRequest request);
    }

    public static synchronized void appendUserAgent(String agent) {
        userAgent = userAgent.isEmpty() ? agent : userAgent + " " + agent;
    }

    /** What the engine's web views add to their user agent. */
    public static synchronized String getUserAgent() {
        return userAgent;
    }

    public static synchronized void addPathHandler(PathHandler handler) {
        HANDLERS.add(handler);
    }

    /** Asks the handlers in turn for a page's resource request; null when none answers. */
    public static RESResponse handle(RESRequest request) {
        PathHandler[] handlers;
        synchronized (WebShare.class) {
            handlers = HANDLERS.toArray(new PathHandler[0]);
        }
        for (PathHandler handler : handlers) {
            RESResponse response = handler.handle(request);
            if (response != null) {
                return response;
            }
        }
        return null;
    }

    public static synchronized void setPublishHost(String host) {
        publishHost = host;
    }

    public static synchronized String getPublishHost() {
        return publishHost;
    }

    public static synchronized void setPrivacyUpdateEnabled(boolean enabled) {
        privacyUpdateEnabled = enabled;
    }

    public static synchronized boolean isPrivacyUpdateEnabled() {
        return privacyUpdateEnabled;
    }

    public static synchronized void setGlobalData(String key, Object value) {
        GLOBAL_DATA.put(key, value);
    }

    public static synchronized Object getGlobalData(String key) {
        return GLOBAL_DATA.get(key);
    }

    /** The last segment of a URL's path, without its query: "file:///a/mtl.js?v=1" gives "mtl.js". */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }
}
