/*
 * Stand-in for the ad mediation host's constants (the mediation SDK is not here).
 */
package com.bytedance.sdk.openadsdk.mediation;

public class MediationConstant {
    public enum AdIsReadyStatus {
        AD_IS_READY,
        AD_IS_NOT_READY
    }
}
