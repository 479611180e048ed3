/*
 * Page listing monitored samples of one type: an Integer message selects the type, a FrameMonitor
 * load fills a LogPanel with the returned batch, and a long press opens one sample in a reusable
 * dialog. Back presses close that dialog first.
 */
package com.galnovex.mipm.sdk.ui.log;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.galnovex.mipm.sdk.monitor.view.FrameBatch;
import com.galnovex.mipm.sdk.monitor.view.FrameCallback;
import com.galnovex.mipm.sdk.monitor.view.FrameMonitor;
import com.galnovex.mipm.sdk.monitor.view.FrameSample;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.WebLikePage;
import com.galnovex.mipm.sdk.ui.dialog.DialogUtils;
import com.galnovex.mipm.sdk.ui.dialog.LoadingDialog;

import java.util.List;

/**
 * 异常监控详情页面
 */
final public class LogPage extends WebLikePage {

	public LogPage(Context context, DetectHost sling, DetectOptions.DetectCallback resultback) {
		super(context, sling, resultback);
		initViews(context);
	}

	/**
	 * The dialog and its LogItemView are built on first use and then reused; each call rebinds the
	 * view and shows the dialog only if it is not already visible.
	 */
	private void showDetail(int location, long itemId) {
		FrameSample item = panel.getItemAt(location);
		if (dialog == null) {
			dialog = new LoadingDialog(getContext());
			logView = new LogItemView(getContext());
			dialog.setContentView2(logView);
		}
		logView.bind(item);
		if (!dialog.isShowing()) {
			dialog.showAt(getRootView());
		}
	}

	private void loadLogs(int type, boolean checked) {
		final String typeName = FrameMonitor.getTypeName(type);
		
		setTitle(typeName + "记录");
		
		DialogUtils.showLoading(getContext(), "加载中", getRootView());
		
		// The callback dismisses the loading indicator, writes the batch size and the total into
		// the header, and replaces the panel's rows rather than appending to them.
		FrameMonitor.getInstance().requestLoad(new FrameCallback(type, 800, false) {
			@Override
			public void onBatch(FrameBatch collection, int count) {
				DialogUtils.dismissLoading();
				
				updateHeader(typeName, collection.size(), count);
				
				setItems(collection.items,false);
			}
		});
	
	}

	private void initViews(Context context) {
		panel = new LogPanel(context);
		// With hints enabled the panel shows its empty-state text when it is cleared and keeps it
		// when a load returns no rows.
		panel.setHintEnabled(true);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		panel.setLayoutParams(lp);
		addView(panel);

		panel.setItemLongPressListener(new LogListView.ItemLongPressListener() {
			@Override
			public boolean onItemLongPress(View view, int position, long id) {
				showDetail(position, id);
				return true;
			}
		});

	}

	@Override
	public void onMessage(Object message) {
		// Non-Integer messages and negative types are ignored; valid types load 16 ms later
		// through postDelayed.
		if (message != null && message instanceof Integer) {
			final int type = (Integer) message;
			
			if (type < 0) {
				return;
			}
			
			postDelayed(new Runnable() {
				@Override
				public void run() {
					
					loadLogs(type, false);
				}
			}, 16);
		
		}

	}

	final public void updateHeader(String logInfo, int page, int count) {
		panel.updateHeader(logInfo, page, count);
	}

	final public void setItems(List<FrameSample> collection, boolean append) {
		panel.addItems(collection, append);
	}

	@Override
	public void onResult(Object result) {
		DialogUtils.dismissLoading();
	}
	
	@Override
	public boolean isBackable() {
		// Returns true when it consumed the back press by closing the detail dialog, false
		// otherwise.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			return true;
		}
		return false;
	}
	
	private LogPanel panel;
	private LoadingDialog dialog;
	private LogItemView logView;
}
