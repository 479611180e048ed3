/*
 * Tests the upload, export, config fetch and command paths against a local MockWebServer whose URL
 * is set as the report host. setUp resets the SDK, opens LogCat, starts the server, and stores its
 * URL with a user profile and request headers through ConfigStore.setConfig. Each test queues the
 * server's answers, starts the SDK call and then inspects the recorded requests. Progress is
 * observed through a listener that keeps every reported state and opens a latch on the finished
 * one: 3 on success, and 5 on a rejected upload or an empty range.
 */
package com.galnovex.mipm.sdk.request.progress;


import com.galnovex.mipm.sdk.CommandListener;
import com.galnovex.mipm.sdk.LogCat;
import com.galnovex.mipm.sdk.MipmTests;
import com.galnovex.mipm.sdk.command.CommandHandler;
import com.galnovex.mipm.sdk.request.ApiCallback;
import com.galnovex.mipm.sdk.request.ApiClient;
import com.galnovex.mipm.sdk.request.ApiResponse;
import com.galnovex.mipm.sdk.request.ConfigStore;
import com.galnovex.mipm.sdk.util.SettingsStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        MipmTests.reset();
        MipmTests.open();
        server.start();
        Map<String, Object> headers = new HashMap<>();
        headers.put("yht_access_token", "token-1");
        headers.put("tenantId", "t1");
        Map<String, Object> info = new HashMap<>();
        // url("/") gives the server's base URL with its chosen port, so the paths checked below
        // start at the root.
        info.put("reportHost", server.url("/").toString());
        info.put("userProfile", "user-1");
        info.put("requestHeader", headers);
        ConfigStore.setConfig(info);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        CommandHandler.setCommandListener(null);
        MipmTests.reset();
    }

    /** Every state the tracker reports, and a latch that opens on the last. */
    private static class States implements ProgressListener {
        /**
         * Written on whatever thread the tracker reports from, and read by the test after the
         * latch opens.
         */
        final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch done = new CountDownLatch(1);
        volatile ProgressStatus last;

        @Override
        public void onStatusChanged(ProgressStatus status) {
            states.add(status.state);
            // Only a finished status becomes last and opens the latch. Earlier states only go into
            // the list, so a test can check that 1 and 2 came before the final 3.
            if (status.finished) {
                last = status;
                done.countDown();
            }
        }
    }

    @Test
    public void theLastHourIsZippedAndPostedToTheReportHost() throws Exception {
        // One 200 answer is queued for the single upload. A line is logged and flushed first so
        // the last hour has data to zip.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        LogCat.i("uploaded line");
        MipmTests.flush();
        States states = new States();
        SyncManager.exportPending(new ProgressTracker(states));
        MipmTests.await(states.done);

        // 3 is the finished success state, and the intermediate states 1 and 2 must have been
        // reported on the way.
        assertEquals(3, states.last.state);
        assertTrue(states.states.contains(1));
        assertTrue(states.states.contains(2));
        // takeRequest waits up to 30 seconds and returns null on timeout, in which case the next
        // line fails with a NullPointerException rather than an assertion.
        RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
        assertEquals("/rest/v2/mobile/app/mipm/upload", request.getPath());
        assertEquals("token-1", request.getHeader("yht_access_token"));
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        // In the multipart body each field's quoted name is followed by CRLF CRLF and then its
        // value. So source must read proactively, st must read android, and the file part must
        // carry a filename ending in .zip.
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"source\"\r\n\r\nproactively"));
        assertTrue(body.contains("name=\"st\"\r\n\r\nandroid"));
        assertTrue(body.contains("name=\"file\"; filename=\""));
        assertTrue(body.contains(".zip\""));
    }

    @Test
    public void aRejectedUploadOrAnEmptyRangeEndsInStateFive() throws Exception {
        // The 401 answer is queued first, but the first export, made before anything is flushed,
        // must end in 5 without any request. The same answer then rejects the second export, which
        // does send, so the request count goes from 0 to 1.
        server.enqueue(new MockResponse().setBody("{\"code\":401}"));
        States empty = new States();
        SyncManager.exportPending(new ProgressTracker(empty));
        MipmTests.await(empty.done);
        assertEquals(5, empty.last.state);
        assertEquals(0, server.getRequestCount());

        LogCat.i("line");
        MipmTests.flush();
        States rejected = new States();
        SyncManager.exportPending(new ProgressTracker(rejected));
        MipmTests.await(rejected.done);
        assertEquals(5, rejected.last.state);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aRangeIsExportedToDownloads() throws Exception {
        LogCat.w("exported line");
        MipmTests.flush();
        States states = new States();
        long now = System.currentTimeMillis();
        // The range runs from a minute before now to a second after, which covers the line just
        // flushed. No server answer is queued for this export.
        SyncManager.exportLatestWithContext(RuntimeEnvironment.getApplication(), now - 60000, now + 1000, new ProgressTracker(states));
        MipmTests.await(states.done);
        assertEquals(3, states.last.state);
    }

    @Test
    public void fetchConfigStoresDebugEnableAndTheFeatureFlags() throws Exception {
        // The answer turns debugEnable off and sets only logEnable and cpuEnable. The callback
        // stores it only when it counts as successful, so the checks below also prove that code
        // 200 was read as success.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"debugEnable\":false,"
                + "\"funcSetting\":{\"logEnable\":true,\"cpuEnable\":true}}}"));
        final CountDownLatch done = new CountDownLatch(1);
        ApiClient.fetchConfig(new ApiCallback(true) {
            @Override
            public void onResponse(ApiResponse response) {
                if (response.isSuccessful()) {
                    SettingsStore.getInstance().setUserConfig(response);
                }
                done.countDown();
            }
        }, false);
        MipmTests.await(done);

        RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
        assertEquals("/rest/v2/mobile/app/mipm/getConfig", request.getPath());
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("android", body.getString("st"));
        // di must be a string of exactly 16 characters; its content is not checked.
        assertEquals(16, body.getString("di").length());
        assertFalse(SettingsStore.getInstance().isDebugEnabled());
        ApiResponse stored = SettingsStore.getInstance().getUserConfig();
        // memEnable is absent from funcSetting, so memInfoEnabled must come out false.
        assertTrue(stored.logInfoEnabled);
        assertTrue(stored.cpuInfoEnabled);
        assertFalse(stored.memInfoEnabled);
    }

    @Test
    public void commandsSyncOrSwitchWebViewDebugging() throws Exception {
        // Two answers are queued, one for each sync: command 1 given as a prefixed string and
        // command 2 given as a map with a command key.
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        server.enqueue(new MockResponse().setBody("{\"code\":200}"));
        LogCat.i("line");
        MipmTests.flush();
        // Both command forms must return true and must each reach the server, so both takeRequest
        // calls must return a request.
        assertTrue(LogCat.onCommand("MIPM:COMMAND:1"));
        Map<String, Object> lastDay = new HashMap<>();
        lastDay.put("command", 2);
        assertTrue(LogCat.onCommand(lastDay));
        assertNotNull(server.takeRequest(30, TimeUnit.SECONDS));
        assertNotNull(server.takeRequest(30, TimeUnit.SECONDS));

        final List<Object> debugging = new ArrayList<>();
        // The listener records the argument of each command that reaches it and returns false, yet
        // onCommand must still return true for 3 and 4.
        CommandHandler.setCommandListener(new CommandListener() {
            @Override
            public boolean onCommand(int type, Object args) {
                debugging.add(args);
                return false;
            }
        });
        assertTrue(LogCat.onCommand("MIPM:COMMAND:3"));
        assertTrue(LogCat.onCommand("MIPM:COMMAND:4"));
        assertFalse(LogCat.onCommand("MIPM:COMMAND:9"));
        // Command 3 must pass true and command 4 false, in that order. Command 9 must not reach
        // the listener at all, since the list holds only two entries.
        assertEquals(java.util.Arrays.<Object>asList(true, false), debugging);
    }
}
