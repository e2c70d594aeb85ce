/*
 * Loads a full-screen interstitial ad through TTInterAdInterstitialFullManager and reports the
 * outcome to an EventListener as Result objects. The constructor builds the manager from the
 * slot's code id, and load() packs the slot data into a GMAdSlotInterstitialFull and starts
 * loading. The load callback reports a failure as event 1001. On success it hands over one
 * CSJMInterstitialFullBridge, stored under key 20005 and wrapping the same manager: event 1002 on
 * load, and events 1003 then 1004 once the ad is cached.
 */
package com.bytedance.sdk.gromore.proto.bridge.interstitialfull;

import android.app.Activity;
import android.util.Log;

import com.bykv.openvk.core.proto.utils.ResultBuilder;
import com.bykv.openvk.core.proto.utils.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.Result;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.core.admanager.TTInterAdInterstitialFullManager;
import com.bytedance.sdk.gromore.proto.bridge.ICSJMLoader;
import com.bytedance.sdk.gromore.proto.valueset.AdSlotValueSet;

public class CSJMInterstitialFullLoader implements ICSJMLoader {
    private TTInterAdInterstitialFullManager mTTInterAdInterstitialFullManager;
    private AdSlotValueSet mAdSlotValueSet;
    private EventListener mAdLoaderListener;
    /**
     * Created lazily by the first load or cache callback and then kept on the loader. Every later
     * success event carries this same instance, including events from repeated load() calls.
     */
    private CSJMInterstitialFullBridge mCSJMInterstitialFullBridge;

    public CSJMInterstitialFullLoader(Activity activity, AdSlotValueSet adSlotValueSet, EventListener adLoaderListener) {
        mAdSlotValueSet = adSlotValueSet;
        Log.i("TTMediationSDK", "CSJMInterstitialFullLoader 构造函数创建 mAdSlotValueSet = " + mAdSlotValueSet + " mAdSlotValueSet.getCodeId() = " + (mAdSlotValueSet != null ? mAdSlotValueSet.getCodeId() : null));
        // With a null slot, neither the manager nor the listener is set, and load() returns at
        // once, so nothing is ever reported.
        if (mAdSlotValueSet != null) {
            mTTInterAdInterstitialFullManager = new TTInterAdInterstitialFullManager(activity, mAdSlotValueSet.getCodeId());
            mAdLoaderListener = adLoaderListener;
        }
    }

    @Override
    public void load() {
        Log.i("TTMediationSDK", "CSJMInterstitialFullLoader load ad");
        if (mAdSlotValueSet == null) {
            return;
        }
        ValueSetBuilder valueSetBuilder = ValueSetBuilder.create();
        // The whole slot value set is nested under 8089 and the loader adapter bridge under 8302,
        // rather than merged in. User id and orientation are copied onto the slot separately
        // below.
        valueSetBuilder.add(8089, mAdSlotValueSet.getValueSet());
        valueSetBuilder.add(8302, mAdSlotValueSet.getLoaderAdapterBridge());

        GMAdSlotInterstitialFull gmAdSlotInterstitialFull = new GMAdSlotInterstitialFull.Builder()
                .setValueSet(valueSetBuilder.build())
                .setUserID(mAdSlotValueSet.getUserID())
                .setOrientation(mAdSlotValueSet.getOrientation())
                .build();

        mTTInterAdInterstitialFullManager.loadAd(gmAdSlotInterstitialFull, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                // A null error is dropped, so the listener hears nothing for that failure.
                if (adError != null) {
                    if(null != mAdLoaderListener){
                        Result errorResult = ResultBuilder.create()
                                .setCode(adError.code)
                                .setMessage(adError.message)
                                .setSuccess(false).build();
                        mAdLoaderListener.onEvent(1001, errorResult);
                    }

                }
            }

            @Override
            public void onInterstitialFullAdLoad() {
                if (null != mAdLoaderListener) {
                    // Reuses the bridge if the cache callback already created it, so load and
                    // cache events hand over the same object.
                    if (mCSJMInterstitialFullBridge == null) {
                        mCSJMInterstitialFullBridge = new CSJMInterstitialFullBridge(mTTInterAdInterstitialFullManager);
                    }

                    Result successResult = ResultBuilder.create()
                            .setSuccess(true)
                            .setValues(ValueSetBuilder.create().add(20005, mCSJMInterstitialFullBridge).build()).build();
                    mAdLoaderListener.onEvent(1002, successResult);
                }
            }

            @Override
            public void onInterstitialFullCached() {
                if (null != mAdLoaderListener) {
                    if (mCSJMInterstitialFullBridge == null) {
                        mCSJMInterstitialFullBridge = new CSJMInterstitialFullBridge(mTTInterAdInterstitialFullManager);
                    }

                    Result successResult = ResultBuilder.create()
                            .setSuccess(true)
                            .setValues(ValueSetBuilder.create().add(20005, mCSJMInterstitialFullBridge).build()).build();
                    // The cached callback emits two events with the same Result object, 1003 first
                    // and then 1004.
                    mAdLoaderListener.onEvent(1003, successResult);
                    mAdLoaderListener.onEvent(1004, successResult);
                }
            }
        });
    }
}
