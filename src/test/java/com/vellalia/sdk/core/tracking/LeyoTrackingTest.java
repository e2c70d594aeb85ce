/*
 * Checks that LeyoTracking's ad, custom and pay events each reach the test GameServer as their own
 * request, stored under the logged-in uid. It also checks that none is sent while no one is logged
 * in. Sending is asynchronous, so the first test waits for each stored count before the next call,
 * which also fixes the order the server keeps.
 */
package com.vellalia.sdk.core.tracking;

import static com.vellalia.sdk.TestSupport.freshSdk;
import static com.vellalia.sdk.TestSupport.initAndLogin;
import static com.vellalia.sdk.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vellalia.sdk.core.login.LeyoGameServerLogin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LeyoTrackingTest {
    private GameServer mServer;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        // freshSdk returns the server the SDK is pointed at; it is read below for stored events
        // and requests.
        mServer = freshSdk();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theServerStoresEachEventUnderTheUid() throws Exception {
        initAndLogin(mActivity);
        String uid = LeyoGameServerLogin.getInstance().getUid();

        LeyoTracking.getInstance().adLogEvent("ad-1", "src-2", "12.5", "reward");
        runUntil(() -> mServer.events(uid).size() == 1);
        LeyoTracking.getInstance().sendEvent("level_up");
        runUntil(() -> mServer.events(uid).size() == 2);
        LeyoTracking.getInstance().payEvent("order-9", "6.00", "wechat");
        runUntil(() -> mServer.events(uid).size() == 3);

        List<GameServer.Event> events = mServer.events(uid);
        assertEquals("bxLog", events.get(0).name());
        // The second argument of adLogEvent lands in source_id and the third in ecpm, with the uid
        // added first.
        assertEquals("{\"uid\":\"" + uid + "\",\"ad_id\":\"ad-1\",\"ecpm\":\"12.5\",\"source_id\":\"src-2\",\"type\":\"reward\"}",
                new JSONObject(events.get(0).body()).toString());
        assertEquals("eventLog", events.get(1).name());
        assertEquals("level_up", new JSONObject(events.get(1).body()).getString("event_id"));
        assertEquals("eventPay", events.get(2).name());
        JSONObject pay = new JSONObject(events.get(2).body());
        // One joined string checks that payEvent puts its three arguments into order_id, amount
        // and type, in that order.
        assertEquals("order-9 6.00 wechat", pay.getString("order_id") + " " + pay.getString("amount") + " " + pay.getString("type"));
    }

    @Test
    public void nothingIsSentBeforeLogin() {
        // Only requests made after this point count, and the size must be unchanged once the main
        // looper is idle.
        int before = mServer.requests().size();
        LeyoTracking.getInstance().adLogEvent("ad-1", "src-2", "12.5", "reward");
        LeyoTracking.getInstance().sendEvent("level_up");
        LeyoTracking.getInstance().payEvent("order-9", "6.00", "wechat");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before, mServer.requests().size());
    }
}
