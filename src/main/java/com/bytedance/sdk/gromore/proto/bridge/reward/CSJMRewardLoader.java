/*
 * Loads a rewarded video through TTInterRewardVideoAdManager and reports the outcome to an
 * EventListener. load() starts a value set from the slot's own values, adds the slot value set
 * under 8089 and the loader adapter bridge under 8302, and starts the load. The callback reports a
 * failure as event 1001. On success it sends event 1002 on load, then 1003 and 1004 once the ad is
 * cached, each carrying a CSJMRewardBridge under key 20003.
 */
package com.bytedance.sdk.gromore.proto.bridge.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.bykv.openvk.core.proto.utils.ResultBuilder;
import com.bykv.openvk.core.proto.utils.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.Result;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.msdk.core.admanager.TTInterRewardVideoAdManager;
import com.bytedance.sdk.gromore.proto.bridge.ICSJMLoader;
import com.bytedance.sdk.gromore.proto.valueset.AdSlotValueSet;

import java.util.HashMap;
import java.util.Map;

public class CSJMRewardLoader implements ICSJMLoader {
    private TTInterRewardVideoAdManager mTTInterRewardVideoAdManager;
    private AdSlotValueSet mAdSlotValueSet;
    private EventListener mAdLoaderListener;

    public CSJMRewardLoader(Activity activity, AdSlotValueSet adSlotValueSet, EventListener adLoaderListener) {
        mAdSlotValueSet = adSlotValueSet;
        // A null slot leaves the manager and listener unset, and load() returns early, so nothing
        // is reported.
        if (mAdSlotValueSet != null) {
            mTTInterRewardVideoAdManager = new TTInterRewardVideoAdManager(activity, mAdSlotValueSet.getCodeId());
            mAdLoaderListener = adLoaderListener;
        }
    }

    @Override
    public void load() {
        if (mAdSlotValueSet == null) {
            return;
        }

        Map map = new HashMap();
        String mediaExtraInfo = mAdSlotValueSet.getMediaExtra();
        if (!TextUtils.isEmpty(mediaExtraInfo)) {
            map.put("gdt", mediaExtraInfo);
        }

        // The builder starts from the slot's value set and also nests that same set under 8089.
        ValueSetBuilder valueSetBuilder = ValueSetBuilder.create(mAdSlotValueSet.getValueSet());
        valueSetBuilder.add(8089, mAdSlotValueSet.getValueSet());
        valueSetBuilder.add(8302, mAdSlotValueSet.getLoaderAdapterBridge());

        GMAdSlotRewardVideo.Builder builder = new GMAdSlotRewardVideo.Builder();
        builder.setValueSet(valueSetBuilder.build());

        mTTInterRewardVideoAdManager.loadAd(builder.build(), new GMRewardedAdLoadCallback() {
            // Held by the callback, so each load() call gets its own bridge, while the load and
            // cache events of one load share it. Creating the bridge registers its listeners on
            // the manager.
            private CSJMRewardBridge mCSJMRewardBridge;

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                // A null error is dropped without any event.
                if (null != adError) {
                    if (null != mAdLoaderListener) {
                        Result errorResult = ResultBuilder.create()
                                .setCode(adError.code)
                                .setMessage(adError.message)
                                .setSuccess(false).build();
                        mAdLoaderListener.onEvent(1001, errorResult);
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad() {
                // The bridge is created only when a listener is set, because otherwise nothing
                // would receive it.
                if (null != mAdLoaderListener) {
                    if (mCSJMRewardBridge == null) {
                        mCSJMRewardBridge = new CSJMRewardBridge(mTTInterRewardVideoAdManager);
                    }
                    Result successResult = ResultBuilder.create()
                            .setSuccess(true)
                            .setValues(ValueSetBuilder.create().add(20003, mCSJMRewardBridge).build()).build();
                    mAdLoaderListener.onEvent(1002, successResult);
                }
            }

            @Override
            public void onRewardVideoCached() {
                if (null != mAdLoaderListener) {
                    if (mCSJMRewardBridge == null) {
                        mCSJMRewardBridge = new CSJMRewardBridge(mTTInterRewardVideoAdManager);
                    }

                    Result successResult = ResultBuilder.create()
                            .setSuccess(true)
                            .setValues(ValueSetBuilder.create().add(20003, mCSJMRewardBridge).build()).build();
                    // Both events carry the same Result object, 1003 before 1004.
                    mAdLoaderListener.onEvent(1003, successResult);
                    mAdLoaderListener.onEvent(1004, successResult);
                }
            }
        });
    }
}
