/*
 * Drives SLMAPIBridge against a MockWebServer on the loopback address, queueing replies in the
 * order the bridge sends its requests and reading the recorded requests back in that same order.
 * signIn performs the session POST and user fetch that every test starts from. The tests then
 * cover a parsed GET list, a JSON POST that accepts only 201, a 401 that triggers a new sign-in
 * and a retry, and following a Link header to the next page. Results are waited on with
 * waitAndGetResult; sign-in is waited on with a latch released by the connection callback.
 */
package com.jalladex.studentlifemobileapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.PaginatedResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.PlainTextResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.UserNotificationGetRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bridge against a loopback server: session auth, parsing, codes, re-auth, pagination. */
@RunWith(RobolectricTestRunner.class)
public class SLMAPIBridgeTest {

    /**
     * Reply for the user fetch that follows each session POST, used by signIn and again after the
     * new sign-in in the 401 test.
     */
    private static final String USER = "{\"id\":7,\"username\":\"ann\",\"firstname\":\"Ann\",\"lastname\":\"Lee\",\"school_id\":1,\"school_persona_id\":2,\"status\":1,"
            + "\"avatar_url\":\"\",\"avatar_thumb_url\":\"\",\"cover_photo_url\":\"\",\"jid\":\"ann\",\"looking_for\":\"\",\"jid_pass\":\"p\",\"academic_year\":\"\","
            + "\"member_position\":\"\",\"temp_password\":\"\",\"student_identifier\":\"\"}";
    private static final String MD5_PW = "0cc175b9c0f1b6a831c399e269772661"; // md5("a")

