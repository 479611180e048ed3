/*
 * Web view load log of type "web", at info level by default. The content JSON holds the url and
 * the start, end and cost times that the caller fills in.
 */
package com.galnovex.mipm.sdk.entitys;

import android.util.Log;

import com.galnovex.mipm.sdk.util.JsonBuilder;

/**
 * Web View日志
 * 
 */
public class WebInfo extends LogInfo {
	public long startTime;
	public long endTime;
	public long costTime;
	public String url;

	public WebInfo(String url) {
		this(Log.INFO, url);
	}

	public WebInfo(int level, String url) {
		super(level, "web");
		this.url = url;
	}

	@Override
	public Object getContent() {
		JsonBuilder json = new JsonBuilder();
		json.put("u", url);
		json.put("st", startTime);
		json.put("et", endTime);
		json.put("ct", costTime);
		return json;
	}
}
