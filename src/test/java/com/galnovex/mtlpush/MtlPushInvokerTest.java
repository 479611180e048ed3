/*
 * Runs MtlPushInvoker under Robolectric through HostCalls. HostCalls invokes a module method by
 * name with a JSON string and collects each answer into a list that a test can wait on. A
 * MockWebServer answers the module's HTTP calls, and the tests check both the answers and the
 * requests it recorded, in order. setMake fakes the phone maker, which the assertions show decides
 * the reported vendor type and the channel a message arrives on. The server starts before each
 * test and shuts down after it.
 */
package com.galnovex.mtlpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.uzmap.pkg.HostCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MtlPushInvokerTest {

    /**
     * Each test instance gets its own server, and requests queue in arrival order, so successive
     * takeRequest calls read them in the order the module sent them.
     */
    private final MockWebServer server = new MockWebServer();
    private HostCalls calls;
    private MtlPushInvoker module;

    @Before
    public void setUp() throws Exception {
        // The reply is chosen by path, so any number of requests in any order gets an answer. Only
        // /push/token returns data, the token "user-token-1", which a test later expects as the
        // Authorization header of the next request.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/push/token")) {
                    return new MockResponse().setBody("{\"result\":\"success\",\"data\":{\"token\":\"user-token-1\",\"expiration\":\"7200\"}}");
                }
                return new MockResponse().setBody("{\"result\":\"success\"}");
            }
        });
        server.start();
        calls = new HostCalls();
        // The module is built through HostCalls, so it runs against calls.host, the context whose
        // broadcasts, package info and system services the tests read back.
        module = calls.module(MtlPushInvoker.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Maker and brand get the same string, so whichever field the module reads, it sees one value;
     * "Xiaomi" is expected back as type "xiaomi".
     */
    private void setMake(String make) {
        ShadowBuild.setManufacturer(make);
        ShadowBuild.setBrand(make);
    }

    /**
     * Registers user "u1" against a baseUrl ending in /push, so the module's requests land at
     * /push/token and /push/client/pushinfo. It waits for one answer because the answer can arrive
     * later than the call returns.
     */
    private List<JSONObject> setDeviceToken() throws Exception {
        List<JSONObject> answers = calls.call(module, "setDeviceToken",
                new JSONObject().put("userid", "u1").put("baseUrl", server.url("/push").toString()).toString());
        HostCalls.await(answers, 1);
        return answers;
    }

    @Test
    public void setDeviceToken_registersUserAndVendorTokenWithServerButNotWithoutUserid() throws Exception {
        setMake("Xiaomi");
        // Without a userid the call fails at once: the first answer, read without waiting, already
        // has status false, and no request reached the server.
        List<JSONObject> failed = calls.call(module, "setDeviceToken",
                new JSONObject().put("baseUrl", server.url("/push").toString()).toString());
        assertEquals(false, failed.get(0).getJSONObject("ret").getBoolean("status"));
        assertEquals(0, server.getRequestCount());

        JSONObject ret = setDeviceToken().get(0).getJSONObject("ret");

        assertEquals(true, ret.getBoolean("status"));
        assertEquals("xiaomi", ret.getString("type"));
        // Registration sends two requests in order: first the token request carrying the userid,
        // then pushinfo authorized with the token from the first reply. The 30-second timeout
        // keeps a missing request from hanging the test.
        RecordedRequest token = server.takeRequest(30, TimeUnit.SECONDS);
        assertEquals("/push/token", token.getPath());
        assertEquals("u1", new JSONObject(token.getBody().readUtf8()).getString("userid"));
        RecordedRequest pushInfo = server.takeRequest(30, TimeUnit.SECONDS);
        assertEquals("/push/client/pushinfo", pushInfo.getPath());
        assertEquals("user-token-1", pushInfo.getHeader("Authorization"));
        JSONObject body = new JSONObject(pushInfo.getBody().readUtf8());
        // The deviceToken sent to the server equals the token returned to the caller, and
        // deviceType equals the reported vendor type.
        assertEquals(ret.getString("token"), body.getString("deviceToken"));
        assertEquals("xiaomi", body.getString("deviceType"));
    }

    /** A message through each vendor's receiver or service reaches receiveNotice; a Huawei phone takes the HMS channel. */
    @Test
    public void receiveNotice_getsMessageOfEachVendorChannel() throws Exception {
        // Each row holds the maker, the broadcast action, the extra key that carries the payload,
        // and the payload expected back as the notice content; huawei and honor carry JSON text
        // under "data".
        String[][] vendors = {
                {"xiaomi", "com.xiaomi.mipush.RECEIVE_MESSAGE", "content", "mi content"},
                {"meizu", "com.meizu.flyme.push.intent.MESSAGE", "content", "meizu content"},
                {"vivo", "com.vivo.pushclient.action.RECEIVE", "message", "vivo content"},
                {"huawei", "com.huawei.push.action.MESSAGING_EVENT", "data", "{\"page\":\"huawei\"}"},
                {"honor", "com.hihonor.push.action.MESSAGING_EVENT", "data", "{\"page\":\"honor\"}"},
                {"oppo", "com.heytap.msp.push.RECEIVE_MCS_MESSAGE", "content", "oppo content"},
        };
        for (String[] vendor : vendors) {
            setMake(vendor[0]);
            assertEquals(vendor[0], setDeviceToken().get(0).getJSONObject("ret").getString("type"));
            // The callback is registered before the broadcast is sent, so it is in place when the
            // message arrives; its answer list fills later.
            List<JSONObject> notices = calls.call(module, "receiveNotice", "{\"callbaseName\":\"onPush\"}");

            // The id goes in under three keys, an int msgId and string messageID and messageId, so
            // one intent serves every vendor row.
            calls.host.sendBroadcast(new Intent(vendor[1]).putExtra(vendor[2], vendor[3])
                    .putExtra("msgId", 7).putExtra("messageID", "7").putExtra("messageId", "7"));
            HostCalls.await(notices, 1);

            JSONObject result = notices.get(0).getJSONObject("ret").getJSONObject("result");
            assertEquals("onPush", result.getString("mtl_callname"));
            JSONObject notice = result.getJSONObject("mtl_content").getJSONArray("notice").getJSONObject(0);
            // The vendor name is the assertion message, so a failure shows which channel broke.
            assertEquals(vendor[0], vendor[3], notice.getString("content"));
        }
    }

    @Test
    public void getNotice_drainsSavedMessages() throws Exception {
        // One message is saved, then read by type: 2 returns an empty notice, 1 returns the saved
        // message, and 3 afterwards finds nothing, so the type 1 read emptied what was stored.
        calls.call(module, "saveOffLineData", "{\"message\":{\"title\":\"kept\"}}");

        JSONObject notify = calls.call(module, "getNotice", "{\"type\":2}").get(0).getJSONObject("ret");
        assertEquals(0, notify.getJSONObject("notice").length());
        JSONObject first = calls.call(module, "getNotice", "{\"type\":1}").get(0).getJSONObject("ret");
        assertEquals("kept", first.getJSONObject("notice").getJSONArray("message").getJSONObject(0).getString("title"));
        JSONObject both = calls.call(module, "getNotice", "{\"type\":3}").get(0).getJSONObject("ret");
        assertEquals(0, both.getJSONObject("notice").length());
    }

    @Test
    public void removePush_unregistersVendorAndDeletesDeviceToken() throws Exception {
        setMake("OPPO");
        Context context = calls.host;
        // Robolectric's package info is changed in place, so the manifest metadata the module
        // reads changes without building a new context.
        Bundle metaData = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData;
        // Without a baseUrl in the manifest the call is answered as an error.
        metaData.remove("baseUrl");
        JSONObject noUrl = calls.call(module, "removePush", "{\"userid\":\"u1\",\"appkey\":\"push-appkey\"}").get(0).getJSONObject("ret");
        // The message is compared exactly, so changing the module's error text breaks this
        // assertion.
        assertEquals("baseUrl不能为空", noUrl.getString("message"));
        metaData.putString("baseUrl", server.url("/push").toString());
        String token = setDeviceToken().get(0).getJSONObject("ret").getString("token");
        // These two calls take the token and pushinfo requests from registration, so the next
        // takeRequest returns the DELETE.
        server.takeRequest(30, TimeUnit.SECONDS);
        server.takeRequest(30, TimeUnit.SECONDS);

        List<JSONObject> answers = calls.call(module, "removePush", "{\"userid\":\"u1\",\"appkey\":\"push-appkey\"}");
        // removePush gives two answers; the test waits for both but checks only the first status.
        HostCalls.await(answers, 2);

        assertEquals(true, answers.get(0).getJSONObject("ret").getBoolean("status"));
        RecordedRequest delete = server.takeRequest(30, TimeUnit.SECONDS);
        assertEquals("DELETE", delete.getMethod());
        // The query names the user, the appkey and the device token, which must equal the token
        // that registration returned.
        assertEquals("/push/client/pushinfo?userid=u1&appkey=push-appkey&devicetoken=" + token, delete.getPath());
    }

    @Test
    public void setChannel_createsChannelShowingBadges() throws Exception {
        List<JSONObject> answers = calls.call(module, "setChannel", "{\"channelId\":\"push\",\"channelName\":\"Push\"}");

        // A success answer is not enough: the channel must exist in NotificationManager with
        // badges allowed.
        assertEquals(true, answers.get(0).getJSONObject("ret").getBoolean("status"));
        NotificationManager manager = (NotificationManager) calls.host.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("push"));
        assertTrue(manager.getNotificationChannel("push").canShowBadge());
    }

    @Test
    public void setBadgeNumber_tellsLauncherTheCount() throws Exception {
        calls.call(module, "setBadgeNumber", "{\"count\":4}");

        // The latest broadcast is taken as the badge intent, so earlier broadcasts do not matter;
        // the count and the launcher class name travel as extras.
        List<Intent> sent = shadowOf(calls.host.getApplication()).getBroadcastIntents();
        Intent badge = sent.get(sent.size() - 1);
        assertEquals(AppShortCutUtil.ACTION_BADGE_COUNT_UPDATE, badge.getAction());
        assertEquals(4, badge.getIntExtra("badge_count", 0));
        assertEquals("com.uzmap.pkg.EntranceActivity", badge.getStringExtra("badge_count_class_name"));
    }
}
