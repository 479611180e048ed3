/*
 * Drives the shortcut module's createShortcut and createShortcut1 methods through HostCalls under
 * Robolectric, then checks the shortcuts the ShortcutManager has pinned. Each test builds a PNG
 * icon, either as a local file or served by a MockWebServer. It passes the params as a JSON string
 * and reads the JSON answers collected for the call. A pinned shortcut is found by the id of
 * package name, underscore and given name, and its intent is opened as an activity to check what a
 * tap would show. Native graphics mode lets Bitmap drawing and compression run for real.
 */
package com.galnovex.shortcutcreator;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutCreatorTest {

    /**
     * Rebuilt before every test together with the module it wraps, so no answers carry over
     * between tests.
     */
    private HostCalls calls;
    private ShortcutCreator module;

    @Before
    public void setUp() throws Exception {
        calls = new HostCalls();
        // Every later call passes this instance back into calls.call together with a method name
        // and a JSON string.
        module = calls.module(ShortcutCreator.class);
    }

    /**
     * A 48x48 solid red bitmap compressed to PNG. PNG is lossless, so the quality of 100 does not
     * change the bytes.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Writes the PNG to icon.png in the host's files dir and returns the absolute path, which is
     * the form a local icon param takes. A second call overwrites the same file.
     */
    private String iconFile() throws Exception {
        File file = new File(calls.host.getFilesDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png());
        }
        return file.getAbsolutePath();
    }

    /**
     * Matches the id the module gives a shortcut: package name + "_" + name, for example the
     * package name followed by "_Docs". On a miss it throws with the whole list, which makes a
     * wrong id easy to see.
     */
    private ShortcutInfo pinned(String name) {
        List<ShortcutInfo> shortcuts = calls.host.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        for (ShortcutInfo shortcut : shortcuts) {
            if (shortcut.getId().equals(calls.host.getPackageName() + "_" + name)) {
                return shortcut;
            }
        }
        throw new AssertionError("no pinned shortcut " + name + " in " + shortcuts);
    }

    @Test
    public void createShortcutPinsWebPageThatShowsTitleAndGoesBackButNotWithoutUrl() throws Exception {
        // The first call leaves out url. It must be answered with status "error" and a ret whose
        // status is false, and nothing may be pinned.
        List<JSONObject> failed = calls.call(module, "createShortcut",
                new JSONObject().put("name", "Docs").put("icon", iconFile()).toString());
        assertEquals("error", failed.get(0).getString("status"));
        assertFalse(failed.get(0).getJSONObject("ret").getBoolean("status"));
        assertTrue(calls.host.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());

        // Same name and icon, now with url and title, which is the accepted form.
        List<JSONObject> answers = calls.call(module, "createShortcut", new JSONObject()
                .put("name", "Docs").put("url", "https://example.com/docs").put("icon", iconFile())
                .put("title", "Docs page").toString());

        assertEquals("success", answers.get(0).getString("status"));
        ShortcutInfo shortcut = pinned("Docs");
        assertEquals("Docs", shortcut.getShortLabel().toString());
        // The shortcut's intent must open WebModule. It shows the title in wb_title and loads the
        // url into the WebView that is the first child of root.
        WebModule activity = (WebModule) HostCalls.open(shortcut.getIntent());
        assertEquals("Docs page", ((TextView) activity.findViewById(R.id.wb_title)).getText().toString());
        WebView web = (WebView) ((LinearLayout) activity.findViewById(R.id.root)).getChildAt(0);
        assertEquals("https://example.com/docs", shadowOf(web).getLastLoadedUrl());
        // A click on rl_back closes the page, seen here as the activity finishing.
        activity.findViewById(R.id.rl_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createShortcutDownloadsHttpIconAndWithoutTitleHidesTheTopBar() throws Exception {
        // The icon is an http URL, so the module has to fetch it from this server. One queued
        // response serves the first call.
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png())));
        server.start();
        try {
            calls.call(module, "createShortcut", new JSONObject().put("name", "Remote")
                    .put("url", "https://example.com").put("icon", server.url("/icon.png").toString()).toString());
            // The answer comes only after the download, so the test waits until calls.answers
            // holds one entry before reading it.
            HostCalls.await(calls.answers, 1);
            assertEquals("success", calls.answers.get(0).getString("status"));
            // Proves the icon was actually requested at the path that was given.
            assertEquals("/icon.png", server.takeRequest().getPath());
            WebModule activity = (WebModule) HostCalls.open(pinned("Remote").getIntent());
            // No title was passed, so the top bar must be GONE.
            assertEquals(View.GONE, activity.findViewById(R.id.rl_topbar).getVisibility());
            // Exactly one downloaded icon file is kept under shortcutIcons in the cache dir.
            assertEquals(1, new File(calls.host.getCacheDir(), "shortcutIcons").list().length);

            // An icon that cannot be downloaded is answered as an error.
            server.enqueue(new MockResponse().setResponseCode(404));
            calls.call(module, "createShortcut", new JSONObject().put("name", "Missing")
                    .put("url", "https://example.com").put("icon", server.url("/missing.png").toString()).toString());
            // This is the second answer overall, so it sits at index 1 of calls.answers.
            HostCalls.await(calls.answers, 2);
            assertEquals("error", calls.answers.get(1).getString("status"));
        } finally {
            // Shutting down in finally means a failed assertion still releases the server.
            server.shutdown();
        }
    }

    @Test
    public void createShortcut1PinsEntranceWithParams() throws Exception {
        // createShortcut1 takes no url. Its params value is a nested JSON object rather than a
        // string.
        List<JSONObject> answers = calls.call(module, "createShortcut1", new JSONObject().put("name", "Home")
                .put("icon", iconFile()).put("title", "Home").put("params", new JSONObject().put("page", "orders")).toString());

        assertEquals("success", answers.get(0).getString("status"));
        Intent intent = pinned("Home").getIntent();
        // This shortcut targets EntranceActivity. It carries the title extra and the params
        // serialized as a JSON string in appParam, which is parsed back here to read page.
        assertEquals(EntranceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Home", intent.getStringExtra("title"));
        assertEquals("orders", new JSONObject(intent.getStringExtra("appParam")).getString("page"));
    }
}
