/*
 * Turns a PerformanceInfo record into a tree of ResourceEntry objects and hands filtered results
 * to a registered callback. parse picks a branch from performanceType. A resources record becomes
 * a root with one child per array element, a timing record becomes a single entry built from the
 * first element, and any other type yields null. Both branches accept either a ready JSONArray or
 * any object whose toString text is a JSON array, and buildEntry reads the fields and does the
 * arithmetic for each element. The static parse methods keep no state, while the callback lives on
 * the single instance returned by getInstance, so setCallback must run before dispatch for results
 * to be delivered.
 */
package com.galnovex.mipm.sdk.performance;

import com.galnovex.mipm.sdk.entitys.PerformanceInfo;
import com.galnovex.mipm.sdk.util.JsonBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceParser {
    private ResourceObserver observer;
    /**
     * Set through setCallback and read by dispatch; while it is null, dispatched lists are
     * discarded.
     */
    private ResourceCallback callback;

    /**
     * The hash of the type string selects a branch and equals then confirms it, so a record is
     * parsed only when both agree. Any other type returns null, and null from either parser (empty
     * or unreadable array) passes straight through.
     */
    public static ResourceEntry parse(PerformanceInfo performanceInfo) {
        String type = performanceInfo.performanceType;
        int hash = type.hashCode();
        if (hash != -873664438) {
            if (hash == 112800 && type.equals("res")) {
                return parseResources(performanceInfo.performanceData);
            }
            return null;
        } else if (type.equals("timing")) {
            return parseTiming(performanceInfo.performanceData);
        } else {
            return null;
        }
    }

    /**
     * Only element 0 is read and any further elements of a timing array are ignored; a missing or
     * empty array gives null.
     */
    private static ResourceEntry parseTiming(Object obj) {
        JSONArray toJsonArray = toJsonArray(obj);
        if (toJsonArray == null || toJsonArray.length() == 0) {
            return null;
        }
        return buildEntry("timing", toJsonArray.optJSONObject(0));
    }

    /**
     * Missing numeric fields default to 0 and missing strings to an empty string, so each derived
     * time is a plain difference of two fields. For example, domainLookupStart 10 and
     * domainLookupEnd 25 give a domainLookupTime of 15, and with both fields absent the result is
     * 0.
     */
    private static ResourceEntry buildEntry(String type, JSONObject jSONObject) {
        String name = jSONObject.optString("name");
        String entryType = jSONObject.optString("entryType");
        String initiatorType = jSONObject.optString("initiatorType");
        long domReadyTime = 0L;
        long startTime = jSONObject.optLong("startTime", 0L);
        long duration = jSONObject.optLong("duration", 0L);
        long responseStart = jSONObject.optLong("responseStart", 0L);
        long domainLookupStart = jSONObject.optLong("domainLookupStart", 0L);
        long domainLookupEnd = jSONObject.optLong("domainLookupEnd", 0L);
        long connectStart = jSONObject.optLong("connectStart", 0L);
        long connectEnd = jSONObject.optLong("connectEnd", 0L);
        long responseEnd = jSONObject.optLong("responseEnd", 0L);
        long domInteractive = jSONObject.optLong("domInteractive", 0L);
        long domContentLoadedEventEnd = jSONObject.optLong("domContentLoadedEventEnd", 0L);
        long domComplete = jSONObject.optLong("domComplete", 0L);
        long transferSize = jSONObject.optLong("transferSize", 0L);
        long encodedBodySize = jSONObject.optLong("encodedBodySize", 0L);
        long decodedBodySize = jSONObject.optLong("decodedBodySize", 0L);
        long domainLookupTime = domainLookupEnd - domainLookupStart;
        long connectTime = connectEnd - connectStart;
        long responseTime = responseEnd - responseStart;
        long domProcessTime = domComplete - domInteractive;
        // Measured from startTime only when responseStart is positive: startTime 100 and
        // responseStart 340 give 240, while responseStart 0 leaves 0 instead of a negative value.
        long firstByteTime = responseStart > 0 ? responseStart - startTime : 0L;
        // Same guard as above for DOM ready: domContentLoadedEventEnd 900 with startTime 100 gives
        // 800, and an unset value leaves 0.
        if (domContentLoadedEventEnd > 0) {
            domReadyTime = domContentLoadedEventEnd - startTime;
        }
        ResourceEntry resourceEntry = new ResourceEntry(type);
        resourceEntry.url = name;
        resourceEntry.entryType = entryType;
        resourceEntry.initiatorType = initiatorType;
        resourceEntry.duration = duration;
        resourceEntry.domainLookupTime = domainLookupTime;
        resourceEntry.connectTime = connectTime;
        resourceEntry.responseTime = responseTime;
        resourceEntry.domProcessTime = domProcessTime;
        resourceEntry.firstByteTime = firstByteTime;
        resourceEntry.domReadyTime = domReadyTime;
        resourceEntry.transferSize = transferSize;
        resourceEntry.encodedSize = encodedBodySize;
        resourceEntry.decodedSize = decodedBodySize;
        classifyInitiator(resourceEntry, initiatorType);
        return resourceEntry;
    }

    /**
     * Returns the one shared instance, created by the holder class on the first call. The static
     * parse methods do not need it, but dispatch and the setters do.
     */
    public static PerformanceParser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static void classifyInitiator(ResourceEntry resourceEntry, String str) {
        switch (str.hashCode()) {
            case -1393046460:
                str.equals("beacon");
                return;
            case -1191214428:
                str.equals("iframe");
                return;
            case -1112093552:
                str.equals("xmlhttprequest");
                return;
            case -907685685:
                str.equals("script");
                return;
            case -210497871:
                str.equals("early-hint");
                return;
            case 98819:
                str.equals("css");
                return;
            case 104387:
                str.equals("img");
                return;
            case 3029410:
                str.equals("body");
                return;
            case 93166550:
                str.equals("audio");
                return;
            case 96620249:
                str.equals("embed");
                return;
            case 97322682:
                str.equals("fetch");
                return;
            case 97692013:
                str.equals("frame");
                return;
            case 100313435:
                str.equals("image");
                return;
            case 100358090:
                str.equals("input");
                return;
            case 112202875:
                str.equals("video");
                return;
            default:
        }
    }

    /**
     * The root carries only the type and the child list, and all timings sit on the children.
     * Children are added in array order, one per element.
     */
    private static ResourceEntry parseResources(Object obj) {
        JSONArray toJsonArray = toJsonArray(obj);
        if (toJsonArray == null || toJsonArray.length() == 0) {
            return null;
        }
        int length = toJsonArray.length();
        ResourceEntry resourceEntry = new ResourceEntry("res");
        for (int i = 0; i < length; i++) {
            resourceEntry.addChild(buildEntry("res", toJsonArray.optJSONObject(i)));
        }
        return resourceEntry;
    }

    /**
     * A JSONArray is returned as is; anything else is converted through its toString text, so a
     * JSON string is accepted too.
     */
    private static JSONArray toJsonArray(Object obj) {
        if (obj instanceof JSONArray) {
            return (JSONArray) obj;
        }
        return JsonBuilder.parseJsonArray(obj.toString());
    }

    public final void setCallback(ResourceCallback resourceCallback) {
        this.callback = resourceCallback;
    }

    public final void setObserver(ResourceObserver resourceObserver) {
        this.observer = resourceObserver;
    }

    /**
     * Passes the same list to the current callback without copying it; with no callback set, the
     * call does nothing.
     */
    public final void dispatch(List<ResourceEntry> list) {
        ResourceCallback resourceCallback = this.callback;
        if (resourceCallback != null) {
            resourceCallback.onResources(list);
        }
    }

    /**
     * Holder idiom: INSTANCE is built when this class is first loaded, which happens inside
     * getInstance.
     */
    private static class SingletonHolder {
        private static PerformanceParser INSTANCE = new PerformanceParser();
    }
}