    private MockWebServer server;
    private SLMAPIBridge bridge;
    /**
     * Released once, on the first connection state 2. The count stays at zero afterward, so only
     * the first sign-in is actually awaited through it.
     */
    private final CountDownLatch connected = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick any free port.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        String base = server.url("/").toString();
        // server.url("/") ends with a slash, which is cut off so that paths such as
        // /session/?ver=1.0 join the base without a double slash. "1.0" reappears as the ver query
        // value, and "KEY" appears in the OToke header.
        bridge = new SLMAPIBridge(new SLMAPIBridgeProperties(base.substring(0, base.length() - 1), 1L, "1.0", "KEY"), new SLMAPICallBack() {
            @Override public void connectionErrorOccurred(int errorCode, Object data) {}
            @Override public void connectionStateChanged(byte state, User user, boolean userChanged) { if (state == 2) connected.countDown(); }
            @Override public void networkErrorOccurred() {}
            @Override public void userRestrictedErrorOccurred() {}
            @Override public void userVerifyErrorOccurred() {}
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void signIn() throws Exception {
        // Two replies in call order: the 201 session reply carrying id S1, then the user. The
        // second request must already carry OSess S1.
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"id\":\"S1\"}"));
        server.enqueue(new MockResponse().setBody(USER));
        bridge.connect(null, null, null, "ann@campus.example", "a");
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        RecordedRequest auth = server.takeRequest();
        assertEquals("POST", auth.getMethod());
        assertEquals("/session/?ver=1.0", auth.getPath());
        assertEquals("OToke KEY:ann@campus.example:" + MD5_PW, auth.getHeader("Authorization"));
        assertEquals("OSess S1", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void signInKeepsSessionAndListIsParsed() throws Exception {
        signIn();
        server.enqueue(new MockResponse().setBody("[{\"name\":\"Events\",\"active_icon_url\":\"a\",\"inactive_icon_url\":\"i\",\"notification_types\":[1,2]}]"));
        GetRequestCallBack<ResourcesListResource<UserNotificationCategory>> cb = new GetRequestCallBack<>();
        bridge.getUserNotificationCategories(cb);
        SLMAPIRequestResult<ResourcesListResource<UserNotificationCategory>> result = cb.waitAndGetResult();
        assertEquals("Events", result.resource.resourcesList.get(0).name);
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        // Only the prefix is checked, because the lang value after it is not fixed by this test.
        assertTrue(get.getPath().startsWith("/user_notification_category/?ver=1.0&lang="));
        assertEquals("OSess S1", get.getHeader("Authorization"));
    }

    @Test
    public void postSendsJsonBodyAndTakes201Only() throws Exception {
        signIn();
        server.enqueue(new MockResponse().setResponseCode(201));
        server.enqueue(new MockResponse().setResponseCode(200));
        PostRequestCallBack<PlainTextResource> ok = new PostRequestCallBack<>();
        // The ampersand in the message checks that the text reaches the JSON body unchanged.
        bridge.postReportUser(12L, 3, "spam & more", ok);
        assertEquals(201, ok.waitAndGetResult().getHttpResponseCode());
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertTrue(post.getHeader("Content-Type").startsWith("application/json"));
        JSONObject body = new JSONObject(post.getBody().readUtf8());
        assertEquals(12L, body.getLong("user_id"));
        assertEquals(3, body.getInt("reason_code"));
        assertEquals("spam & more", body.getString("reason_message"));

        PostRequestCallBack<PlainTextResource> wrongCode = new PostRequestCallBack<>();
        bridge.postReportUser(12L, 3, null, wrongCode);
        SLMAPIRequestResult<PlainTextResource> r = wrongCode.waitAndGetResult();
        assertEquals(200, r.getHttpResponseCode());
        // The 200 code is kept in the result but the resource stays null, since only 201 counts as
        // success for this POST.
        assertNull(r.resource);
    }

    @Test
    public void unauthorizedSignsInAgainAndRetries() throws Exception {
        signIn();
        // Four replies in order: the 401 for the first attempt, a new session S2, the user again,
        // then the empty list for the retry.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"id\":\"S2\"}"));
        server.enqueue(new MockResponse().setBody(USER));
        server.enqueue(new MockResponse().setBody("[]"));
        GetRequestCallBack<ResourcesListResource<UserNotificationCategory>> cb = new GetRequestCallBack<>();
        bridge.getUserNotificationCategories(cb);
        // The callback sees only the retried request's 200, never the 401.
        assertEquals(200, cb.waitAndGetResult().getHttpResponseCode());
        // Recorded requests come back in send order: the failed GET with the old session, the new
        // session POST, the user fetch, then the retry with S2.
        assertEquals("OSess S1", server.takeRequest().getHeader("Authorization"));
        assertEquals("OToke KEY:ann@campus.example:" + MD5_PW, server.takeRequest().getHeader("Authorization"));
        assertEquals("/user/", server.takeRequest().getRequestUrl().encodedPath());
        RecordedRequest retry = server.takeRequest();
        assertTrue(retry.getPath().startsWith("/user_notification_category/"));
        assertEquals("OSess S2", retry.getHeader("Authorization"));
    }

    @Test
    public void paginatedListFollowsLinkHeader() throws Exception {
        signIn();
        // Notification template whose two %d slots take the same number, used as both id and
        // display text.
        String n = "{\"id\":%d,\"notification_type\":1,\"related_obj_id\":0,\"extra_obj_id\":0,\"display_text\":\"n%d\",\"content_updated_time_epoch\":0,\"read_at_epoch\":0}";
        String next = server.url("/user_notification/?page=2").toString();
        // The Link header lists prev before next, so the bridge must pick the rel="next" entry
        // rather than the first one.
        server.enqueue(new MockResponse().setBody("[" + String.format(n, 1, 1) + "]")
                .setHeader("Link", "<" + server.url("/user_notification/?page=0") + ">; rel=\"prev\", <" + next + ">; rel=\"next\""));
        server.enqueue(new MockResponse().setBody("[" + String.format(n, 2, 2) + "]"));
        GetRequestCallBack<PaginatedResourcesListResource<UserNotification>> first = new GetRequestCallBack<>();
        bridge.getUserNotifications(1, first);
        PaginatedResourcesListResource<UserNotification> page1 = first.waitAndGetResult().resource;
        assertEquals(1, page1.resourcesList.get(0).id);
        assertEquals(next, page1.nextLink);
        GetRequestCallBack<PaginatedResourcesListResource<UserNotification>> second = new GetRequestCallBack<>();
        // The second page is requested from the nextLink value, and the check below shows its path
        // is sent unchanged.
        bridge.getPaginatedResourceList(UserNotification.class, new UserNotificationGetRequestParamSet(page1.nextLink), second);
        assertEquals(2, second.waitAndGetResult().resource.resourcesList.get(0).id);
        // The first request carries the page number 1 passed to getUserNotifications, as &page=1.
        assertTrue(server.takeRequest().getPath().contains("&page=1"));
        assertEquals("/user_notification/?page=2", server.takeRequest().getPath());
    }
}
