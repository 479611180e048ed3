/*
 * Runs as an Action that parses one PerformanceInfo and reports slow or oversized images through
 * the shared PerformanceParser callback; timing records are parsed but produce no report.
 */
package com.galnovex.mipm.sdk.performance;

import com.galnovex.mipm.sdk.entitys.PerformanceInfo;
import com.galnovex.mipm.sdk.perf.metric.MetricFormatter;
import com.galnovex.mipm.sdk.thread.Action;

import java.util.ArrayList;
import java.util.List;

public class PerformanceTask extends Action {
    static final String[] IMAGE_TYPES = {"img", "image"};
    private final PerformanceInfo info;

    public PerformanceTask(PerformanceInfo performanceInfo) {
        this.info = performanceInfo;
    }

    /**
     * Keeps image children whose decoded size passes the image limit or whose duration counts as a
     * slow response. It then dispatches that list, even when it is empty.
     */
    private void processResources(ResourceEntry root) {
        List<ResourceEntry> images = root.filterChildren(IMAGE_TYPES);
        List<ResourceEntry> slow = new ArrayList<>();
        for (ResourceEntry item : images) {
            if (MetricFormatter.isImageOverLimit(item.decodedSize) || MetricFormatter.isSlowResponse(item.duration)) {
                slow.add(item);
            }
        }
        PerformanceParser.getInstance().dispatch(slow);
    }

    @Override
    public void execute() {
        ResourceEntry root = PerformanceParser.parse(this.info);
        if (root == null) {
            return;
        }
        // selector becomes 0 only for a resources root; the timing branch changes nothing, so
        // timing roots return below.
        String type = root.type;
        int selector = -1;
        int hash = type.hashCode();
        if (hash != -873664438) {
            if (hash == 112800 && type.equals("res")) {
                selector = 0;
            }
        } else {
            type.equals("timing");
        }
        if (selector != 0) {
            return;
        }
        processResources(root);
    }
}
