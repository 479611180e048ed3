/*
 * Holds timings and sizes for one loaded resource, or acts as a root that holds the child entries
 * of a resources batch. PerformanceParser fills the public fields and adds children, and
 * PerformanceTask selects children by initiator type. toString renders an entry as a small JSON
 * summary of description, cost, size and url.
 */
package com.galnovex.mipm.sdk.performance;

import com.galnovex.mipm.sdk.util.FormatUtils;
import com.galnovex.mipm.sdk.util.JsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class ResourceEntry {
    public String url;
    public String entryType;
    public String initiatorType;
    public long duration;
    public long domainLookupTime;
    public long connectTime;
    public long responseTime;
    public long domProcessTime;
    public long firstByteTime;
    public long domReadyTime;
    public long transferSize;
    public long encodedSize;
    public long decodedSize;
    /**
     * Created on the first addChild, so an entry that never gets children keeps null here and
     * filterChildren returns an empty list.
     */
    private List<ResourceEntry> children;
    /**
     * The parser's record label, which PerformanceTask checks to decide whether to process the
     * entry.
     */
    public final String type;

    public ResourceEntry(String str) {
        this.type = str;
    }

    private String describe() {
        return "size: " + FormatUtils.formatBytes(this.decodedSize) + ", cost: " + this.duration + "ms";
    }

    private static boolean containsString(String[] strArr, String str) {
        for (String str2 : strArr) {
            if (str2.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list of children whose initiatorType equals one of the given strings. A null
     * array or no children yields an empty list, and a null initiatorType never matches.
     */
    public List<ResourceEntry> filterChildren(String[] strArr) {
        List<ResourceEntry> arrayList = new ArrayList<>();
        if (!(strArr == null || this.children == null)) {
            for (ResourceEntry resourceEntry : this.children) {
                if (containsString(strArr, resourceEntry.initiatorType)) {
                    arrayList.add(resourceEntry);
                }
            }
        }
        return arrayList;
    }

    public void addChild(ResourceEntry entry) {
        if (this.children == null) {
            this.children = new ArrayList<>();
        }
        this.children.add(entry);
    }

    @Override
    public String toString() {
        JsonBuilder jb = new JsonBuilder();
        jb.put("des", describe());
        jb.put("cost", this.duration);
        jb.put("size", this.decodedSize);
        jb.put("url", this.url);
        return jb.toString();
    }
}
