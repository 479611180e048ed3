/*
 * Wraps a list of FrameSample in a public final field; size treats a null list as empty and
 * returns 0.
 */
package com.galnovex.mipm.sdk.monitor.view;

import java.util.Collections;
import java.util.List;

public class FrameBatch {
    private static final List<FrameSample> EMPTY_LIST = Collections.emptyList();
    private static final FrameBatch EMPTY_INSTANCE = new FrameBatch(EMPTY_LIST);
    public final List<FrameSample> items;

    public FrameBatch(List<FrameSample> items) {
        this.items = items;
    }

    public static FrameBatch of(List<FrameSample> items) {
        return new FrameBatch(items);
    }

    public final int size() {
        return items != null ? items.size() : 0;
    }
}
