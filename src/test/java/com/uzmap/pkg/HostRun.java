package com.uzmap.pkg;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs a module as the host does.
 * mvn -q test -Dtest=HostRun -Dmodule=<module class> -Dcalls=<file> [-Dbrand=.. -Dmanufacturer=..]
 * Each line of the file: "<jsmethod> <JSON>", "broadcast <action> <JSON extras>", "click <view id name>"
 * (in the top Activity), "back" (the top Activity), "set <system property> <value>",
 * "serve <port> <body>" (the next reply of a local server on that port; each request it gets is
 * printed), "wait <ms>" (up to ms for the next answer from another thread), "keep" (copies the
 * files that the answers name into target/outputs/), "location <lat> <lng>" (the GPS fix the
 * device gets 3 s after the last line), "install <package>" (an app on the device),
 * "type <view id name> <text>" (text typed into a field of the top Activity) or
 * "item <list view id name> <position>" (a tap on a row of a list in the top Activity),
 * "tap <text>" (a tap on the view showing that text, or its nearest clickable parent, in the
 * dialog on top, else in the top Activity) or "back dialog" (back pressed in the dialog on top).
 * Every answer is printed as one JSON line; every Activity that is started is created, its texts
 * printed and a PNG of it written to target/screens/; a finished Activity's result goes back to
 * the Activity that started it. A dialog on top gets its texts printed and a PNG whenever they
 * change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    private final List<Activity> stack = new ArrayList<>();
    private final Map<Activity, Activity> starters = new HashMap<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private int screens;
    private String dialogTexts;
    private MockWebServer server;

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
                    if (parts.length > 1 && "dialog".equals(parts[1]) && ShadowDialog.getLatestDialog() != null) {
                        ShadowDialog.getLatestDialog().onBackPressed();
                    } else {
                        top.onBackPressed();
                    }
                    break;
                case "tap":
                    Dialog shown = ShadowDialog.getLatestDialog();
                    View root = shown != null && shown.isShowing() ? shown.getWindow().getDecorView() : top.getWindow().getDecorView();
                    View tapped = findText(root, parts.length > 1 ? line.substring(4).trim() : "");
                    if (tapped == null) {
                        System.out.println("no text " + line.substring(4).trim());
                    } else {
                        while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                            tapped = (View) tapped.getParent();
                        }
                        tapped.performClick();
                    }
                    break;
                case "set":
                    System.setProperty(parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "serve":
                    if (server == null) {
                        server = new MockWebServer();
                        server.start(Integer.parseInt(parts[1]));
                    }
                    server.enqueue(new MockResponse().setBody(parts.length > 2 ? parts[2] : ""));
                    break;
                case "wait":
                    int answered = calls.answers.size();
                    for (long end = System.currentTimeMillis() + Long.parseLong(parts[1]);
                         calls.answers.size() == answered && System.currentTimeMillis() < end; ) {
                        Thread.sleep(20);
                        shadowOf(getMainLooper()).idle();
                        printRequests();
                    }
                    break;
                case "location":
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(parts[1]));
                    fix.setLongitude(Double.parseDouble(parts[2]));
                    fix.setAccuracy(10);
                    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
                    fix.setTime(System.currentTimeMillis());
                    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf((LocationManager) calls.host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                    break;
                case "type":
                    TextView field = top.findViewById(top.getResources().getIdentifier(parts[1], "id", top.getPackageName()));
                    field.setText(parts.length > 2 ? parts[2] : "");
                    break;
                case "item":
                    AdapterView<?> list = top.findViewById(top.getResources().getIdentifier(parts[1], "id", top.getPackageName()));
                    int position = Integer.parseInt(parts[2]);
                    list.performItemClick(null, position, list.getItemIdAtPosition(position));
                    break;
                case "install":
                    PackageInfo installed = new PackageInfo();
                    installed.packageName = parts[1];
                    shadowOf(calls.host.getPackageManager()).installPackage(installed);
                    break;
                case "keep":
                    keep(new JSONArray(calls.answers));
                    break;
                default:
                    calls.call(module, parts[0], parts.length > 1 ? line.substring(parts[0].length()).trim() : "{}");
            }
            shadowOf(getMainLooper()).idle();
            printRequests();
            followActivities();
            followDialog();
        }
        screenshot(calls.host);
        if (server != null) {
            server.shutdown();
        }
    }

    private void printRequests() throws InterruptedException {
        for (RecordedRequest request; server != null && (request = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            System.out.println("server got " + request.getMethod() + " " + request.getPath() + " Authorization: "
                    + request.getHeader("Authorization") + " " + request.getBody().readUtf8());
        }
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

    /** Prints the texts of the dialog on top and writes a PNG of it when they changed. */
    private void followDialog() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        View root = dialog.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // Page switches animate on the clock: a first frame starts them, the next one after their
        // time ends them.
        Canvas frames = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        root.draw(frames);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(frames);
        endDisappearing(root);
        shadowOf(getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        if (texts.toString().equals(dialogTexts)) {
            return;
        }
        dialogTexts = texts.toString();
        System.out.println("dialog " + dialog.getClass().getName() + " texts:" + texts);
        writePng(root, width, height, dialog.getClass().getSimpleName());
    }

    /** Views removed while animating stay drawn until their animation ends: ends those. */
    private static void endDisappearing(View view) {
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endDisappearing(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The first shown view whose text, trimmed, is the given one. */
    public static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown views, each as " [text]". */
    public static void collectTexts(View view, StringBuilder out) {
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
        writePng(root, width, height, activity.getClass().getSimpleName());
    }

    private void writePng(View root, int width, int height, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screens, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    /** Copies each file that the answers name by its full path into target/outputs/: the app's folders go when the run ends. */
    private static void keep(Object value) throws Exception {
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                keep(((JSONObject) value).get(keys.next()));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                keep(((JSONArray) value).get(i));
            }
        } else if (value instanceof String && ((String) value).startsWith("/") && new File((String) value).isFile()) {
            File kept = new File("target/outputs", new File((String) value).getName());
            kept.getParentFile().mkdirs();
            Files.copy(new File((String) value).toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("kept " + kept);
        }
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
