/*
 * Stand-in for the ad mediation host's reward item (the mediation SDK is not here).
 */
package com.bytedance.sdk.openadsdk.mediation.custom;

import java.util.Map;

public interface MediationRewardItem {
    float getAmount();

    String getRewardName();

    Map<String, Object> getCustomData();

    boolean rewardVerify();
}
