/*
 * Checks that start registers the mtl bundle as the "mtl.js" script and unpacks a tns package, and
 * that WebShare serves that script and prepends it to matching pages. Further tests check that
 * module calls set the user agent, the publish host and the privacy flag, and that tns and
 * extension packages are fetched from a MockWebServer. start finishes its work in the background,
 * so tests poll the module's preferences with waitForPreference instead of reading files at once.
 * Network tests build their own server with a path-based dispatcher that serves small zips from
 * zipOf, and shut it down in finally.
 */
package com.galnovex.plugins.yonbuilder;

import com.deepe.sdk.RESRequest;
import com.deepe.sdk.RESResponse;
import com.deepe.sdk.WebShare;
import com.uzmap.pkg.HostCalls;
import com.uzmap.pkg.openapi.SuperWebview;
import com.uzmap.pkg.uzcore.uzmodule.ThirdManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The module's start runs once per class loader, so its results are read where the module keeps
 * them (the "yonbuilder" preferences), not from this test's folders.
 */
@RunWith(RobolectricTestRunner.class)
public class YonBuilderTest {

    private HostCalls calls;
    private YonBuilder module;

    @Before
    public void setUp() throws Exception {
        // A new HostCalls is made per test, but values that start stored in preferences carry over
        // between tests.
        calls = new HostCalls();
        module = calls.module(YonBuilder.class);
    }

    /** Waits for the value under the key in the module's preferences. */
    private String waitForPreference(String key, String value) throws InterruptedException {
        // stored starts empty, so the loop reads at least once. It stops when a non-empty value
        // appears (value null), when the value equals the wanted one, or after 30 seconds. On
        // timeout it returns the last read, possibly empty, and the caller's assertion fails.
        // Waiting for "tns-7" while an older id is stored keeps it polling.
        String stored = "";
        long end = System.currentTimeMillis() + 30000;
        while ((stored.isEmpty() || (value != null && !value.equals(stored))) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            stored = TnsGzipUpdateManager.getPreString(calls.host, key);
        }
        return stored;
    }

