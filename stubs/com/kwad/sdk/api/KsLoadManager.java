/*
 * Plain stand-in for the KS ad network's load manager (the KS SDK is not here): it fills each
 * request with one ad and refuses a request with no slot id (0).
 */
package com.kwad.sdk.api;

import java.util.Collections;
import java.util.List;

public class KsLoadManager {
    public static final int ERROR_NO_SLOT = 40003;

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (scene.getPosId() <= 0) {
            listener.onError(ERROR_NO_SLOT, "empty slot id");
            return;
        }
        // Calls back at once on this thread; the real SDK loads over the network first.
        List<KsRewardVideoAd> ads = Collections.singletonList(new KsRewardVideoAd(KsAdSDK.getEcpm()));
        listener.onRewardVideoResult(ads);
        listener.onRewardVideoAdLoad(ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> adList);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }
}
