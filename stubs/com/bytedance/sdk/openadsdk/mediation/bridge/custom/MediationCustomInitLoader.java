/*
 * Stand-in for the ad mediation host's base class of a custom network initializer (the mediation
 * SDK is not here). It records whether the host was told that init succeeded.
 */
package com.bytedance.sdk.openadsdk.mediation.bridge.custom;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;

import java.util.Map;

public abstract class MediationCustomInitLoader {
    private volatile boolean mInitSuccess;

    public abstract String getNetworkSdkVersion();

    public abstract void initializeADN(Context context, MediationCustomInitConfig config, Map<String, Object> extra);

    public abstract String getBiddingToken(Context context, Map<String, Object> extra);

    public abstract String getSdkInfo(Context context, Map<String, Object> extra);

    public final void callInitSuccess() {
        mInitSuccess = true;
    }

    /** What the host was told: true once callInitSuccess has been called. */
    public boolean isInitSuccess() {
        return mInitSuccess;
    }
}
