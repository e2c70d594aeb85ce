/*
 * Plain stand-in for the KS ad network's SDK (the KS SDK is not here). After init it hands out a
 * load manager that fills each request at the price set by setEcpm, the caller's part here.
 */
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static volatile SdkConfig sConfig;
    private static volatile int sEcpm;

    public static boolean init(Context context, SdkConfig config) {
        sConfig = config;
        // Always reports success here; the real init returns false when setup fails.
        return true;
    }

    /** The load manager, or null before init. */
    public static KsLoadManager getLoadManager() {
        return sConfig == null ? null : new KsLoadManager();
    }

    /** The price the next filled ads bid (set by the caller of this stand-in). */
    public static void setEcpm(int ecpm) {
        sEcpm = ecpm;
    }

    static int getEcpm() {
        return sEcpm;
    }
}
