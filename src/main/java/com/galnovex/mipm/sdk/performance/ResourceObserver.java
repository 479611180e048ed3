/*
 * Empty interface; PerformanceParser stores an instance through setObserver.
 */
package com.galnovex.mipm.sdk.performance;

public interface ResourceObserver {
}
