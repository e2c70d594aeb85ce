/*
 * Stand-in for the ad mediation host's init settings of a custom network (the mediation SDK is
 * not here).
 */
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomInitConfig {
    private final String mAppId;
    private final String mAdnName;
    private final String mAdnInitClassName;

    public MediationCustomInitConfig(String appId, String adnName, String adnInitClassName) {
        mAppId = appId;
        mAdnName = adnName;
        mAdnInitClassName = adnInitClassName;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getADNName() {
        return mAdnName;
    }

    public String getAdnInitClassName() {
        return mAdnInitClassName;
    }
}
