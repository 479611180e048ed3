/*
 * Describes one HTTP request as a log of type "htp". Content is built from the public fields,
 * which the caller fills in one by one. When the object is made from a map, that map is serialized
 * as a whole and the fields are ignored.
 */
package com.galnovex.mipm.sdk.entitys;

import android.util.Log;

import com.galnovex.mipm.sdk.util.JsonBuilder;

import java.util.Map;

/**
 * HTTP 请求日志内容
 * 
 */
public class HttpInfo extends LogInfo {

	/**
	 * 请求结束的状态
	 */
	public int cancelState;
	/**
	 * 请求URL时间戳
	 */
	public long startTime;
	/**
	 * 响应URL时间戳
	 */
	public long endTime;
	/**
	 * 花费时间
	 */
	public long costTime;
	/**
	 * 请求URL
	 */
	public String url;

	/**
	 * 请求方法
	 */
	public String method;
	/**
	 * 响应码
	 */
	public int status;
	/**
	 * 请求头
	 */
	public Map<String, String> requestHeader;
	/**
	 * 响应头
	 */
	public Map<String, String> responseHeader;
	/**
	 * 请求数据类型
	 */
	public String requestType;
	/**
	 * 响应数据
	 */
	public String responseData;
	/**
	 * 响应数据长度
	 */
	public int responseLength;
	/**
	 * get请求参数
	 */
	public String getData;
	/**
	 * post请求参数
	 */
	public Map<String, String> postData;
	
	/**
	 * Set only by the map constructor; when non-null it takes precedence over every field in
	 * getContent.
	 */
	private Map<String, Object> allData;

	public HttpInfo() {
		this(Log.INFO);
	}

	public HttpInfo(int level) {
		this(level, "htp");
	}

	public HttpInfo(int level, String type) {
		super(level, type);
	}
	
	public HttpInfo(Map<String, Object> allData) {
		super(Log.INFO, "htp");
		this.allData =  allData;
	}

	@Override
	public Object getContent() {
		// A map-built entry serializes the map as it is, so none of the short keys below appear in
		// it.
		if (allData != null) {
			JsonBuilder jb = new JsonBuilder(allData);
			return jb;
		}
		
		JsonBuilder json = new JsonBuilder();
		json.put("u", url);
		json.put("m", method);
		json.put("s", status);
		json.put("cs", cancelState);
		json.put("rqh", requestHeader);
		json.put("rsh", responseHeader);
		json.put("rqt", requestType);
		json.put("rsd", responseData);
		json.put("rsl", responseLength);

		json.put("st", startTime);
		json.put("et", endTime);
		// costTime is written as the caller set it and is not computed here from endTime minus
		// startTime.
		json.put("ct", costTime);
		// GET POST
		json.put("gd", getData);
		json.put("pd", postData);
		return json;
	}

}
