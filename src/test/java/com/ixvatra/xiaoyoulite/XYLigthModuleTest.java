/*
 * Drives the assistant module under Robolectric against a MockWebServer whose URL serves as the
 * domain, so every request can be inspected with takeRequest. init merges test-specific keys into
 * a base set of tokens, ids and domain and calls initIxvaTra; tests call it first when they need
 * those session values. Network calls answer asynchronously and are awaited. Screen calls start
 * XYWebViewActivity, and its events arrive as later answers of the openIxvaTra call. The
 * stubs.speech system property supplies the text the recognizer hears.
 */
package com.ixvatra.xiaoyoulite;


import com.ixvatra.xiaoyoulite.activity.XYWebViewActivity;
import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XYLigthModuleTest {

    /**
     * One server per test instance, started in setUp and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private HostCalls calls;
    private XYLigthModule module;
    private String domain;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The domain carries the /iuap-aip-vpa path, so chat, welcome and cancel requests start
        // with it, while checkUpdate's path does not.
        domain = server.url("/iuap-aip-vpa").toString();
        calls = new HostCalls();
        module = calls.module(XYLigthModule.class);
        // Cleared so a value left by another test cannot make recognition succeed.
        System.clearProperty("stubs.speech");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Extra keys overwrite base keys of the same name. For example, {"bosTime":"4000"} adds
     * bosTime, while {} sends the base unchanged.
     */
    private void init(String extra) throws Exception {
        JSONObject params = new JSONObject("{\"token\":\"tk\",\"yhtAccessToken\":\"yht\",\"userid\":\"u1\",\"tenantid\":\"t1\",\"robotId\":\"r1\"}");
        params.put("domain", domain);
        JSONObject more = new JSONObject(extra);
        for (Iterator<String> keys = more.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, more.get(key));
        }
        calls.call(module, "initIxvaTra", params.toString());
    }

    @Test
    public void initIxvaTraKeepsTheParamsThatGetInitParamsGives() throws Exception {
        // bosTime 4000 comes back as given, while eosTime 1000 and appcode are filled in by the
        // module without being passed.
        init("{\"bosTime\":\"4000\",\"isDialog\":true}");
        JSONObject ret = calls.call(module, "getInitParams", "{}").get(0).getJSONObject("ret");
        assertEquals(domain, ret.getString("domain"));
        assertEquals("yht", ret.getString("yhtAccessToken"));
        assertEquals("4000", ret.getString("bosTime"));
        assertEquals("1000", ret.getString("eosTime"));
        assertEquals("diwork", ret.getString("appcode"));
        assertTrue(ret.getBoolean("isDialog"));
    }

    @Test
    public void requestChatPostsToTheDomainAndHandsTheAnswerBack() throws Exception {
        init("{}");
        server.enqueue(new MockResponse().setBody("{\"answer\":\"晴\"}"));
        // extendAttribute is a JSON string nested inside the JSON param, hence the double
        // escaping. It must still parse after it reaches the request body.
        JSONObject ret = HostCalls.await(calls.call(module, "requestChat", "{\"text\":\"天气\",\"extendAttribute\":\"{\\\"city\\\":\\\"bj\\\"}\"}"), 1)
                .get(0).getJSONObject("ret");
        assertTrue(ret.getBoolean("status"));
        assertEquals("晴", ret.getString("answer"));
        // Expects a POST to the chat path under the domain, with domainId and token headers and a
        // body that sends the text as msg beside the robotId from init.
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/iuap-aip-vpa/apppro/v2/robot/chat", request.getPath());
        assertEquals("yonapppro", request.getHeader("domainId"));
        assertEquals("tk", request.getHeader("token"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("天气", body.getString("msg"));
        assertEquals("r1", body.getString("robotId"));
        assertEquals("bj", new JSONObject(body.getString("extendAttribute")).getString("city"));
    }

    @Test
    public void requestWelcomeAndRequestCancelAnswerTheServerOrItsFailure() throws Exception {
        init("{}");
        server.enqueue(new MockResponse().setBody("{\"welcome\":\"你好\"}"));
        JSONObject ret = HostCalls.await(calls.call(module, "requestWelcome", "{}"), 1).get(0).getJSONObject("ret");
        assertEquals("你好", ret.getString("welcome"));
        RecordedRequest request = server.takeRequest();
        assertEquals("/iuap-aip-vpa/apppro/v2/listAllWelcomeAndHelp", request.getPath());
        assertEquals("yonapppro", request.getHeader("domainId"));

        // A 500 response is answered with status false and msg "HTTP 500" in place of a body.
        server.enqueue(new MockResponse().setResponseCode(500));
        ret = HostCalls.await(calls.call(module, "requestCancel", "{}"), 1).get(0).getJSONObject("ret");
        assertFalse(ret.getBoolean("status"));
        assertEquals("HTTP 500", ret.getString("msg"));
        assertEquals("/iuap-aip-vpa/apppro/v2/robot/forget", server.takeRequest().getPath());
    }

    @Test
    public void checkUpdateAsksTheDomainsCarlist() throws Exception {
        init("{}");
        server.enqueue(new MockResponse().setBody("{\"data\":[]}"));
        JSONObject ret = HostCalls.await(calls.call(module, "checkUpdate", "{\"modelId\":\"m1\",\"version\":\"2\"}"), 1).get(0).getJSONObject("ret");
        assertTrue(ret.getBoolean("status"));
        RecordedRequest request = server.takeRequest();
        // The carlist path replaces the domain's path and adds type=1 plus the given modelId and
        // version. Here the yht token is sent in the yht_access_token header.
        assertEquals("/iuap-yonbuilder-mobile/vpa/carlist?type=1&modelId=m1&version=2", request.getPath());
        assertEquals("yht", request.getHeader("yht_access_token"));
    }

    /**
     * A zip holding a single entry, vpah5/index.html.
     */
    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("vpah5/index.html"));
            out.write("<p>h5</p>".getBytes("UTF-8"));
            out.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void getH5ZipDownloadsOrAnswersTheFailureAndUnZipUnpacksIntoTheModelsFolder() throws Exception {
        // getH5Zip runs without init. The URL /pkg/vpah5?v=3 is saved as ixvatraLight/vpah5.zip,
        // taking the last path segment without the query.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip())));
        JSONObject ret = HostCalls.await(calls.call(module, "getH5Zip", "{\"urlPath\":\"" + server.url("/pkg/vpah5?v=3") + "\"}"), 1)
                .get(0).getJSONObject("ret");
        assertTrue(ret.getBoolean("status"));
        String zipPath = ret.getString("path");
        assertEquals(new File(calls.host.getFilesDir(), "ixvatraLight/vpah5.zip").getPath(), zipPath);

        // type 1 with modelId m1 and version 1.0 unpacks into ixvatraLight/m1/1.0 and keeps the
        // entry's own vpah5 folder.
        ret = HostCalls.await(calls.call(module, "unZip", "{\"zipPath\":\"" + zipPath + "\",\"type\":1,\"modelId\":\"m1\",\"version\":\"1.0\"}"), 1)
                .get(0).getJSONObject("ret");
        assertTrue(ret.getBoolean("status"));
        assertTrue(new File(ret.getString("path"), "vpah5/index.html").isFile());
        assertTrue(ret.getString("path").endsWith("ixvatraLight/m1/1.0"));

        // A modelId of ../.. would climb out of the models folder, and the call is answered with
        // status false.
        ret = HostCalls.await(calls.call(module, "unZip", "{\"zipPath\":\"" + zipPath + "\",\"type\":1,\"modelId\":\"../..\",\"version\":\"x\"}"), 1)
                .get(0).getJSONObject("ret");
        assertFalse(ret.getBoolean("status"));

        // The URL is captured before shutdown. Once the server is down the download fails and is
        // answered with status false.
        String url = server.url("/pkg/vpah5.zip").toString();
        server.shutdown();
        ret = HostCalls.await(calls.call(module, "getH5Zip", "{\"urlPath\":\"" + url + "\"}"), 1).get(0).getJSONObject("ret");
        assertFalse(ret.getBoolean("status"));
    }

    private XYWebViewActivity openedScreen() throws Exception {
        // openIxvaTra uses a plain start, so the intent comes from getNextStartedActivity.
        return (XYWebViewActivity) HostCalls.open(shadowOf(calls.host).getNextStartedActivity());
    }

    @Test
    public void openIxvaTraShowsThePageAndItsCallbackGetsThePagesEvents() throws Exception {
        init("{}");
        List<JSONObject> events = calls.call(module, "openIxvaTra", "{}");
        XYWebViewActivity screen = openedScreen();
        // With no downloaded page present, the page bundled in the app's assets is loaded.
        assertEquals("file:///android_asset/res_vpa/widget/vpah5/index.html", shadowOf(screen.mWebView).getLastLoadedUrl());
        assertTrue(screen.findViewById(R.id.root) != null);

        // Both notifications come back as events of the openIxvaTra call, message first and then
        // action. The close_xywebmodule action also finishes the screen.
        calls.call(module, "notifyToH5", "{\"message\":\"m\"}");
        calls.call(module, "notifyToYouzone", "{\"action\":\"close_xywebmodule\",\"data\":{\"k\":1}}");
        assertEquals("vpa-message", events.get(0).getJSONObject("ret").getString("eventType"));
        JSONObject action = events.get(1).getJSONObject("ret");
        assertEquals("vpa-action", action.getString("eventType"));
        assertEquals(1, action.getJSONObject("data").getInt("k"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void openIxvaTraInDialogModeShowsTheDownloadedPageInTheLowerPart() throws Exception {
        // An empty index.html under ixvatraLight/vpah5 counts as downloaded and is loaded instead
        // of the asset page.
        File page = new File(calls.host.getFilesDir(), "ixvatraLight/vpah5/index.html");
        page.getParentFile().mkdirs();
        page.createNewFile();
        init("{\"isDialog\":true,\"dialogHeightRatio\":0.4}");
        calls.call(module, "openIxvaTra", "{}");
        XYWebViewActivity screen = openedScreen();
        assertEquals("file://" + page.getAbsolutePath(), shadowOf(screen.mWebView).getLastLoadedUrl());
        int screenHeight = screen.getResources().getDisplayMetrics().heightPixels;
        // dialogHeightRatio 0.4 sets mDialogVg to screen height times 0.4, truncated to int. For
        // example, 800 px gives 320.
        assertEquals((int) (screenHeight * 0.4), screen.findViewById(R.id.mDialogVg).getLayoutParams().height);
        // closeXY answers with status true and finishes the open screen.
        assertTrue(calls.call(module, "closeXY", "{}").get(0).getJSONObject("ret").getBoolean("status"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void startRecordingAnswersWhatWasHeardOrTheFailure() throws Exception {
        init("{}");
        // Setting the property makes the recognizer hear this text.
        System.setProperty("stubs.speech", "明天天气");
        List<JSONObject> answers = calls.call(module, "startRecording", "{}");
        // Within the same call's answers, the start event comes first and the result second.
        assertEquals("start", answers.get(0).getJSONObject("ret").getString("eventType"));
        JSONObject result = answers.get(1).getJSONObject("ret");
        assertEquals("recognizerSuccess", result.getString("eventType"));
        assertEquals("明天天气", result.getString("resultText"));

        System.clearProperty("stubs.speech");
        answers = calls.call(module, "startRecording", "{}");
        JSONObject failure = answers.get(1).getJSONObject("ret");
        assertEquals("recognizerFailure", failure.getString("eventType"));
        // status here is the string "false", not a boolean.
        assertEquals("false", failure.getString("status"));
    }

    @Test
    public void startSpeakingAnswersAndTellsTheScreenWhenDone() throws Exception {
        init("{}");
        List<JSONObject> events = calls.call(module, "openIxvaTra", "{}");
        // startSpeaking answers true at once. The end of speech reaches the openIxvaTra callback
        // as speakEnd, even though the screen is never built here.
        assertTrue(calls.call(module, "startSpeaking", "{\"text\":\"你好\"}").get(0).getJSONObject("ret").getBoolean("status"));
        assertEquals("speakEnd", events.get(0).getJSONObject("ret").getString("eventType"));
    }
}
