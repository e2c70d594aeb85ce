/*
 * Stand-in for the ad mediation host's ad request (the mediation SDK is not here): it carries
 * the mediation part with its muted flag.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private final MediationAdSlot mMediationAdSlot;

    public AdSlot(MediationAdSlot mediationAdSlot) {
        mMediationAdSlot = mediationAdSlot;
    }

    public MediationAdSlot getMediationAdSlot() {
        return mMediationAdSlot;
    }

    public static class MediationAdSlot {
        private final boolean mMuted;

        public MediationAdSlot(boolean muted) {
            mMuted = muted;
        }

        public boolean isMuted() {
            return mMuted;
        }
    }
}
