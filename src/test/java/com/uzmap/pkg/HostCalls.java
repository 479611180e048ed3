/*
 * Drives modules the way the host app calls them. The constructor builds the host Activity and a
 * UZWebView on it, and module() creates a module bound to that web view. call() looks up a
 * jsmethod_ by reflection and hands it a UZModuleContext whose callback turns each result into a
 * JSON answer. The answer goes into both a per-call list and the shared answers list, and then to
 * onAnswer. After the call, the main looper is idled so that work the module posted runs. await,
 * open, finished and png are static helpers for answers from worker threads, started Activities,
 * returned results and image files.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls modules as the host does: a module on the host Activity, a jsmethod with JSON, the answers collected. */
public class HostCalls {

    /**
     * Built with setup(), so the Activity has been created, started and resumed before any module
     * is made on it.
     */
    public final EntranceActivity host;
    public final UZWebView webView;
    /** Every answer so far, as {method, status, ret, err}; worker threads may add to it. */
    public final List<JSONObject> answers = Collections.synchronizedList(new ArrayList<JSONObject>());

    public HostCalls() {
        host = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        webView = new UZWebView(host);
    }

    /**
     * The module class must have a public constructor that takes a UZWebView; otherwise
     * getConstructor throws NoSuchMethodException.
     */
    public <T extends UZModule> T module(Class<T> type) throws ReflectiveOperationException {
        return type.getConstructor(UZWebView.class).newInstance(webView);
    }

    /** Calls jsmethod_name with the JSON object, runs the main looper, and gives the answers of this call. */
    public List<JSONObject> call(UZModule module, final String method, String json) throws Exception {
        // Only this call's answers go here, while the shared answers list gathers those of every
        // call; both are synchronized because a module may answer from a worker thread.
        final List<JSONObject> mine = Collections.synchronizedList(new ArrayList<JSONObject>());
        UZModuleContext context = new UZModuleContext(new JSONObject(json), webView, new UZModuleContext.Callback() {
            @Override
            public void onResult(boolean success, Object ret, Object err) {
                try {
                    JSONObject answer = new JSONObject().put("method", method)
                            .put("status", success ? "success" : "error")
                            .put("ret", snapshot(ret))
                            .put("err", snapshot(err));
                    mine.add(answer);
                    answers.add(answer);
                    onAnswer(answer);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        try {
            // Only public methods named jsmethod_<method> with a single UZModuleContext parameter
            // are found; a missing one throws NoSuchMethodException to the caller.
            module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
        } catch (InvocationTargetException e) {
            // Unwraps the exception the module threw, so the caller sees the module's own Error or
            // Exception and not the reflection wrapper.
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
        // Runs what the module posted to the main thread, so answers given from there are in mine
        // on return; answers from other threads may come later and need await.
        shadowOf(getMainLooper()).idle();
        return mine;
    }

    /** Runs the main looper until the list holds count answers (a worker thread may give them); fails after 30 s. */
    public static List<JSONObject> await(List<JSONObject> answers, int count) throws InterruptedException {
        // The limit is on the wall clock, because the real sleep below is what lets worker threads
        // finish; each 10 ms round then idles the main looper for answers they post to it.
        long end = System.currentTimeMillis() + 30000;
        while (answers.size() < count) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(count + " answers awaited, got " + answers);
            }
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return answers;
    }

    /** Creates the Activity that the intent starts, as the system does. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must carry an explicit component, because its class name is loaded directly
        // and must be an Activity subclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished Activity's result back to the Activity that started it, as the system does. */
    public static void finished(Activity activity, Activity starter) {
        assertTrue(activity.isFinishing());
        // The result code and intent are those the finished Activity set; they are delivered with
        // the Activity's own intent as the request, then the looper runs the starter's handling.
        shadowOf(starter).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** Writes the bitmap as a PNG file, folders made, for a module to read. */
    public static File png(File file, Bitmap bitmap) throws IOException {
        // getParentFile() is null for a bare file name, so the file must be given with a folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The answer as the host serializes it when it is given: later changes to the objects don't reach it. */
    private static Object snapshot(Object value) throws JSONException {
        // Null becomes JSONObject.NULL so that the answer still has the key; with a plain null,
        // put would leave it out.
        if (value == null) {
            return JSONObject.NULL;
        }
        // A JSONObject is copied by reparsing its text, so later changes by the module do not show
        // in recorded answers; other values, JSONArray included, are kept as they are.
        return value instanceof JSONObject ? new JSONObject(value.toString()) : value;
    }

    /** Told of each answer as it comes. */
    protected void onAnswer(JSONObject answer) {
    }
}
