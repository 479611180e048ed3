/*
 * Performance record of type "performance" at info level; getContent is not overridden, so its
 * content reads as "{}".
 */
package com.galnovex.mipm.sdk.entitys;

/**
 * 性能日志
 */
public class PerformanceInfo extends LogInfo {

	public String performanceType;
	public Object performanceData;

	public PerformanceInfo(String performanceType, Object data) {
		super("performance");
		this.performanceType = performanceType;
		this.performanceData = data;
	}

}
