/*
 * Tests LeyoAppLog over the AppLog class of this build. initSDK hands the did to its callback only
 * after the main looper has run a full second. registerEvent and event add entries to AppLog's
 * in-memory event list. That list is static and shared by every test in the run, so each test
 * reads only what was added after a recorded size.
 */
package com.vellalia.sdk.core.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.applog.AppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeyoAppLogTest {

    @Test
    public void initGivesTheDidASecondLaterAndEventsAreRecorded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> dids = new ArrayList<>();
        LeyoAppLog appLog = LeyoAppLog.getInstance();

        appLog.initSDK(activity, "10001", "test_channel", dids::add);
        // At 999 ms nothing has arrived, and the next 1 ms delivers the did, so the delay is
        // exactly 1000 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(dids.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        String did = appLog.getDid();
        assertFalse(did.isEmpty());
        assertEquals(Collections.singletonList(did), dids);

        int before = AppLog.getEvents().size();
        appLog.registerEvent();
        appLog.event("level_up", "{\"level\":3}");
        List<AppLog.Event> events = AppLog.getEvents().subList(before, AppLog.getEvents().size());
        assertEquals(2, events.size());
        assertEquals("register", events.get(0).name);
        // These params are what GameReportHelper.onEventRegister builds for method wechat and a
        // successful register.
        assertEquals("{\"method\":\"wechat\",\"is_success\":\"yes\"}", events.get(0).params.toString());
        assertEquals("level_up", events.get(1).name);
        assertEquals(3, events.get(1).params.getInt("level"));
    }

    @Test
    public void emptyValueRecordsNoParametersAndInvalidJsonNothing() {
        int before = AppLog.getEvents().size();

        LeyoAppLog.getInstance().event("open", "");
        // Unparseable JSON records no event at all, so the list grows by one, for open only.
        LeyoAppLog.getInstance().event("broken", "{level:");

        List<AppLog.Event> events = AppLog.getEvents();
        assertEquals(before + 1, events.size());
        assertEquals("open", events.get(before).name);
        // An empty value gives null params, not an empty JSON object.
        assertNull(events.get(before).params);
    }
}
