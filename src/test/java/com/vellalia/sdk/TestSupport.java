package com.vellalia.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, where the SDK's answers arrive, until a condition holds.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void runUntil(BooleanSupplier condition) {
        // Counted in steps: Robolectric's clock, which System.currentTimeMillis reads here, only
        // moves when the looper is told to.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            if (step > 1000) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
