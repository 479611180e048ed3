/*
 * A web page that answers JavaScript bridge actions for picking a sync date or time and for
 * syncing or exporting log data, streaming progress back to the calling script. syncData and
 * exportData set syncing and start a SyncManager job wrapped in a ProgressTracker. They hand
 * progress to a SyncCallback or ExportCallback, ProgressCallback subclasses that throttle updates,
 * write each status into the shared result object, and clear syncing on completion. While syncing
 * is set, back does nothing. Four title taps in quick succession ask the host to preview the log
 * file.
 */
package com.galnovex.mipm.sdk.h.logview;

import android.content.Context;
import android.os.Build;

import com.galnovex.mipm.sdk.request.progress.ProgressListener;
import com.galnovex.mipm.sdk.request.progress.ProgressStatus;
import com.galnovex.mipm.sdk.request.progress.ProgressTracker;
import com.galnovex.mipm.sdk.request.progress.SyncManager;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.TitleBar;
import com.galnovex.mipm.sdk.ui.WebViewPage;
import com.galnovex.mipm.sdk.ui.dialog.DialogUtils;
import com.galnovex.mipm.sdk.web.bridge.BridgeCall;
import com.galnovex.mipm.sdk.web.bridge.JsReturnValue;
import com.galnovex.mipm.sdk.h.filebrowser.FileBrowser;
import com.galnovex.mipm.sdk.ui.logview.picker.PickerHelper;
import com.galnovex.mipm.sdk.util.ActivityResolver;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.JsonBuilder;
import com.galnovex.mipm.sdk.util.Logger;
import com.galnovex.mipm.sdk.util.TimeUtils2;

import org.json.JSONObject;

public class SyncBridge extends WebViewPage {

    /**
     * Set when a sync or export starts and cleared by its callback when it finishes. It is
     * package-private so those callbacks can reset it, and while it is true isBackable keeps the
     * page open.
     */
    boolean syncing;
    private int clickCount = 0;
    /**
     * A single JSONObject reused for every response; fillResult writes the status into it and
     * returns this same instance each time.
     */
    final JSONObject result = new JSONObject();

    private JSONObject fillResult(final ProgressStatus status) {
        status.writeJson(result);
        return result;
    }

    abstract class ProgressCallback implements ProgressListener {
        /**
         * Kept per callback, so separate jobs are throttled independently.
         */
        private long lastUpdate = 0L;

        abstract void onProgress(JSONObject result, boolean finished);

        @Override
        public void onStatusChanged(ProgressStatus status) {
            long now = TimeUtils2.currentTimeMillis();
            // throttle updates to one per 16 ms, except at completion
            if (now - lastUpdate < 16 && 100d != status.progressValue && !status.finished) {
                return;
            }
            // Example: after an update at t=1000, a status at 1010 with progressValue 50 is
            // dropped and one at 1016 goes through. A finished status, or one at 100, passes at
            // any time.
            lastUpdate = now;
            onProgress(fillResult(status), status.finished);
        }
    }

    public SyncBridge(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    private void initViews(Context context) {
        setTitleBarListener(new TitleBar.SimpleTitleBarListener() {
            @Override
            public void onLeftClick() {
                // Routed through isBackable so the left button cannot leave the page while a job
                // is running.
                isBackable();
            }

            @Override
            public void onRightClick() {}

            @Override
            public void onTitleClick() {
                // four title taps within two seconds open the log file preview
                if(clickCount == 0) {
                    // The reset timer is armed only on the first tap, so the two-second window
                    // counts from that tap. Every tap from the fourth onward calls notifyPreview
                    // until the reset.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickCount = 0;
                        }
                    },2000);
                }
                clickCount++;
                if(clickCount >= 4) {
                    notifyPreview();
                }
            }
        });
    }

    private void getSyncDate(final BridgeCall call) {
        // The picker opens from a task posted through AppEnv.postTask and receives the call so it
        // can answer the script itself.
        AppEnv.postTask(new Runnable() {
            @Override
            public void run() {
                PickerHelper.showDatePicker(getContext(),call);
            }
        });
    }

    private void getSyncTime(final BridgeCall call) {
        AppEnv.postTask(new Runnable() {
            @Override
            public void run() {
                PickerHelper.showTimePicker(getContext(),call);
            }
        });
    }


    private void syncData(BridgeCall call) {
        // "st" and "ft" from the script are passed on as the start and end of the range to sync.
        long startTime = call.getLong("st");
        long endTime = call.getLong("ft");

        SyncCallback callback = new SyncCallback(this,call);
        syncing = true;
        SyncManager.exportLatest(startTime, endTime, new ProgressTracker(callback));
    }

    private void exportData(BridgeCall call) {
        // Below API 29 the export also needs ActivityResolver.isSupported. Without it, the method
        // answers at once with the DEFAULT status marked finished and never sets syncing.
        if (Build.VERSION.SDK_INT < 29 && !ActivityResolver.isSupported(getContext())) {
            call.respond(fillResult(ProgressStatus.DEFAULT),true);
            return ;
        }
        long startTime = call.getLong("st");
        long endTime = call.getLong("ft");

        ExportCallback callback = new ExportCallback(this,call);
        syncing = true;
        ProgressTracker tracker = new ProgressTracker(callback);
        SyncManager.exportLatestWithContext(getContext(),startTime, endTime, tracker);
    }

    private void notifyPreview() {
        callHost("file_preview", FileBrowser.createItem(Logger.getLogFile()));
    }


    /**
     * Unknown actions are ignored, and the method always returns null; answers reach the script
     * later through BridgeCall.respond.
     */
    @Override
    public JsReturnValue handleAction(String action, BridgeCall call) {
        switch (action) {
            case "getSyncDate":
                getSyncDate(call);
                break;
            case "getSyncTime":
                getSyncTime(call);
                break;
            case "syncData":
                syncData(call);
                break;
            case "exportData":
                exportData(call);
                break;

        }
        return null;
    }

    @Override
    public void onMessage(Object message) {
       // Any message reloads the page's HTML from the URL derived from the config key.
       loadUrl(DetectOptions.getHtmlUrl(getConfig().key));
    }


    @Override
    public void onResult(Object result) {
        DialogUtils.dismissLoading();
    }

    @Override
    public String toJson(Object result) {
        // Ignores result and returns only the app name.
        JsonBuilder builder = new JsonBuilder();
        builder.put("appname", AppEnv.getAppName());
        return builder.toString();
    }

    @Override
    public boolean isBackable() {
        // Always reports back as handled; while syncing it is swallowed, otherwise the page closes
        // through onBackPressed.
        if(syncing){
            return true;
        }
        onBackPressed();
        return  true;
    }

    @Override
    public boolean isLoading() {
        return true;
    }
}
