/*
 * Receives the resource entries that PerformanceParser.dispatch delivers.
 */
package com.galnovex.mipm.sdk.performance;

import java.util.List;

public interface ResourceCallback {
    void onResources(List<ResourceEntry> list);
}
