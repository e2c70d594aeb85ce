/*
 * Loads native ads through TTInterNativeAdManager and reports the outcome to an EventListener.
 * load() passes the slot's value set and loader adapter bridge in a GMAdSlotNative. On success,
 * each returned GMNativeAd is wrapped in a CSJMNativeBridge that shares the same manager, and the
 * whole list is sent under key 8030 as event 1002. Failures, including a null ad list, are sent as
 * event 1001 with the error code and message.
 */
package com.bytedance.sdk.gromore.proto.bridge.native_ad;

import android.content.Context;

import com.bykv.openvk.core.proto.utils.ResultBuilder;
import com.bykv.openvk.core.proto.utils.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.Result;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.core.admanager.TTInterNativeAdManager;
import com.bytedance.sdk.gromore.proto.bridge.ICSJMLoader;
import com.bytedance.sdk.gromore.proto.valueset.AdSlotValueSet;

import java.util.ArrayList;
import java.util.List;

public class CSJMNativeLoader implements ICSJMLoader {
    private TTInterNativeAdManager mTTInterNativeAdManager;
    private AdSlotValueSet mAdSlotValueSet;
    private EventListener mAdLoaderListener;

    public CSJMNativeLoader(Context context, AdSlotValueSet adSlotValueSet, EventListener adLoaderListener) {
        mAdSlotValueSet = adSlotValueSet;
        // A null slot leaves the manager and listener unset, and load() then returns before
        // touching either.
        if (mAdSlotValueSet != null) {
            mTTInterNativeAdManager = new TTInterNativeAdManager(context, mAdSlotValueSet.getCodeId());
            mAdLoaderListener = adLoaderListener;
        }
    }

    @Override
    public void load() {
        if (mAdSlotValueSet == null) {
            return;
        }
        ValueSetBuilder valueSetBuilder =  ValueSetBuilder.create();
        valueSetBuilder.add(8089,mAdSlotValueSet.getValueSet());
        valueSetBuilder.add(8302,mAdSlotValueSet.getLoaderAdapterBridge());

        GMAdSlotNative gmAdSlotNative = new GMAdSlotNative.Builder()
                .setValueSet(valueSetBuilder.build())
                .build();


        mTTInterNativeAdManager.loadAd(gmAdSlotNative, new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> list) {
                if (list != null) {
                    // An empty ad list still yields a success event with an empty bridge list. The
                    // bridges are built even when no listener is set.
                    List<CSJMNativeBridge> csjmNativeBridges = new ArrayList<>();
                    for (GMNativeAd gmNativeAd : list) {
                        csjmNativeBridges.add(new CSJMNativeBridge(mTTInterNativeAdManager,gmNativeAd));
                    }

                    if (null != mAdLoaderListener) {
                        Result successResult = ResultBuilder.create()
                                .setSuccess(true)
                                .setValues(ValueSetBuilder.create().add(8030, csjmNativeBridges).build()).build();
                        mAdLoaderListener.onEvent(1002, successResult);
                    }
                } else {
                    // A null list becomes error 80001 and goes through the same failure path, so
                    // the listener gets event 1001 instead of a success.
                    onAdLoadedFail(new AdError(80001,"list is null"));
                }
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                // A null error is ignored and nothing is reported.
                if (adError != null) {
                    if(null != mAdLoaderListener) {
                        Result errorResult = ResultBuilder.create()
                                .setCode(adError.code)
                                .setMessage(adError.message)
                                .setSuccess(false).build();
                        mAdLoaderListener.onEvent(1001, errorResult);
                    }
                }
            }
        });
    }
}
