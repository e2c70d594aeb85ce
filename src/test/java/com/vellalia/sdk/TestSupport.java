/*
 * Test helpers for the SDK. runUntil idles the main looper, where answers arrive, until a
 * condition holds; freshSdk clears the SDK singletons and starts a GameServer. initSdk and
 * initAndLogin then bring the SDK up as a game does, so they belong after freshSdk.
 */
package com.vellalia.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.LeyoInitParam;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.GameServer;

/**
 * Runs the main looper, where the SDK's answers arrive, until a condition holds; starts the
 * server stand-in and brings the SDK up as a game would.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void runUntil(BooleanSupplier condition) {
        // Counted in steps: Robolectric's clock, which System.currentTimeMillis reads here, only
        // moves when the looper is told to.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            // At most about 1000 rounds of idle plus a 10 ms sleep, roughly ten seconds of real
            // time, before the test fails.
            if (step > 1000) {
                fail("timed out");
            }
            // idle() runs every main-looper task due at the current clock time, which is where
            // NetManager and other callbacks land.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives worker threads time to finish and post their answers before the
                // next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The server stand-in, with the SDK's singletons dropped so that each test starts as a new game
     * process would.
     */
    public static GameServer freshSdk() throws ReflectiveOperationException {
        // Both classes hold a static field named "instance"; setting it to null forces the next
        // getInstance to build new state, so login and init from one test cannot leak into the
        // next.
        for (Class<?> c : new Class<?>[]{LeyoCore.class, LeyoGameServerLogin.class}) {
            java.lang.reflect.Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        return GameServer.start();
    }

    /** LeyoSDK.initSDK, 1.5 s on, until its callback answers "bStatus smrzRet". */
    public static String initSdk(Activity activity, LeyoInitParam param) {
        AtomicReference<String> result = new AtomicReference<>();
        LeyoSDK.getInstance().initSDK(activity, param, (bStatus, smrzRet) -> result.set(bStatus + " " + smrzRet));
        // Moves the looper clock on 1.5 s so delayed init work runs; runUntil alone does not move
        // the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        runUntil(() -> result.get() != null);
        return result.get();
    }

    /** initSDK with the stand-in's first app, then a plain login until the token is kept. */
    public static void initAndLogin(Activity activity) {
        initSdk(activity, new LeyoInitParam("demo-app-1001", "did-1", "test"));
        // The 2 is sent as realname_type in the login request, as LeyoSDKTest checks.
        LeyoSDK.getInstance().login(2);
        runUntil(() -> LeyoGameServerLogin.getInstance().isLogin());
    }
}
