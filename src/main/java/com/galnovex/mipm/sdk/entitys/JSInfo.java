/*
 * JavaScript log of type "jsl" at a level the caller chooses; the content JSON holds the text and
 * line number, and url is not serialized.
 */
package com.galnovex.mipm.sdk.entitys;

import com.galnovex.mipm.sdk.util.JsonBuilder;

/**
 * JS 日志
 * 
 */
public class JSInfo extends LogInfo {

	public String content;
	public int lineNumber;
	public String url;

	public JSInfo(int level) {
		super(level, "jsl");
	}

	@Override
	public Object getContent() {
		JsonBuilder json = new JsonBuilder();
		json.put("c", content);
		json.put("l", lineNumber);
		return json;
	}

}
