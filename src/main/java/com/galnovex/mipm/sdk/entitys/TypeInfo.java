/*
 * General log with a type chosen by the caller, at info level unless one is given; the content
 * JSON wraps data under key "c".
 */
package com.galnovex.mipm.sdk.entitys;

import android.util.Log;

import com.galnovex.mipm.sdk.util.JsonBuilder;

/**
 * 常规日志
 * 
 */
public final class TypeInfo extends LogInfo {
	public String data;

	public TypeInfo(String type) {
		this(Log.INFO, type);
	}

	public TypeInfo(int level, String type) {
		super(level, type);
	}

	@Override
	public Object getContent() {
		JsonBuilder json = new JsonBuilder();
		json.put("c", data);
		return json;
	}

}
