/*
 * JS Bridge message log of type "bsl" at a level the caller chooses; the content JSON holds the
 * text and line number, and url is not serialized.
 */
package com.galnovex.mipm.sdk.entitys;

import com.galnovex.mipm.sdk.util.JsonBuilder;

/**
 * JS Bridge 日志
 * 
 */
public final class JSBInfo extends LogInfo {
	/**
	 * 信息
	 */
	public String content;
	/**
	 * 行号
	 */
	public int lineNumber;
	/**
	 * 请求URL
	 */
	public String url;

	public JSBInfo(int level) {
		super(level, "bsl");
	}

	@Override
	public Object getContent() {
		JsonBuilder json = new JsonBuilder();
		json.put("c", content);
		json.put("l", lineNumber);
		return json;
	}

}
