/*
 * Public facade for the SDK. init starts logging once; openUI makes sure the SDK is started,
 * flushes buffered logs, then shows the dialog; the remaining methods hand client config and
 * listeners to their holders.
 */
package com.galnovex.mipm.sdk;

import android.content.Context;

import com.galnovex.mipm.sdk.command.CommandHandler;
import com.galnovex.mipm.sdk.request.ConfigStore;
import com.galnovex.mipm.sdk.ui.SdkDialog;

import java.util.Map;

public class MIPM {
    /**
     * 同步数据监控id
     */
    public final static String ID_DATA_SYNC = "data_sync";


    /**
     * Set only after LogCat.open returns, so any later init call returns at once.
     */
    private static boolean sInited = false;

	public static final void init(Context context) {
		if (sInited)
			return;
		LogCat.open(context);
		sInited = true;
	}

	/**
	 * 查询应用是否启用性能监控
	 */
    public static boolean isPerformanceEnable() {
        return LogCat.isPerformanceEnable();
    }

	public static void openUI(Context context) {
		openUI(context, null);
	}

	public static void openUI(Context context, String selectedItem) {
		// The panel needs the SDK started.
		init(context);
		// Buffered file logs are pushed toward the database before the dialog shows, with no
		// listener to wait on.
		LogCat.flushFileToDB();
		SdkDialog.showDialog(context, selectedItem);
	}

	public static void setClientInfo(Map<String, Object> info) {
		ConfigStore.setConfig(info);
	}

	public static void setCloseListener(CloseListener listener) {
		SdkDialog.setCloseListener(listener);
	}

	public static void setCommandListener(CommandListener listener) {
	    CommandHandler.setCommandListener(listener);
	}
}
