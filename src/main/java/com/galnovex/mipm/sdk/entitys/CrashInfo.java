/*
 * Crash log at error level with type "crash"; its content JSON pairs the crash kind code with the
 * raw crash text.
 */
package com.galnovex.mipm.sdk.entitys;

import android.util.Log;

import com.galnovex.mipm.sdk.util.JsonBuilder;

/**
 * 崩溃日志
 * 
 */
public final class CrashInfo extends LogInfo {
	public static final int TYPE_JAVA = 0;
	public static final int TYPE_C = 1;		//c代码崩溃
	public static final int TYPE_ANR = 2;	//anr崩溃
	
	public int crashType = TYPE_JAVA;
	public String data;

	/**
	 * With no kind given, the crash is recorded as TYPE_JAVA (0).
	 */
	public CrashInfo(String data) {
		this(TYPE_JAVA, data);
	}
	
	public CrashInfo(int crashType,String data) {
		super(Log.ERROR,"crash");
		this.data = data;
		this.crashType = crashType;
	}

	@Override
	public Object getContent() {
		JsonBuilder json = new JsonBuilder();
		json.put("errType", crashType);
		json.put("info", data);
		return json;
	}
}
