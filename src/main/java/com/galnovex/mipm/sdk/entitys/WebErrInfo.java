/*
 * Web view resource-load failure, at error level by default, with type "web". Its content replaces
 * the timing JSON with a message naming the url and a "status, reason" string, for example "404,
 * Not Found".
 */
package com.galnovex.mipm.sdk.entitys;

import android.util.Log;

import com.galnovex.mipm.sdk.util.JsonBuilder;

/**
 * Web View 异常日志
 * 
 */
public class WebErrInfo extends WebInfo {
	public int statusCode;
	public String reason;

	public WebErrInfo(String url) {
		super(Log.ERROR, url);
	}
	
	public WebErrInfo(int level,String url) {
		super(level, url);
	}

	@Override
	public Object getContent() {
		JsonBuilder json = new JsonBuilder();
		json.put("c", "Faild to load resource: " + url);
		json.put("r", statusCode + ", " + reason);
		return json;
	}
}
