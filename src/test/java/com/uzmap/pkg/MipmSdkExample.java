/*
 * Passes the host's calls to the debug SDK. Each jsmethod reads its parameters from the
 * UZModuleContext, calls MIPM, Log or LogCat, and answers with a JSONObject built from what those
 * calls return. Synchronous calls answer at once with the final flag true. The flush and sync
 * calls answer from inside SDK listeners; flush sends each progress answer with the flag false and
 * its closing answer with true. openUI sends no answer.
 */
package com.uzmap.pkg;

import com.galnovex.mipm.sdk.Log;
import com.galnovex.mipm.sdk.LogCat;
import com.galnovex.mipm.sdk.MIPM;
import com.galnovex.mipm.sdk.SyncDataListener;
import com.galnovex.mipm.sdk.logfile.FlushListener;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * An example of the debug SDK's Java API, as an app's code calls it: each method makes the calls
 * that its name says and answers with what they return. Run it as the host would:
 * mvn -q test -Dtest=HostRun -Dmodule=com.uzmap.pkg.MipmSdkExample -Dcalls=examples/mipm-sdk.calls
 */
public class MipmSdkExample extends UZModule {

    /**
     * Tag of every log line that jsmethod_log writes.
     */
    private static final String TAG = "MipmSdkExample";

    public MipmSdkExample(UZWebView webView) {
        super(webView);
    }

    /** {reportHost}: starts the SDK on the app's screen and names the server that logs go to. */
    public void jsmethod_init(UZModuleContext context) {
        MIPM.init(activity());
        // The client info holds only reportHost, in an unmodifiable one-entry map.
        MIPM.setClientInfo(Collections.<String, Object>singletonMap("reportHost", context.optString("reportHost")));
        // Answers an empty object after both SDK calls have returned.
        context.success(new JSONObject(), true);
    }

    /** {text}: one log line at each level; each call gives the level that it stored. */
    public void jsmethod_log(UZModuleContext context) throws JSONException {
        String text = context.optString("text");
        // Each Log call's result goes under its level's key, in the order the calls run; text "hi"
        // gives lines "hi (verbose)" through "hi (assert)".
        context.success(new JSONObject()
                .put("v", Log.v(TAG, text + " (verbose)"))
                .put("d", Log.d(TAG, text + " (debug)"))
                .put("i", Log.i(TAG, text + " (info)"))
                .put("w", Log.w(TAG, text + " (warn)"))
                .put("e", Log.e(TAG, text + " (error)"))
                .put("wtf", Log.wtf(TAG, text + " (assert)")), true);
    }

    /** {command}: a command such as "MIPM:COMMAND:1" (sync the last hour); answers whether it was one. */
    public void jsmethod_onCommand(UZModuleContext context) throws JSONException {
        context.success(new JSONObject().put("handled", LogCat.onCommand(context.optString("command"))), true);
    }

    /** Moves the buffered log lines into the database: the lines moved and the rows stored, then done. */
    public void jsmethod_flushFileToDB(final UZModuleContext context) {
        // onProgress may run many times, each answering writeCount and fileSize without ending the
        // call; onDone ends it with an empty object.
        LogCat.flushFileToDB(new FlushListener() {
            @Override
            public void onProgress(int writeCount, int fileSize) {
                try {
                    context.success(new JSONObject().put("writeCount", writeCount).put("fileSize", fileSize), false);
                } catch (JSONException e) {
                    // The listener's methods declare no checked exceptions, so a JSONException is
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onDone() {
                context.success(new JSONObject(), true);
            }
        });
    }

    /** Uploads the log lines of the last hour to the report host: whether it worked, and why. */
    public void jsmethod_syncLastHourData(final UZModuleContext context) {
        LogCat.syncLastHourData(new SyncDataListener() {
            @Override
            public void onFinish(boolean success, String msg) {
                try {
                    // When msg is null, JSONObject.put removes the key, so the answer carries no
                    // message.
                    context.success(new JSONObject().put("success", success).put("message", msg), true);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /** {viewId}: the SDK's panel, on that page. */
    public void jsmethod_openUI(UZModuleContext context) {
        // An absent viewId is passed as null.
        MIPM.openUI(activity(), context.optString("viewId", null));
    }
}
