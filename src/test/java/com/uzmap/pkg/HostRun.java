package com.uzmap.pkg;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs a module as the host does.
 * mvn -q test -Dtest=HostRun -Dmodule=<module class> -Dcalls=<file> [-Dbrand=.. -Dmanufacturer=..]
 * Each line of the file: "<jsmethod> <JSON>", "broadcast <action> <JSON extras>", "click <view id name>"
 * (in the top Activity), "back" (the top Activity), "set <system property> <value>", "swipe <view id name>
 * <x,y> <x,y>..." (a finger across the view, points as parts of its size), "wait <ms>", "result <code>"
 * (the Activity of another app started last returns that result code), or "nfc on|off|none" and
 * "nfc tag <hex id> [Tech,...]" (the device's NFC, a tag held to it).
 * Every answer is printed as one JSON line; every Activity that is started is created, its texts
 * printed and a PNG of it written to target/screens/; a finished Activity's result goes back to
 * the Activity that started it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = NfcDevice.class)
public class HostRun {

    private final List<Activity> stack = new ArrayList<>();
    private final Map<Activity, Activity> starters = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private int screens;
    /** The last Activity of another app started for a result, and who started it. */
    private Activity outsideStarter;
    private Intent outsideIntent;

    @Test
    public void run() throws Exception {
        if (System.getProperty("brand") != null) {
            ShadowBuild.setBrand(System.getProperty("brand"));
        }
        if (System.getProperty("manufacturer") != null) {
            ShadowBuild.setManufacturer(System.getProperty("manufacturer"));
        }
        HostCalls calls = new HostCalls() {
            @Override
            protected void onAnswer(JSONObject answer) {
                System.out.println(answer);
            }
        };
        stack.add(calls.host);
        // The device has NFC, switched off until "nfc on".
        shadowOf(calls.host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        UZModule module = calls.module(Class.forName(System.getProperty("module")).asSubclass(UZModule.class));
        List<String> lines = Files.readAllLines(new File(System.getProperty("calls")).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 3);
            Activity top = stack.get(stack.size() - 1);
            switch (parts[0]) {
                case "broadcast":
                    Intent broadcast = new Intent(parts[1]);
                    putExtras(broadcast, new JSONObject(parts.length > 2 ? parts[2] : "{}"));
                    calls.host.sendBroadcast(broadcast);
                    break;
                case "click":
                    int id = top.getResources().getIdentifier(parts[1], "id", top.getPackageName());
                    View view = top.getWindow().getDecorView().findViewById(id);
                    if (view == null) {
                        System.out.println("no view " + parts[1]);
                    } else {
                        view.performClick();
                    }
                    break;
                case "back":
                    top.onBackPressed();
                    break;
                case "set":
                    System.setProperty(parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "swipe":
                    swipe(top, parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "wait":
                    Thread.sleep(Long.parseLong(parts[1]));
                    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
                    break;
                case "result":
                    if (outsideStarter != null) {
                        shadowOf(outsideStarter).receiveResult(outsideIntent, Integer.parseInt(parts[1]), null);
                        outsideStarter = null;
                    }
                    break;
                case "nfc":
                    nfc(top, parts[1], parts.length > 2 ? parts[2].split("\\s+") : new String[0]);
                    break;
                default:
                    calls.call(module, parts[0], parts.length > 1 ? line.substring(parts[0].length()).trim() : "{}");
            }
            shadowOf(getMainLooper()).idle();
            followActivities();
        }
        screenshot(calls.host);
    }

    /** Creates the Activities that were started, and hands back the results of the finished ones. */
    private void followActivities() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Activity activity : new ArrayList<>(stack)) {
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                if (started != null) {
                    start(activity, started.intent, started.requestCode);
                    changed = true;
                }
            }
            for (Iterator<Activity> it = stack.iterator(); it.hasNext(); ) {
                Activity activity = it.next();
                if (activity.isFinishing() && stack.indexOf(activity) > 0) {
                    System.out.println("finished " + activity.getClass().getName() + " result "
                            + shadowOf(activity).getResultCode() + " " + describe(shadowOf(activity).getResultIntent()));
                    it.remove();
                    changed = true;
                    if (requestCodes.get(activity) >= 0) {
                        shadowOf(starters.get(activity)).receiveResult(activity.getIntent(),
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                        shadowOf(getMainLooper()).idle();
                    }
                }
            }
        }
    }

    private void start(Activity starter, Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.resolveActivity(starter.getPackageManager());
        System.out.println("started " + describe(intent));
        if (component == null || !component.getPackageName().equals(starter.getPackageName())) {
            if (requestCode >= 0) {
                outsideStarter = starter;
                outsideIntent = intent;
            }
            return;
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + type.getName() + " texts:" + texts);
        screenshot(activity);
        stack.add(activity);
        starters.put(activity, starter);
        requestCodes.put(activity, requestCode);
    }

    /** A finger down at the first point, through the others, up at the last; x,y as parts of the view's size. */
    private static void swipe(Activity top, String idName, String points) {
        View view = top.getWindow().getDecorView().findViewById(top.getResources().getIdentifier(idName, "id", top.getPackageName()));
        if (view == null) {
            System.out.println("no view " + idName);
            return;
        }
        String[] xy = points.trim().split("\\s+");
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= xy.length; i++) {
            String[] point = xy[Math.min(i, xy.length - 1)].split(",");
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 20L * i, action,
                    Float.parseFloat(point[0]) * view.getWidth(), Float.parseFloat(point[1]) * view.getHeight(), 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The device's NFC: "on", "off", "none" (no NFC), or "tag <hex id> [Tech,...]": a tag held to it. */
    private static void nfc(Activity top, String what, String[] args) {
        ShadowNfcAdapter.setNfcHardwareExists(!what.equals("none"));
        if (what.equals("tag")) {
            if (!NfcDevice.holdTag(top, args[0], (args.length > 1 ? args[1] : "NfcA").split(","))) {
                System.out.println("no app reads NFC tags now");
            }
        } else if (!what.equals("none")) {
            shadowOf(NfcAdapter.getDefaultAdapter(top)).setEnabled(what.equals("on"));
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth(), height = root.getHeight();
        if (width == 0 || height == 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
            height = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    private static void putExtras(Intent intent, JSONObject extras) throws Exception {
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.get(key);
            if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                byte[] bytes = new byte[array.length()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) array.getInt(i);
                }
                intent.putExtra(key, bytes);
            } else {
                intent.putExtra(key, String.valueOf(value));
            }
        }
    }

    private static String describe(Intent intent) {
        return intent == null ? "null" : intent.toUri(0);
    }
}
