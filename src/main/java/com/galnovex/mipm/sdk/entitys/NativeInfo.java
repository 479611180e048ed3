/*
 * Native log of type "ntl" whose content JSON wraps the message text under key "n"; the message
 * may be null.
 */
package com.galnovex.mipm.sdk.entitys;

import com.galnovex.mipm.sdk.util.JsonBuilder;

/**
 * 原生日志
 * 
 */
public final class NativeInfo extends LogInfo {
	
	public String content;

	public NativeInfo(int level) {
		this(level, null);
	}

	public NativeInfo(int level, String content) {
		super(level, "ntl");
		this.content = content;
	}

	@Override
	public Object getContent() {
		JsonBuilder json = new JsonBuilder();
		json.put("n", content);
		return json;
	}
}
