/*
 * Runs a module inside Robolectric from a script of lines, as the host app and a user would, and
 * prints everything the app does in reply. The run method reads the calls file and dispatches each
 * line to a host action, a device change or a jsmethod call. After each line it runs the main
 * looper, prints the local server's requests, creates Activities that were started and hands back
 * the results of those that finished, and prints any changed dialog. The stack, starters,
 * requestCodes and startedIntents maps, current and outsideStarter are shared across lines, so
 * earlier lines shape the Activities that later ones act on. Screens and dialogs are written as
 * numbered PNGs under target/screens.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Build;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.IBinder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.deepe.sdk.WebShare;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.hotpot.view.AbsHotspotView;
import com.player.render.PanoModel;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs a module as the host does.
 * mvn -q test -Dtest=HostRun -Dmodule=<module class> -Dcalls=<file> [-Dbrand=.. -Dmanufacturer=..]
 * Each line of the file is one of (README.md tells more):
 * "<jsmethod> <JSON>", "broadcast <action> <JSON extras>", "click <view id name>", "back",
 * "press <view id name> <ms> [<x> <y>]", "type <view id name> <text>", "item <list view id name> <position>",
 * "set <system property> <value>", "location <lat> <lng>", "install <package>",
 * "serve <status> <body or @file>" (a local server on SERVER_PORT answers the next request so;
 * "{server}" in later lines is its URL), "wait <ms>", "keep", "frame", "swipe <view id name> <x,y> <x,y>...",
 * "result <code> [<file>]" (the Activity of another app started last returns that code, the file
 * written to its EXTRA_OUTPUT), "nfc on|off|none",
 * "nfc tag <hex id> [Tech,...]", "metadata <file> <JSON>" (what the device's media reader finds in the
 * file and in its copies, keys as METADATA_KEY_x, FRAME an image), "bind <package> <action> <binder class>" (a device's service,
 * installed and bound for that intent), "shortcut <id>" (the launcher opens a pinned shortcut, printed
 * with its intent), "files <folder>" (the files under a folder of the app's data), "tap <text>" (a tap on the view showing that text, or its
 * nearest clickable parent, in the dialog on top, else in the top Activity), "back dialog" (back in the
 * dialog on top), "build <FIELD> <value>" (a value of android.os.Build: TAGS, FINGERPRINT, MODEL, ...),
 * "host" (prints what the modules set in the host: the web view's user agent, the publish host, the
 * privacy-update switch), "screen" (a PNG of the top Activity's window, under any dialog), "vsync <ms>|off" (the
 * display's frames come every ms of the clock, or at once as Robolectric has them), "js <method> <JSON array>" (the web page on top calls
 * its JavaScript interface), "crash <message>" (an exception that the main thread does not catch),
 * "downloads" (the device's media store takes downloads), "put <file> <folder>" (a copy of a file in
 * a folder of the app's data). The module is created at its first call,
 * after the lines before it. The device's media player plays every file (mediaInfo).
 * Every answer is printed as one JSON line; every Activity that is started is created, its texts
 * printed and a PNG of it written to target/screens/; a finished Activity's result goes back to
 * the Activity that started it. A dialog on top gets its texts printed and a PNG whenever they
 * change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {NfcDevice.class, PageWebView.class, GLFrame.class, CameraDevice.class, CameraDevice.Recorder.class, CameraDevice.Reader.class})
public class HostRun {

    // The host Activity is always first and the top is the last; finished Activities leave it, but
    // the host never does.
    private final List<Activity> stack = new ArrayList<>();
    // Maps each Activity created here to the one that started it; the result goes back to that
    // starter, and it becomes current again.
    private final Map<Activity, Activity> starters = new HashMap<>();
    // Holds -1 for Activities started without asking for a result, as shortcuts are; only codes of
    // 0 or more get their result handed back.
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    // The intent exactly as the starter sent it, handed back with the result so the starter sees
    // its own request.
    private final Map<Activity, Intent> startedIntents = new HashMap<>();
    // Counts every PNG written, so file names sort in the order the screens appeared, e.g.
    // 01-EntranceActivity.png.
    private int screens;
    /** The local server's port: the push server's baseUrl in the manifest names it. */
    private static final int SERVER_PORT = 8765;
    // Null until a dialog has been printed, so the first dialog always prints; after that, only a
    // change of its texts prints again.
    private String dialogTexts;
    // Null until the first "serve" line; printRequests does nothing while it is null.
    private MockWebServer server;
    // The number of the module's log lines already printed, so each "frame" prints only lines
    // written since the one before.
    private int logsPrinted;
    /** The last Activity of another app started for a result, and who started it. */
    private Activity outsideStarter;
    // Together with outsideStarter, this is used by the next "result" line, which then clears
    // outsideStarter so that a second "result" does nothing.
    private Intent outsideIntent;
    /** The Activity whose code runs now; Robolectric keeps one list of started Activities, so this is their starter. */
    private Activity current;
    /** The thread on which a page's script calls the app's JavaScript interfaces. */
    private HandlerThread javaBridge;

    // Reads the calls file named by -Dcalls and acts on each line in order. Build values, the
    // host, media player info, the default exception handler and the device's sensors and NFC are
    // set up before the first line. After the last line, the host is screenshotted and the server
    // is shut down.
    @Test
    public void run() throws Exception {
        // Set before the host Activity is built, so code run during its creation already reads
        // these Build values.
        if (System.getProperty("brand") != null) {
            ShadowBuild.setBrand(System.getProperty("brand"));
        }
        if (System.getProperty("manufacturer") != null) {
            ShadowBuild.setManufacturer(System.getProperty("manufacturer"));
        }
        // Prints each answer as one JSON line as soon as it comes, worker-thread answers included.
        HostCalls calls = new HostCalls() {
            @Override
            protected void onAnswer(JSONObject answer) {
                System.out.println(answer);
            }
        };
        stack.add(calls.host);
        ShadowMediaPlayer.setMediaInfoProvider(HostRun::mediaInfo);
        // An app's runtime hands each exception that a thread does not catch to its own handler.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    System.out.println("uncaught in " + thread.getName() + ": " + e + " (the app ends here on a device)");
                    e.printStackTrace();
                }
            });
        }
        // The device has NFC, switched off until "nfc on".
        shadowOf(calls.host.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // It has an accelerometer, a magnetometer and a gyroscope, read as "sensor" lines say.
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE}) {
            // Each type is added once, so getDefaultSensor finds it for "sensor" lines and for
            // modules that register listeners.
            shadowOf((SensorManager) calls.host.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(type));
        }
        // Created only at the first jsmethod line, so lines before it (set, build, install, bind)
        // already shape the device when the module is constructed.
        UZModule module = null;
        List<String> lines = Files.readAllLines(new File(System.getProperty("calls")).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // Replaced before splitting, so the URL can be used in any argument, JSON included.
            line = line.replace("{server}", "http://localhost:" + SERVER_PORT);
            System.out.println("> " + line);
            // The limit of 3 keeps the rest of the line whole in parts[2]. For example, "broadcast
            // a.b {"k": 1}" gives "broadcast", "a.b" and "{"k": 1}". Commands whose first argument
            // may contain spaces take it from the line itself.
            String[] parts = line.split("\\s+", 3);
            Activity top = stack.get(stack.size() - 1);
            // Touch and view commands run in the top Activity, so anything they start is looked
            // for there; everything else runs through the host, which is where modules start
            // Activities.
            current = Arrays.asList("click", "back", "press", "swipe", "type", "item").contains(parts[0]) ? top : calls.host;
            switch (parts[0]) {
                case "broadcast":
                    Intent broadcast = new Intent(parts[1]);
                    // Extras are optional; a bare "broadcast <action>" sends the intent with none.
                    putExtras(broadcast, new JSONObject(parts.length > 2 ? parts[2] : "{}"));
                    calls.host.sendBroadcast(broadcast);
                    break;
                case "click":
                    View view = view(top, parts[1]);
                    // A missing id name is already printed by view(), and the line then does
                    // nothing.
                    if (view != null) {
                        view.performClick();
                    }
                    break;
                case "back":
                    // "back dialog" presses back in the dialog only if some dialog has ever shown;
                    // otherwise, and for a bare "back", back goes to the top Activity.
                    if (parts.length > 1 && "dialog".equals(parts[1]) && ShadowDialog.getLatestDialog() != null) {
                        Dialog back = dialogOnTop();
                        if (back != null) {
                            back.onBackPressed();
                        }
                    } else {
                        top.onBackPressed();
                    }
                    break;
                case "tap":
                    // The text is everything after "tap", so it may contain spaces; it is looked
                    // for in the dialog on top if one shows.
                    View tapped = findText(onTop(top), parts.length > 1 ? line.substring(4).trim() : "");
                    if (tapped == null) {
                        System.out.println("no text " + line.substring(4).trim());
                    } else {
                        // Climbs to the nearest clickable ancestor; if none is clickable, the
                        // click goes to the outermost view reached.
                        while (!tapped.isClickable() && tapped.getParent() instanceof View) {
                            tapped = (View) tapped.getParent();
                        }
                        tapped.performClick();
                    }
                    break;
                case "press":
                    // Split in full, so the optional x and y reach press() as args[3] and args[4].
                    press(top, line.split("\\s+"));
                    break;
                case "shortcut":
                    boolean pinned = false;
                    // Each pinned shortcut with that id is printed and started with request code
                    // -1, so no result is handed back when it finishes.
                    for (ShortcutInfo shortcut : calls.host.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
                        if (shortcut.getId().equals(parts[1])) {
                            pinned = true;
                            System.out.println("shortcut " + shortcut.getId() + " [" + shortcut.getShortLabel() + "] " + describe(shortcut.getIntent()));
                            start(top, shortcut.getIntent(), -1);
                        }
                    }
                    if (!pinned) {
                        System.out.println("no shortcut " + parts[1]);
                    }
                    break;
                case "files":
                    // The folder is relative to the app's data directory; files are listed sorted
                    // by path, each with its size in bytes.
                    File folder = new File(calls.host.getApplicationInfo().dataDir, parts[1]);
                    if (!folder.isDirectory()) {
                        System.out.println("no folder " + parts[1]);
                        break;
                    }
                    try (Stream<Path> paths = Files.walk(folder.toPath())) {
                        for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile).sorted()::iterator) {
                            System.out.println("file " + parts[1] + "/" + folder.toPath().relativize(path) + " " + Files.size(path));
                        }
                    }
                    break;
                case "put":
                    // The folder, relative to the app's data directory, is made first; a file of
                    // the same name already there is replaced.
                    File into = new File(calls.host.getApplicationInfo().dataDir, parts[2]);
                    into.mkdirs();
                    Files.copy(new File(parts[1]).toPath(), new File(into, new File(parts[1]).getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    break;
                case "wait":
                    // Steps of 20 ms with a real sleep, so worker threads run while the looper
                    // clock moves on; "wait 50" takes three steps, 60 ms in all. Requests reaching
                    // the server are printed as they come.
                    for (long waited = 0; waited < Long.parseLong(parts[1]); waited += 20) {
                        Thread.sleep(20);
                        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
                        printRequests();
                    }
                    break;
                case "serve":
                    // Split with a limit again, so a body given inline keeps its spaces.
                    serve(line.split("\\s+", 3));
                    break;
                case "set":
                    // A missing value sets the property to the empty string.
                    System.setProperty(parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "location":
                    // The accuracy is fixed at 10. The clock runs on 3 s before the fix's time and
                    // elapsed-time stamps are taken, so those stamps are the clock's values after
                    // the wait.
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
                    // The click carries no view; only the position and the adapter's id for it.
                    list.performItemClick(null, position, list.getItemIdAtPosition(position));
                    break;
                case "install":
                    PackageInfo installed = new PackageInfo();
                    installed.packageName = parts[1];
                    shadowOf(calls.host.getPackageManager()).installPackage(installed);
                    break;
                case "keep":
                    // Looks through every answer of the run so far, not only the last one.
                    keep(new JSONArray(calls.answers));
                    break;
                case "frame":
                    frame(top, module);
                    break;
                case "screen":
                    screenshot(top);
                    break;
                case "js":
                    // The page is looked for in the dialog on top if one shows, else in the top
                    // Activity; with no arguments the method gets none.
                    js(onTop(top), parts[1], parts.length > 2 ? parts[2] : "[]");
                    break;
                case "crash":
                    // The message is everything after "crash".
                    crash(line.substring(5).trim());
                    break;
                case "downloads":
                    // Registers MediaDownloads under the media store's authority, so the app's
                    // inserts there reach it.
                    Robolectric.setupContentProvider(MediaDownloads.class, MediaStore.AUTHORITY);
                    break;
                case "vsync":
                    // Robolectric runs each display frame at once, so a callback that asks for every
                    // frame (a frame-rate monitor) never lets the looper idle: frames come with the
                    // clock, until "vsync off" (the dialogs' animations, drawn here, need Robolectric's).
                    ShadowChoreographer.setPaused(!"off".equals(parts[1]));
                    // The delay is set only when frames are paused; "vsync off" leaves the
                    // previous delay as it was.
                    if (!"off".equals(parts[1])) {
                        ShadowChoreographer.setFrameDelay(Duration.ofMillis(Long.parseLong(parts[1])));
                    }
                    break;
                case "swipe":
                    // parts[2] holds all the points, split up in swipe().
                    swipe(top, parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "pinch":
                    pinch(top, parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "sensor":
                    sensor(calls.host, line.split("\\s+"));
                    break;
                case "result":
                    // Does nothing unless an Activity of another app was started for a result
                    // since the last "result" line.
                    if (outsideStarter != null) {
                        if (parts.length > 2) {
                            // The optional file is written to the URI the starter put in
                            // EXTRA_OUTPUT before the result arrives, so the app finds it there.
                            writeOutput(outsideStarter, outsideIntent, parts[2]);
                        }
                        // The result carries no data intent, only the code.
                        shadowOf(outsideStarter).receiveResult(outsideIntent, Integer.parseInt(parts[1]), null);
                        outsideStarter = null;
                    }
                    break;
                case "nfc":
                    nfc(top, parts[1], parts.length > 2 ? parts[2].split("\\s+") : new String[0]);
                    break;
                case "metadata":
                    // what the device's media reader finds in a file; keys named after METADATA_KEY_*
                    JSONObject metadata = new JSONObject(parts.length > 2 ? parts[2] : "{}");
                    // Adds the file's absolute path to CameraDevice.Reader.DESCRIBED, the same
                    // path that the metadata below is registered under.
                    CameraDevice.Reader.DESCRIBED.add(new File(parts[1]).getAbsolutePath());
                    for (Iterator<String> keys = metadata.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        if (key.equals("FRAME")) {
                            firstFrame(new File(parts[1]).getAbsolutePath(), metadata.getString(key));
                            continue;
                        }
                        // Each key names a MediaMetadataRetriever constant read by reflection:
                        // "DURATION" becomes METADATA_KEY_DURATION. A key with no such field
                        // throws NoSuchFieldException and ends the run.
                        ShadowMediaMetadataRetriever.addMetadata(new File(parts[1]).getAbsolutePath(),
                                MediaMetadataRetriever.class.getField("METADATA_KEY_" + key).getInt(null), metadata.getString(key));
                    }
                    break;
                case "bind":
                    // parts[2] holds the action and the binder class, separated by whitespace.
                    bind(calls.host, parts[1], parts[2].split("\\s+"));
                    break;
                case "build":
                    // Build's static field of that name is set by reflection; a missing value sets
                    // it to the empty string.
                    ReflectionHelpers.setStaticField(Build.class, parts[1], parts.length > 2 ? parts[2] : "");
                    break;
                case "host":
                    System.out.println("host " + new JSONObject().put("userAgent", calls.webView.getSettings().getUserAgentString())
                            .put("publishHost", WebShare.getPublishHost()).put("privacyUpdateEnabled", WebShare.isPrivacyUpdateEnabled()));
                    break;
                default:
                    if (module == null) {
                        // The module class comes from -Dmodule and must be a UZModule subclass.
                        module = calls.module(Class.forName(System.getProperty("module")).asSubclass(UZModule.class));
                    }
                    // The JSON is the rest of the line after the method name, spaces included, or
                    // {} when the line has no argument.
                    calls.call(module, parts[0], parts.length > 1 ? line.substring(parts[0].length()).trim() : "{}");
            }
            // Runs after every line in this order: posted work first, then the server's requests,
            // then started or finished Activities, and then the dialog on top, which may come from
            // any of these.
            shadowOf(getMainLooper()).idle();
            printRequests();
            followActivities();
            followDialog();
        }
        // A last PNG of the host after all lines, and the server is stopped if a "serve" line
        // started it.
        screenshot(calls.host);
        if (server != null) {
            server.shutdown();
        }
    }

    /** The file's frames, the first (time 0) and any (time -1), are the image in the image file. */
    private static void firstFrame(String path, String image) {
        // The same bitmap is stored at both times, so a module asking for the first frame or for
        // any frame gets this image.
        Bitmap frame = BitmapFactory.decodeFile(image);
        ShadowMediaMetadataRetriever.addFrame(path, 0, frame);
        ShadowMediaMetadataRetriever.addFrame(path, -1, frame);
    }

    /** The other app writes the file to the intent's EXTRA_OUTPUT. */
    private static void writeOutput(Activity starter, Intent intent, String file) throws Exception {
        // The intent must carry a Uri in EXTRA_OUTPUT; the file's bytes are copied to the stream
        // the starter's resolver opens for it.
        try (OutputStream out = starter.getContentResolver().openOutputStream((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(new File(file).toPath(), out);
        }
    }

    private void printRequests() throws InterruptedException {
        // A zero timeout returns null at once when nothing is queued, so only requests already
        // received are printed and the loop never blocks.
        for (RecordedRequest request; server != null && (request = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            System.out.println("server got " + request.getMethod() + " " + request.getPath() + " "
                    + request.getHeaders().toMultimap() + " " + request.getBody().readUtf8());
        }
    }

    /**
     * Robolectric starts no GL thread: after background loads have had two seconds, each
     * GLSurfaceView's renderer is called here as its GL thread would (GL calls run, nothing is
     * drawn). Then the log lines the module wrote under its class name are printed.
     */
    private void frame(Activity top, UZModule module) throws Exception {
        // Twenty rounds of a real 100 ms sleep and an idle give background loads two seconds and
        // deliver whatever they post to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        View decor = top.getWindow().getDecorView();
        for (GLSurfaceView surface : views(decor, GLSurfaceView.class, new ArrayList<GLSurfaceView>())) {
            // GLSurfaceView keeps its renderer in a private field, read here by reflection.
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(surface);
            // A view not yet laid out reports 0, so the display's size is used in its place.
            int width = surface.getWidth() > 0 ? surface.getWidth() : top.getResources().getDisplayMetrics().widthPixels;
            int height = surface.getHeight() > 0 ? surface.getHeight() : top.getResources().getDisplayMetrics().heightPixels;
            // Called in a GL thread's order, created, then resized, then one frame; null stands in
            // for the GL objects the renderer would get.
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, width, height);
            renderer.onDrawFrame(null);
            System.out.println("frame " + renderer.getClass().getName() + " " + width + "x" + height + lookAt(renderer));
            shadowOf(getMainLooper()).idle();
        }
        for (AbsHotspotView spot : views(decor, AbsHotspotView.class, new ArrayList<AbsHotspotView>())) {
            // Only visible hotspot views that have a hotspot are printed, at their centre: a view
            // at x 100 that is 40 wide prints x 120.
            if (spot.getVisibility() == View.VISIBLE && spot.hotspot != null) {
                System.out.println("hotspot " + spot.hotspot.name + " at " + Math.round(spot.getX() + spot.getWidth() / 2f)
                        + "," + Math.round(spot.getY() + spot.getHeight() / 2f));
            }
        }
        // The module's log lines are those under the tag equal to its class's simple name; the
        // sublist skips the ones already printed.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(module.getClass().getSimpleName());
        for (ShadowLog.LogItem item : logs.subList(logsPrinted, logs.size())) {
            System.out.println("log " + item.msg);
        }
        logsPrinted = logs.size();
    }

    // Depth-first and parent before children, so out holds matches in layout order; the same list
    // is returned for chaining.
    private static <T> List<T> views(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** serve <status> <body, or @file>: the local server (started at the first) answers the next request so. */
    private void serve(String[] args) throws Exception {
        // The server starts at the first "serve" on the fixed port that the manifest's push server
        // URL names; later lines only queue more answers.
        if (server == null) {
            server = new MockWebServer();
            server.start(SERVER_PORT);
        }
        String body = args.length > 2 ? args[2] : "";
        MockResponse response = new MockResponse().setResponseCode(Integer.parseInt(args[1]));
        // A body starting with @ is read from that file as raw bytes, so binary bodies pass
        // unchanged.
        if (body.startsWith("@")) {
            response.setBody(new Buffer().write(Files.readAllBytes(new File(body.substring(1)).toPath())));
        } else {
            response.setBody(body);
        }
        server.enqueue(response);
    }

    /** press <view id name> <ms> [<x> <y>]: down at the view's centre, held ms, up at x, y (fractions of its size). */
    private static void press(Activity top, String[] args) {
        View view = view(top, args[1]);
        if (view == null) {
            return;
        }
        // Fractions are used only when both x and y are given; otherwise up is at the centre. On a
        // view 200 wide, "press btn 600 1 0.5" goes down at x 100 and up at x 200.
        float upX = view.getWidth() * (args.length > 4 ? Float.parseFloat(args[3]) : 0.5f);
        float upY = view.getHeight() * (args.length > 4 ? Float.parseFloat(args[4]) : 0.5f);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        // The press is held by moving the looper clock, so long-press timers posted on down fire
        // within the ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args[2])));
        long now = SystemClock.uptimeMillis();
        // A move to the release point comes before the up, so the view sees the finger travel
        // there.
        view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, upX, upY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    /** Creates the Activities that were started, and hands back the results of the finished ones. */
    private void followActivities() throws Exception {
        // Repeats until a pass changes nothing: each pass creates at most one started Activity and
        // removes finished ones. An Activity that a just-created one starts at once is therefore
        // found on a later pass, because current now points to the new one.
        boolean changed = true;
        while (changed) {
            changed = false;
            ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
            if (started != null) {
                start(current, started.intent, started.requestCode);
                changed = true;
            }
            for (Iterator<Activity> it = stack.iterator(); it.hasNext(); ) {
                Activity activity = it.next();
                // Index 0 is the host, which is never removed, even when finishing.
                if (activity.isFinishing() && stack.indexOf(activity) > 0) {
                    System.out.println("finished " + activity.getClass().getName() + " result "
                            + shadowOf(activity).getResultCode() + " " + describe(shadowOf(activity).getResultIntent()));
                    it.remove();
                    changed = true;
                    // The starter becomes current again, so what it starts next, for instance on
                    // receiving the result, is found.
                    current = starters.get(activity);
                    // A negative request code means the starter did not ask for a result, so
                    // nothing is handed back.
                    if (requestCodes.get(activity) >= 0) {
                        shadowOf(starters.get(activity)).receiveResult(startedIntents.get(activity),
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                        shadowOf(getMainLooper()).idle();
                    }
                }
            }
        }
    }

    private void start(Activity starter, Intent intent, int requestCode) throws Exception {
        // An intent that resolves to no Activity, or to one of another package, is only printed;
        // if a result was asked for, it is remembered for a later "result" line.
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
        // a copy: Robolectric gives the Activity's intent its component, and the starter's record of
        // the intent must stay as it was started
        Activity activity = Robolectric.buildActivity(type, new Intent(intent)).setup().get();
        // Lets the new Activity's posted work run before its texts are printed and its screen is
        // written.
        shadowOf(getMainLooper()).idle();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + type.getName() + " texts:" + texts);
        screenshot(activity);
        stack.add(activity);
        current = activity;
        starters.put(activity, starter);
        requestCodes.put(activity, requestCode);
        startedIntents.put(activity, intent);
    }

    /** The view of that id name in the Activity's window, or null, printed as "no view <id name>". */
    private static View view(Activity top, String idName) {
        // The id name is looked up among the Activity's package resources; an unknown name gives
        // id 0, and findViewById then returns null.
        View view = top.getWindow().getDecorView().findViewById(top.getResources().getIdentifier(idName, "id", top.getPackageName()));
        if (view == null) {
            System.out.println("no view " + idName);
        }
        return view;
    }

    /** A finger down at the first point, through the others, up at the last; x,y as parts of the view's size. */
    private static void swipe(Activity top, String idName, String points) {
        View view = view(top, idName);
        if (view == null) {
            return;
        }
        // x,y pairs separated by spaces, each a fraction of the view's size.
        String[] xy = points.trim().split("\\s+");
        long down = SystemClock.uptimeMillis();
        // The loop runs one step past the last point, and that step repeats the last point as the
        // up. "0.1,0.5 0.9,0.5" gives down at 0.1 width at time 0, a move to 0.9 at 20 ms and an
        // up there at 40 ms; a single point gives a down and an up at the same place.
        for (int i = 0; i <= xy.length; i++) {
            String[] point = xy[Math.min(i, xy.length - 1)].split(",");
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 20L * i, action,
                    Float.parseFloat(point[0]) * view.getWidth(), Float.parseFloat(point[1]) * view.getHeight(), 0);
            view.dispatchTouchEvent(event);
            // Recycled after dispatch, because each event comes from obtain().
            event.recycle();
        }
    }

    /** Two fingers down on the view's centre, apart by each distance in turn (parts of the view's width), then up. */
    private static void pinch(Activity top, String idName, String distances) {
        View view = view(top, idName);
        if (view == null) {
            return;
        }
        // Distances are fractions of the view's width; the fingers sit symmetrically about the
        // centre at half height.
        String[] apart = distances.trim().split("\\s+");
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        fingers[1].id = 1;
        at[0].y = at[1].y = view.getHeight() / 2f;
        // Puts pointer index 1 into the action, so the pointer down and up name the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        long down = SystemClock.uptimeMillis();
        // the first finger down, the second, a move to each distance, the second up, the first up
        for (int i = -2; i <= apart.length + 1; i++) {
            // The index is clamped, so the downs use the first distance and the ups use the last.
            float half = Float.parseFloat(apart[Math.max(0, Math.min(i, apart.length - 1))]) * view.getWidth() / 2;
            at[0].x = view.getWidth() / 2f - half;
            at[1].x = view.getWidth() / 2f + half;
            int action = i == -2 ? MotionEvent.ACTION_DOWN : i == -1 ? MotionEvent.ACTION_POINTER_DOWN | second
                    : i < apart.length ? MotionEvent.ACTION_MOVE : i == apart.length ? MotionEvent.ACTION_POINTER_UP | second : MotionEvent.ACTION_UP;
            MotionEvent event = MotionEvent.obtain(down, down + 20L * (i + 2), action, i == -2 || i > apart.length ? 1 : 2,
                    fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * sensor <type> <x> <y> <z> [<ms>]: the device's sensor (Sensor.TYPE_<type>, e.g. gyroscope)
     * reads x, y, z once, or every 10 ms for ms while the clock runs on (a gyroscope's turn).
     */
    private static void sensor(Activity host, String[] args) throws Exception {
        SensorManager manager = (SensorManager) host.getSystemService(Context.SENSOR_SERVICE);
        // The type name is upper-cased into a Sensor constant, so "gyroscope" becomes
        // TYPE_GYROSCOPE; the sensor must have been added at the start, or getDefaultSensor finds
        // none.
        Sensor sensor = manager.getDefaultSensor(Sensor.class.getField("TYPE_" + args[1].toUpperCase(Locale.ROOT)).getInt(null));
        float[] values = {Float.parseFloat(args[2]), Float.parseFloat(args[3]), Float.parseFloat(args[4])};
        // The duration is inclusive: "sensor gyroscope 0 0 1 100" sends 11 events 10 ms apart;
        // with no duration, one event is sent. Each event gets its own copy of the values.
        for (long ms = 0; ms <= (args.length > 5 ? Long.parseLong(args[5]) : 0); ms += 10) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(values.clone()).build());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** A panorama player's view once its image shows, in degrees: hlookat and vlookat as its setters take them, and fov. */
    private static String lookAt(GLSurfaceView.Renderer renderer) {
        // Only a PanoPlayer renderer whose model is ready gives numbers; any other renderer adds
        // nothing to the printed line.
        PanoModel model = renderer instanceof PanoPlayer ? ((PanoPlayer) renderer).model : null;
        if (model == null || !model.isModelReady()) {
            return "";
        }
        // Yaw is negated and wrapped into -180 to 180: a yaw of +90 degrees gives -90, and one of
        // -90 gives 90. Pitch is converted to degrees; fovy is printed as the model holds it.
        return String.format(Locale.ROOT, " hlookat %.1f vlookat %.1f fov %.1f",
                (-Math.toDegrees(model.yaw) % 360 + 540) % 360 - 180, Math.toDegrees(model.pitch), model.fovy);
    }

    /** The device's NFC: "on", "off", "none" (no NFC), or "tag <hex id> [Tech,...]": a tag held to it. */
    private static void nfc(Activity top, String what, String[] args) {
        // Every "nfc" line sets whether the hardware exists, so any line other than "none" brings
        // NFC back.
        ShadowNfcAdapter.setNfcHardwareExists(!what.equals("none"));
        if (what.equals("tag")) {
            // Tech names are separated by commas, with NfcA when none is given; a false return
            // from NfcDevice.holdTag is printed as no reader.
            if (!NfcDevice.holdTag(top, args[0], (args.length > 1 ? args[1] : "NfcA").split(","))) {
                System.out.println("no app reads NFC tags now");
            }
        } else if (!what.equals("none")) {
            // Only "on" enables the adapter; any other word, "off" included, disables it.
            shadowOf(NfcAdapter.getDefaultAdapter(top)).setEnabled(what.equals("on"));
        }
    }

    /** Prints the texts of the dialog on top and writes a PNG of it when they changed. */
    private void followDialog() throws Exception {
        // Runs after every line, so a dialog that stays on top is laid out, drawn and compared
        // each time; its PNG is written only when its texts changed.
        Dialog dialog = dialogOnTop();
        if (dialog == null) {
            return;
        }
        View root = dialog.getWindow().getDecorView();
        // The dialog's window is measured and laid out at the full display size before drawing.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        // Page switches animate on the clock: a first frame starts them, the next one after their
        // time ends them.
        Canvas frames = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // Two draws 500 ms apart on the looper clock: the first starts animations and the second
        // comes after they end.
        root.draw(frames);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        root.draw(frames);
        // Children removed during those animations would still be drawn and counted; clearing them
        // first keeps them out of the texts and the PNG.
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
        // Clears at every level, because a disappearing child may sit anywhere in the tree.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).clearDisappearingChildren();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endDisappearing(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The window on top: the dialog on top, else the top Activity's. */
    private static View onTop(Activity top) {
        Dialog shown = dialogOnTop();
        return shown != null ? shown.getWindow().getDecorView() : top.getWindow().getDecorView();
    }

    /** The last shown dialog that still shows (one that a dialog over it left), or null. */
    private static Dialog dialogOnTop() {
        // Searched from the most recent dialog back, so a dialog shown later but already closed
        // gives way to the one beneath it that still shows.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * js <method> <JSON array of arguments>: the script of the web page on top calls that method of
     * a JavaScript interface that the app added to it, on the WebView's bridge thread (a looper
     * thread of its own) as the engine does (an object or array goes as its JSON text, as the page's
     * JSON.stringify makes it); prints what the method returns. What the app hands back to the
     * page, PageWebView prints.
     */
    @SuppressWarnings("unchecked")
    private void js(View root, String method, String args) throws Exception {
        // Only the last visible WebView in the window is called; interfaces are read from the
        // shadow's private map by reflection.
        WebView page = topWebView(root);
        if (page == null) {
            System.out.println("no web page");
            return;
        }
        JSONArray values = new JSONArray(args);
        Field interfaces = ShadowWebView.class.getDeclaredField("javascriptInterfaces");
        interfaces.setAccessible(true);
        for (final Object bridge : ((Map<String, Object>) interfaces.get(shadowOf(page))).values()) {
            for (final Method called : bridge.getClass().getMethods()) {
                // A method is called only if it has the name, carries @JavascriptInterface and
                // takes exactly as many parameters as the array has items; the first such method
                // found is called.
                if (!called.getName().equals(method) || !called.isAnnotationPresent(JavascriptInterface.class)
                        || called.getParameterCount() != values.length()) {
                    continue;
                }
                final Object[] arguments = new Object[values.length()];
                for (int i = 0; i < arguments.length; i++) {
                    Object value = values.get(i);
                    // JSON null becomes Java null; a String parameter gets the value's text, so an
                    // object arrives as its JSON and 5 arrives as "5"; other parameters get the
                    // value as parsed.
                    arguments[i] = value == JSONObject.NULL ? null : called.getParameterTypes()[i] == String.class ? value.toString() : value;
                }
                // The bridge thread starts at the first "js" line and is reused for later ones.
                if (javaBridge == null) {
                    javaBridge = new HandlerThread("JavaBridge");
                    javaBridge.start();
                }
                final Object[] result = new Object[1];
                final CountDownLatch done = new CountDownLatch(1);
                new Handler(javaBridge.getLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            result[0] = called.invoke(bridge, arguments);
                        } catch (Exception e) {
                            // An exception from the method is printed as its cause, if it has one,
                            // in place of a return value.
                            result[0] = "thrown " + (e.getCause() != null ? e.getCause() : e);
                        }
                        done.countDown();
                    }
                });
                // The main looper is idled every 20 ms while the call runs, so a method that posts
                // to the main thread and waits on it can still finish.
                while (!done.await(20, TimeUnit.MILLISECONDS)) {
                    shadowOf(getMainLooper()).idle();
                }
                System.out.println("js " + method + " returned " + result[0]);
                return;
            }
        }
        System.out.println("no js method " + method);
    }

    /** The last shown WebView in the window. */
    private static WebView topWebView(View view) {
        // Hidden views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        WebView found = view instanceof WebView ? (WebView) view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView inner = topWebView(((ViewGroup) view).getChildAt(i));
            // A later child's WebView replaces an earlier one, so the last one in child order
            // wins, and a WebView nested inside the view wins over the view itself.
            found = inner != null ? inner : found;
        }
        return found;
    }

    /** crash <message>: an exception that the app's main thread does not catch goes to the thread's handler. */
    private static void crash(String message) {
        // Goes to the main thread's handler directly; with no handler of its own, the thread falls
        // back to the default handler that run installs.
        Thread main = getMainLooper().getThread();
        main.getUncaughtExceptionHandler().uncaughtException(main, new RuntimeException(message));
    }

    /** The first shown view whose text, trimmed, is the given one. */
    public static View findText(View view, String text) {
        // Depth-first: the first visible TextView whose trimmed text matches is returned, and
        // hidden subtrees are skipped.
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
        // Empty texts are left out, and so is everything under a view that is not visible.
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
        // The window's laid-out size when it has one; a window not yet laid out is measured and
        // laid out at the display's size first.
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
        // Drawn over white, so transparent parts of the window show white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File dir = new File("target/screens");
        dir.mkdirs();
        // The counter grows before use, so the first file is 01-<name>.png.
        File file = new File(dir, String.format("%02d-%s.png", ++screens, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }

    /** Copies each file that the answers name by its full path into target/outputs/: the app's folders go when the run ends. */
    private static void keep(Object value) throws Exception {
        // Walks objects and arrays recursively; only strings that start with "/" and name an
        // existing file are copied.
        if (value instanceof JSONObject) {
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                keep(((JSONObject) value).get(keys.next()));
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                keep(((JSONArray) value).get(i));
            }
        } else if (value instanceof String && ((String) value).startsWith("/") && new File((String) value).isFile()) {
            // Files are kept under their names alone, so two files with the same name overwrite
            // each other and the last one stays.
            File kept = new File("target/outputs", new File((String) value).getName());
            kept.getParentFile().mkdirs();
            Files.copy(new File((String) value).toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("kept " + kept);
        }
    }

    private static void bind(Activity host, String packageName, String[] actionAndBinder) throws Exception {
        // The package is installed first, and only an intent with this action and package is
        // answered by the binder.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(host.getPackageManager()).installPackage(info);
        Intent intent = new Intent(actionAndBinder[0]).setPackage(packageName);
        Class<?> type = Class.forName(actionAndBinder[1]);
        IBinder binder;
        try {
            // A binder class may take the host as a Context or have a no-argument constructor; the
            // Context constructor is tried first.
            binder = (IBinder) type.getConstructor(Context.class).newInstance(host);
        } catch (NoSuchMethodException e) {
            binder = (IBinder) type.newInstance();
        }
        shadowOf(host.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(packageName, actionAndBinder[1]), binder);
    }

    /**
     * The device's media player plays every file: as long as what the media reader finds in it
     * says ("metadata" lines), else as its MP3 frames last.
     */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        // The DataSource's private field holds the path or URI the player was given.
        String path = ReflectionHelpers.getField(source, "dataSource");
        // file:///<absolute path>, or file://<path from the working folder> (the examples' files)
        path = Uri.decode(path.replaceFirst("^file://", ""));
        MediaMetadataRetriever reader = new MediaMetadataRetriever();
        reader.setDataSource(path);
        String duration = reader.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // A duration from "metadata" lines comes first; otherwise the length is worked out from
        // the file's MP3 frames.
        int ms = duration != null ? Integer.parseInt(duration) : mp3Millis(new File(path));
        System.out.println("player " + path + " " + ms + " ms");
        // The second argument is 0 for the preparation delay.
        return new ShadowMediaPlayer.MediaInfo(ms, 0);
    }

    /** How long the MPEG-1 Layer III frames in the file last, in ms; 0 for none. */
    private static int mp3Millis(File file) {
        // Layer III bit rates in kbps and sample rates in Hz, picked by the header's index fields.
        int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] rates = {44100, 48000, 32000};
        long samples = 0;
        int rate = rates[0];
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            // Scans byte by byte for frame headers; a header must fit its 4 bytes inside the data.
            for (int i = 0; i + 4 <= data.length; ) {
                int bits = (data[i + 2] & 0xF0) >> 4;
                int rateIndex = (data[i + 2] >> 2) & 3;
                // A byte with no valid header (0xFF followed by 0xFA or 0xFB, a usable bit rate
                // and a known sample rate) is skipped, and the scan moves on one byte.
                if ((data[i] & 0xFF) != 0xFF || (data[i + 1] & 0xFE) != 0xFA || bits == 0 || bits == 15 || rateIndex == 3) {
                    i++;
                    continue;
                }
                rate = rates[rateIndex];
                // Jumps over the whole frame: at 128 kbps and 44100 Hz, 144000 * 128 / 44100 gives
                // 417 bytes, plus one when the padding bit is set.
                i += 144000 * kbps[bits] / rate + ((data[i + 2] >> 1) & 1);
                // Each Layer III frame holds 1152 samples.
                samples += 1152;
            }
        } catch (IOException e) {
            // An unreadable file counts as no frames.
            return 0;
        }
        // Uses the sample rate of the last frame found: 100 frames at 44100 Hz give 115200 * 1000
        // / 44100 = 2612 ms, and none give 0.
        return (int) (samples * 1000 / rate);
    }

    // Integers and booleans keep their types, and an array becomes a byte array with each item
    // cast: [1, 255] gives the bytes 1 and -1. Everything else, longs and doubles included, goes
    // as a string.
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
        // The URI form shows action, component and extras on one line; a missing intent prints
        // "null".
        return intent == null ? "null" : intent.toUri(0);
    }
}
