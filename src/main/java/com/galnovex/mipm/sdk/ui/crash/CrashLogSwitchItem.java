/*
 * Settings row for crash logging: the switch persists the crash flag in SettingsStore, each
 * message schedules a query of crash entries from LogDatabase 5 ms later, and the results are
 * converted to FrameSample rows for the panel. Clearing is refused with a toast, and showing
 * records hands a JSON where-clause to the host under "log_info".
 */
package com.galnovex.mipm.sdk.ui.crash;

import android.content.Context;

import com.galnovex.mipm.sdk.db.LogDatabase;
import com.galnovex.mipm.sdk.db.LogQueryResult;
import com.galnovex.mipm.sdk.db.QueryCallback;
import com.galnovex.mipm.sdk.entitys.LogEntity;
import com.galnovex.mipm.sdk.fpstest.RecordPanel;
import com.galnovex.mipm.sdk.monitor.view.FrameMonitor;
import com.galnovex.mipm.sdk.monitor.view.FrameSample;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.dialog.DialogUtils;
import com.galnovex.mipm.sdk.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常监控详情页
 */
public class CrashLogSwitchItem extends RecordPanel {

	/**
	 * Passed unchanged as the mode argument of every crash-log query.
	 */
	private int logMode = 1;

	public CrashLogSwitchItem(Context context, DetectHost sling, DetectOptions.DetectCallback resultback) {
		super(context, sling, resultback);

		initViews(context);
	}

	/**
	 * Null or empty input yields an empty list; each entity becomes a sample from its creation
	 * time and content, and only samples whose labelKey is set get that key as their label and are
	 * marked valid.
	 */
	private List<FrameSample> toItems(List<LogEntity> collect) {
		List<FrameSample> items = new ArrayList<FrameSample>();
		if (collect == null || collect.isEmpty()) {
			return items;
		}
		for (LogEntity entity : collect) {
			FrameSample sample = FrameSample.ofLabel(entity.created, entity.content);
			if (sample.labelKey != null) {
				sample.label = sample.labelKey;
				sample.valid = true;
			}
			items.add(sample);
		}
		return items;
	}

	private void initViews(Context context) {

		setTitle2("开启Crash（闪退）日志记录模式");
		setSwitchChecked(SettingsStore.getInstance().isCrashInfo());
	}

	private void loadCrashLogs() {
		DialogUtils.showLoading(getContext(), "加载中", getRootView());
		final String typeName = FrameMonitor.getTypeName(4);
		QueryCallback callback = new QueryCallback(false) {
			@Override
			public void onResult(LogQueryResult queryResult) {
				// The loading dialog is dismissed before the rows are applied; the result count is
				// passed for both numeric arguments of addRecord, and the rows replace the current
				// list because append is false.
				DialogUtils.dismissLoading();
				int count = queryResult.getCount();
				addRecord(typeName, queryResult.getCount(), count);
				setRecords(toItems(queryResult.getEntities()), false);
			}
		};
		LogDatabase.getInstance(getContext()).queryWhere("type='crash'", logMode, 400, callback);
	}

	@Override
	public void onMessage(Object message) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				loadCrashLogs();
			}
		}, 5);

	}

	@Override
	protected void onSwitchChanged(boolean isChecked) {
		SettingsStore.getInstance().setCrashInfo(isChecked);
	}

	@Override
	protected void onClearAll() {
		DialogUtils.showToast(getContext(), "Crash日志不允许清除");
	}

	final JSONObject buildQuery() {
		JSONObject json = new JSONObject();
		try {
			json.put("where", "type='crash'");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onShowRecords() {
		callHost("log_info", buildQuery());
	}
}
