/*
 * Tests LeyoSDK init, login and online-time reporting against a fresh GameServer for each test.
 * setUp resets the SDK singletons and makes an Activity; each test then drives the SDK and
 * inspects the requests the server recorded through lastRequest, or the tokens, cids, events and
 * online totals it kept.
 */
package com.vellalia.sdk.core;

import static com.vellalia.sdk.TestSupport.freshSdk;
import static com.vellalia.sdk.TestSupport.initAndLogin;
import static com.vellalia.sdk.TestSupport.initSdk;
import static com.vellalia.sdk.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.tracking.LeyoTracking;
import com.vellalia.sdk.core.utils.Md5Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LeyoSDKTest {
    private GameServer mServer;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        // Each test gets new SDK singletons and a new server, so requests and logins do not carry
        // over.
        mServer = freshSdk();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Scans from newest to oldest and compares paths without regard to case, since paths differ in
     * case, such as "/api/v1.index/params" and "/api/v1.Index/login"; returns null if no request
     * matches.
     */
    private GameServer.Request lastRequest(String path) {
        List<GameServer.Request> requests = mServer.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).path().equalsIgnoreCase(path)) {
                return requests.get(i);
            }
        }
        return null;
    }

    @Test
    public void initSendsASignedConfigRequestAndAnswersTheRealNameType() throws Exception {
        // "true 2" means init succeeded, with real-name type 2 for this known app.
        assertEquals("true 2", initSdk(mActivity, new LeyoInitParam("demo-app-1001", "did-1", "test")));

        JSONObject body = new JSONObject(lastRequest("/api/v1.index/params").body());
        // The expected sign is the MD5 of appid, channel and timestamp joined as key=value with &,
        // in that order, followed by the secret text; the timestamp is read back from the body
        // because it changes on each run.
        assertEquals(Md5Util.md5("appid=demo-app-1001&channel=test&timestamp=" + body.getString("timestamp") + "YOUR_SIGN_SECRET"),
                body.getString("sign"));
        LeyoCore core = LeyoCore.getInstance();
        assertTrue(core.isInitSDK());
        assertEquals("demo-app-1001", core.getAppId());
        assertEquals("did-1", core.getDid());
        assertEquals("1.1.3", core.getVersion());
        assertFalse(core.getOaid().isEmpty());
        // The user agent must be a real value, not the text "null" that concatenating a null would
        // produce.
        assertNotEquals("null", core.getUserAgent());
    }

    @Test
    public void initWithoutParamOrAppIdFailsAndAnUnknownAppGetsType1() {
        // A null param and an empty appid both answer "false 1" and leave the SDK uninitialised.
        assertEquals("false 1", initSdk(mActivity, null));
        assertEquals("false 1", initSdk(mActivity, new LeyoInitParam("", "did-1", "test")));
        assertFalse(LeyoCore.getInstance().isInitSDK());

        // An appid the server does not know still initialises, but with type 1.
        assertEquals("true 1", initSdk(mActivity, new LeyoInitParam("no-such-app", "did-1", "test")));
        // The server knows no such app, so it refuses the login too.
        int before = mServer.requests().size();
        LeyoSDK.getInstance().login(2);
        // The login request is sent; one more idle after it arrives lets the refusal reach the
        // main thread before isLogin is checked.
        runUntil(() -> mServer.requests().size() > before);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LeyoGameServerLogin.getInstance().isLogin());
    }

    @Test
    public void loginKeepsTheServersToken() throws Exception {
        initAndLogin(mActivity);

        GameServer.Request login = lastRequest("/api/v1.Index/login");
        JSONObject body = new JSONObject(login.body());
        assertEquals(LeyoGameServerLogin.getInstance().getUid(), body.getString("uid"));
        // realname_type carries the 2 passed to login.
        assertEquals(2, body.getInt("realname_type"));
        assertEquals(LeyoCore.getInstance().getOaid(), body.getString("oaid"));
        // The appid travels as a header as well as in the signed init body.
        assertEquals("demo-app-1001", login.headers().get("X-LEYO-APP-ID"));
        assertFalse(LeyoCore.getInstance().getLoginToken(mActivity).isEmpty());
    }

    @Test
    public void loginBeforeInitSendsNothing() {
        int before = mServer.requests().size();
        LeyoSDK.getInstance().login(2);
        LeyoSDK.getInstance().lyLogin("cid-7");
        shadowOf(Looper.getMainLooper()).idle();

        // Before init neither login kind sends a request.
        assertEquals(before, mServer.requests().size());
        assertFalse(LeyoGameServerLogin.getInstance().isLogin());
    }

    @Test
    public void unionLoginKeepsItsCidOnLaterRequests() throws Exception {
        initSdk(mActivity, new LeyoInitParam("demo-app-1001", "did-1", "test"));
        LeyoSDK.getInstance().lyLogin("cid-7");
        runUntil(() -> LeyoGameServerLogin.getInstance().isLogin());

        String token = LeyoCore.getInstance().getLoginToken(mActivity);
        // The server ties the cid from lyLogin to the token it issued.
        assertEquals("cid-7", mServer.cid(token));
        // A union login sends no realname_type, unlike login(2).
        assertFalse(new JSONObject(lastRequest("/api/v1.index/lyLogin").body()).has("realname_type"));
        LeyoTracking.getInstance().sendEvent("level_up");
        String uid = LeyoGameServerLogin.getInstance().getUid();
        runUntil(() -> !mServer.events(uid).isEmpty());
        // The cid from lyLogin is also sent as a header on a later tracking request.
        assertEquals("cid-7", lastRequest("/api/v1.Index/eventLog").headers().get("X-LEYO-CID"));
    }

    @Test
    public void anActivityStopReportsTheOnlineTimeUntilUnregistered() throws InterruptedException {
        initAndLogin(mActivity);
        String uid = LeyoGameServerLogin.getInstance().getUid();

        // The time online is counted on the wall clock, in whole seconds.
        Thread.sleep(2000);
        // Stopping a second activity, while mActivity is no longer in front, counts as leaving the
        // foreground.
        Robolectric.buildActivity(Activity.class).setup().stop();
        runUntil(() -> mServer.onlineTotal(uid) > 0);
        long total = mServer.onlineTotal(uid);
        assertTrue("online " + total, total >= 2 && total < 60);

        // After unregisterLifeCycle, a stop must not add to the total.
        LeyoCore.getInstance().unregisterLifeCycle(mActivity);
        Thread.sleep(1000);
        Robolectric.buildActivity(Activity.class).setup().stop();
        // The event is sent after the stop, so once it is stored, any online report from that stop
        // would have had time to arrive; the total is then checked as unchanged.
        LeyoTracking.getInstance().sendEvent("after_unregister");
        runUntil(() -> !mServer.events(uid).isEmpty());
        assertEquals(total, mServer.onlineTotal(uid));
    }

    @Test
    public void aMoveBetweenActivitiesReportsNothingUntilTheGameLeavesTheFront() throws InterruptedException {
        initAndLogin(mActivity);
        String uid = LeyoGameServerLogin.getInstance().getUid();

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(2000);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        int before = mServer.requests().size();
        // While second is still started, stopping first is only a move between activities;
        // stopping second takes the game out of the front.
        first.pause().stop();
        second.pause().stop();
        runUntil(() -> mServer.onlineTotal(uid) > 0);
        LeyoTracking.getInstance().sendEvent("after_stops");
        runUntil(() -> !mServer.events(uid).isEmpty());

        List<GameServer.Request> requests = mServer.requests();
        // Of the requests sent after both stops, exactly one is an online report.
        assertEquals(1, requests.subList(before, requests.size()).stream()
                .filter(r -> r.path().equals("/api/v1.index/online")).count());
        long total = mServer.onlineTotal(uid);
        // The 2 s sleep between the two setups makes the reported total at least 2.
        assertTrue("online " + total, total >= 2 && total < 60);
    }
}
