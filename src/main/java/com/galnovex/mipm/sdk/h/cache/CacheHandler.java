/*
 * Serves a web page that lists the app's cache areas and lets it clear them. The page calls
 * actions through the bridge, and handleAction routes them. "capacity" answers at once.
 * "cleanCache" and "cleanData" return null and answer later: CacheManager runs a background thread
 * whose listener updates a loading dialog and responds on the same call for each progress step.
 * toJson builds the page's starting data from CacheManager.getCacheDirs, with one record per cache
 * area. onMessage loads the page's HTML by the config key.
 */
package com.galnovex.mipm.sdk.h.cache;

import android.content.Context;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.WebViewPage;
import com.galnovex.mipm.sdk.ui.dialog.DialogUtils;
import com.galnovex.mipm.sdk.web.bridge.BridgeCall;
import com.galnovex.mipm.sdk.web.bridge.JsReturnValue;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FileUtils;
import com.galnovex.mipm.sdk.util.FormatUtils;
import com.galnovex.mipm.sdk.util.JsonBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheHandler extends WebViewPage {
	/**
	 * Shared by every progress response: each call of buildProgressJson overwrites the same four
	 * keys on this one object and hands it back.
	 */
	final JSONObject result=new JSONObject();

	public CacheHandler(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
		super(context, host, callback);
		initViews(context);
	}
	
	/**
	 * Fills status, progress, formatted total and msg into the shared result object and returns
	 * it. A JSONException is swallowed, so the object is returned with whatever keys were set
	 * before the failure.
	 */
	private JSONObject buildProgressJson(int status, long total, double progress, String msg) {
		try {
			result.put("status", status);
			result.put("progress", progress);
			result.put("total", FormatUtils.formatBytes(total));
			result.put("msg", msg);
		} catch (JSONException e) {
		}
		return result;
	}
	
	private void initViews(Context context) {
		
	}
	
	/**
	 * Takes the tags to clear from the call's "list" array, which holds keys of
	 * CacheManager.getCacheDirs such as "box-cache". A missing or empty list returns with no
	 * dialog and no response at all.
	 */
	private void cleanCache(final BridgeCall call) {
		JSONArray cleanArray = call.getJSONArray("list");
		if(cleanArray==null||cleanArray.length()==0){
			return;
		}
		List<String> cleanTags=new ArrayList<>();
		for(int i=0;i<cleanArray.length();i++){
			String cacheTag = cleanArray.optString(i);
			cleanTags.add(cacheTag);
		}
		CacheManager.ClearProgressListener listener=new CacheManager.ClearProgressListener() {

			@Override
			public void onProgress(int status, long total, double progress,String msg) {
				// Status 0 arrives after each cleared entry and status 1 once at the end. Only the
				// final response passes true as the second respond argument. The listener runs on
				// the clearing thread, not the caller's.
				if (status == 0) {
					DialogUtils.updateLoading("清理中："+FormatUtils.roundDoubleToFloat(2, progress)+"%");
					JSONObject jsonObject = buildProgressJson(0, total, progress, "清理中");
					call.respond(jsonObject, false);
				} else if (status == 1) {
					DialogUtils.dismissLoading();
					JSONObject jsonObject = buildProgressJson(1, total, progress, "清理完成");
					call.respond(jsonObject, true);
				}
			}
		};
		
		// The dialog is shown before the thread starts, so the first progress update has a dialog
		// to change.
		DialogUtils.showLoading(getContext(), "开始清理", getRootView());
		CacheManager.startClearCache(getContext(), cleanTags, listener);
	}
	
	/**
	 * Same progress handling as cleanCache, but it clears the whole data directory through
	 * clearAllData, with no list from the page.
	 */
	private void cleanData(final BridgeCall call) {
		CacheManager.ClearProgressListener listener=new CacheManager.ClearProgressListener() {

			@Override
			public void onProgress(int status, long total, double progress,String msg) {
				if (status == 0) {
					DialogUtils.updateLoading("清理中："+FormatUtils.roundDoubleToFloat(2, progress)+"%");
					JSONObject jsonObject = buildProgressJson(0, total, progress, "清理中");
					call.respond(jsonObject, false);
				} else if (status == 1) {
					DialogUtils.dismissLoading();
					JSONObject jsonObject = buildProgressJson(1, total, progress, "清理完成");
					call.respond(jsonObject, true);
				}
			}
		};
		
		DialogUtils.showLoading(getContext(), "开始清理", getRootView());
		CacheManager.clearAllData(getContext(), listener);
	}
	
	/**
	 * Formats a byte count sent by the page and returns it straight away as the action's value.
	 */
	private JsReturnValue capacity(BridgeCall call) {
		long total = call.getLong("total");
		String formatBytes = FormatUtils.formatBytes(total);
		return new JsReturnValue(formatBytes);
	}

	@Override
	public void onMessage(Object msg) {
		loadUrl(DetectOptions.getHtmlUrl(getConfig().key));
	}

	@Override
	public JsReturnValue handleAction(String action, BridgeCall call) {
		// Only "capacity" returns a value here. The two clearing actions, and any unknown action,
		// fall through to return null.
		switch (action) {
		// 清理缓存
		case "cleanCache": {
			cleanCache(call);
			break;
		}
		// 清理数据
		case "cleanData": {
			cleanData(call);
			break;
		}
		// 容量
		case "capacity": {
			return capacity(call);
		}
		default: {
			break;
		}
		}
		return null;
	}

	@Override
	public String toJson(Object obj) {
		JsonBuilder result = new JsonBuilder();
		long total=0;
		long currentSize=0;
		JSONArray cacheInfo;
		JsonBuilder eachInfo;
		String formatedSize;
		JSONArray entryResult=new JSONArray();
		// Walks the cache areas in the map's insertion order. Each area's size is measured with
		// CacheManager.getCacheKeys as the second argument, and the sizes are added into total.
		for(Map.Entry<String, CacheManager.CacheEntry> cacheEntry:CacheManager.getCacheDirs(getContext()).entrySet()){
			CacheManager.CacheEntry infoEntry = cacheEntry.getValue();
			currentSize=FileUtils.getSize(infoEntry.dir, CacheManager.getCacheKeys());
			total+=currentSize;
			eachInfo = new JsonBuilder();
			formatedSize=FormatUtils.formatBytes(currentSize);
			eachInfo.put("size", formatedSize);
			eachInfo.put("name", infoEntry.name);
			eachInfo.put("des", infoEntry.description);
			eachInfo.put("tag", infoEntry.tag);
			// "tl" keeps the raw byte count beside the formatted "size". For example, 2048 bytes
			// gives tl 2048 and a size string from FormatUtils.formatBytes.
			eachInfo.put("tl", currentSize);
			entryResult.put(eachInfo.build());
		}
		cacheInfo = entryResult;
		result.put("cacheInfo", cacheInfo);
		String formatBytes = FormatUtils.formatBytes(total);
		result.put("total", formatBytes);
		result.put("appname", AppEnv.getAppName());
		return result.toString();
	}

	@Override
	public boolean isBackable() {
		// Back always closes this page, and true reports the press as handled.
		onBackPressed();
		return true;
	}

	@Override
	public boolean isLoading() {
		return true;
	}
}
