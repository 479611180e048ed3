/*
 * Logs a native API call with type "api" at info level; the content JSON carries name and args but
 * not url.
 */
package com.galnovex.mipm.sdk.entitys;

import com.galnovex.mipm.sdk.util.JsonBuilder;

/**
 * Native API日志
 * 
 */
public final class APIInfo extends LogInfo {
	public String name;
	public Object args;
	public String url;

	public APIInfo() {
		super("api");
	}

	@Override
	public Object getContent() {

		JsonBuilder json = new JsonBuilder();
		json.put("n", name);
		json.put("a", args);
		return json;
	}
}