    private String mtlBundle() throws Exception {
        // The expected text is read straight from the asset widget/res/mtl.min.bundle, so tests
        // compare against the file's contents.
        return new String(readAll(calls.host.getAssets().open("widget/res/mtl.min.bundle")), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8192-byte chunks until read returns no bytes, then closes the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * Builds a zip with one entry in memory; closing the ZipOutputStream writes the central
     * directory before the bytes are taken.
     */
    private static Buffer zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // The bytes are wrapped in an okio Buffer because MockResponse.setBody takes a Buffer for
        // binary bodies.
        return new Buffer().write(bytes.toByteArray());
    }

    private static String body(RESResponse response) throws Exception {
        return new String(readAll(response.getStream()), StandardCharsets.UTF_8);
    }

    @Test
    public void startAppendsMtlAndUnpacksTns() throws Exception {
        String mtl = mtlBundle();
        // start has already run, so the script sits in ThirdManager under "mtl.js", and a new
        // SuperWebview's user agent ends with "APIAndroid".
        assertEquals(mtl, ThirdManager.getScripts().get("mtl.js"));
        assertTrue(new SuperWebview(calls.host, null).getSettings().getUserAgentString().endsWith("APIAndroid"));

        // With null as the wanted value, any non-empty path ends the wait.
        String tnsPath = waitForPreference(TnsGzipUpdateManager.TNS_ABS_PATH_KEY, null);
        assertTrue(tnsPath, tnsPath.endsWith("/files/galnovex/applet_mdf/iuap-tns/ucf-wh/share/"));
        assertTrue(new File(tnsPath, "tns.js").isFile());
    }

    @Test
    public void pathHandlerServesMtlOncePerPage() throws Exception {
        String mtl = mtlBundle();
        // A first request with an empty tag set gets the mtl body tagged "mtl.js". The same
        // request with "mtl.js" already in the set and true gets null, so the script is served
        // once per page. With false it is served anyway, and a remote https URL is not handled.
        RESResponse response = WebShare.handle(new RESRequest("file:///android_asset/widget/html/mtl.min.js", true,
                Collections.<String>emptySet()));
        assertEquals(mtl, body(response));
        assertEquals(Collections.singletonList("mtl.js"), response.getResTags());
        assertNull(WebShare.handle(new RESRequest("file:///android_asset/widget/html/mtl.js", true,
                Collections.singleton("mtl.js"))));
        assertTrue(WebShare.handle(new RESRequest("file:///android_asset/widget/html/mtl.js", false,
                Collections.singleton("mtl.js"))) != null);
        assertNull(WebShare.handle(new RESRequest("https://example.com/lib/mtl.js", true,
                Collections.<String>emptySet())));

        // A file named init.js under WorkBench/app in the files folder comes back with mtl
        // prepended: "start();" becomes mtl + "start();".
        File init = new File(calls.host.getFilesDir(), "WorkBench/app/init.js");
        init.getParentFile().mkdirs();
        Files.write(init.toPath(), "start();".getBytes(StandardCharsets.UTF_8));
        assertEquals(mtl + "start();", body(WebShare.handle(new RESRequest("file://" + init, true,
                Collections.<String>emptySet()))));

        String tnsPath = waitForPreference(TnsGzipUpdateManager.TNS_ABS_PATH_KEY, null);
        // The query string on tns.js does not stop the match; the unpacked file's body contains
        // "iuapTns".
        assertTrue(body(WebShare.handle(new RESRequest("file://" + tnsPath + "tns.js?v=2", true,
                Collections.<String>emptySet()))).contains("iuapTns"));
    }

    @Test
    public void setUserAgentAppendsToHost() throws Exception {
        calls.call(module, "setUserAgent", "{\"userAgent\":\"builder/2\"}");

        // The given agent is appended after a space.
        assertTrue(calls.webView.getSettings().getUserAgentString().endsWith(" builder/2"));
    }

    @Test
    public void saveDomainSetsPublishHost() throws Exception {
        calls.call(module, "saveDomain", "{\"domain\":\"https://publish.example\"}");

        assertEquals("https://publish.example", WebShare.getPublishHost());
    }

    @Test
    public void setConfigSetsPrivacyUpdate() throws Exception {
        calls.call(module, "setConfig", "{\"privacyUpdateEnabled\":false}");

        assertFalse(WebShare.isPrivacyUpdateEnabled());
    }

    @Test
    public void exclusiveInfoDownloadsNewestTns() throws Exception {
        final MockWebServer server = new MockWebServer();
        // Only the get_newest query for iuap-tns.share-fe and the zip it points to are answered;
        // every other path gets 404. The zip URL lies on the same server.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    if (request.getPath().startsWith("/esn-resource/mobile/resource/get_newest?resourceid=iuap-tns.share-fe")) {
                        return new MockResponse().setBody(new JSONObject().put("error_code", "0").put("data", new JSONObject()
                                .put("id", "tns-7").put("zipPath", "iuap-tns/ucf-wh/share/")
                                .put("zipdetailurl", server.url("/tns-7.zip").toString())).toString());
                    }
                    if (request.getPath().equals("/tns-7.zip")) {
                        return new MockResponse().setBody(zipOf("new.js", "newest();"));
                    }
                } catch (Exception e) {
                    // JSONException is checked and dispatch cannot throw it, so it is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        try {
            // Waits until start has unpacked tns, so the new download lands under a known path.
            String tnsPath = waitForPreference(TnsGzipUpdateManager.TNS_ABS_PATH_KEY, null);
            // The token is saved first; the tns query that follows setting the domain carries it
            // as yht_access_token.
            calls.call(module, "saveExclusiveYhtInfo", "{\"yht_access_token\":\"tok1\"}");
            calls.call(module, "saveExclusiveDomain", new JSONObject().put("data",
                    new JSONObject().put("iuapApcomFile", server.url("/").toString().replaceAll("/$", ""))).toString());

            // The test waits for the value "tns-7" itself, because the key may already hold an
            // older id.
            assertEquals("tns-7", waitForPreference("tns_zip_id", "tns-7"));
            // takeRequest without a timeout blocks until a request arrives; the first one is the
            // get_newest query.
            assertTrue(server.takeRequest().getPath().contains("&yht_access_token=tok1&"));
            assertEquals("iuap-tns/ucf-wh/share/", TnsGzipUpdateManager.getTnsZipPath(calls.host));
            // The new zip is unpacked into "tns" under the tns path, so new.js sits at tnsPath +
            // "tns".
            assertEquals("newest();", new String(Files.readAllBytes(new File(tnsPath + "tns", "new.js").toPath()),
                    StandardCharsets.UTF_8));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void loadExtendDownloadsOnlyNewerVersion() throws Exception {
        final MockWebServer server = new MockWebServer();
        final AtomicInteger downloads = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    // The "&" after ext1 makes the prefix match only resourceid ext1, not ext10.
                    if (request.getPath().startsWith("/esn-resource/mobile/resource/get_newest?resourceid=ext1&")) {
                        return new MockResponse().setBody(new JSONObject().put("error_code", "0").put("data", new JSONObject()
                                .put("version", "1.2.0").put("zipdetailurl", server.url("/ext1.zip").toString())).toString());
                    }
                    if (request.getPath().equals("/ext1.zip")) {
                        downloads.incrementAndGet();
                        return new MockResponse().setBody(zipOf("ext.js", "extend();"));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        try {
            // Without a resourceid, and before any domain is saved, the first answer has status
            // "error".
            List<JSONObject> missing = calls.call(module, "loadExtend", "{}");
            assertEquals("error", missing.get(0).getString("status"));

            calls.call(module, "saveExclusiveDomain", new JSONObject().put("data",
                    new JSONObject().put("iuapApcomFile", server.url("/").toString().replaceAll("/$", ""))).toString());
            JSONObject first = loadExtend();
            // The second call reports the same version while downloads stays 1, so version 1.2.0,
            // once present, is not fetched again.
            JSONObject second = loadExtend();

            assertEquals("1.2.0", first.getString("version"));
            assertEquals("extend();", new String(Files.readAllBytes(new File(first.getString("path"), "ext.js").toPath()),
                    StandardCharsets.UTF_8));
            assertEquals("1.2.0", second.getString("version"));
            assertEquals(1, downloads.get());
        } finally {
            server.shutdown();
        }
    }

    private JSONObject loadExtend() throws Exception {
        // The call answers later, so it waits for one answer; the whole answer is the failure
        // message if the status is not "success".
        JSONObject answer = HostCalls.await(calls.call(module, "loadExtend", "{\"resourceid\":\"ext1\"}"), 1).get(0);
        assertEquals(answer.toString(), "success", answer.getString("status"));
        return answer.getJSONObject("ret");
    }
}
