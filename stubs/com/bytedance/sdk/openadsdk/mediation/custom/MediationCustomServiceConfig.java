/*
 * Stand-in for the ad mediation host's settings of one custom network slot (the mediation SDK is
 * not here).
 */
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String mCustomAdapterJson;
    private final String mAdnNetworkSlotId;

    public MediationCustomServiceConfig(String customAdapterJson, String adnNetworkSlotId) {
        mCustomAdapterJson = customAdapterJson;
        mAdnNetworkSlotId = adnNetworkSlotId;
    }

    public String getCustomAdapterJson() {
        return mCustomAdapterJson;
    }

    public String getADNNetworkSlotId() {
        return mAdnNetworkSlotId;
    }
}
