/*
 * Loads draw ads for one slot and hands each to the listener wrapped in a CSJMDrawBridge. The
 * constructor creates a TTInterDrawAdManager for the slot's code id. load builds a GMAdSlotDraw
 * from the slot's values, then reports event 1002 with the bridge list on success or 1001 with a
 * code and message on failure. Every bridge from a load shares the same manager.
 */
package com.bytedance.sdk.gromore.proto.bridge.draw;

import android.content.Context;

import com.bykv.openvk.core.proto.utils.ResultBuilder;
import com.bykv.openvk.core.proto.utils.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.Result;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw;
import com.bytedance.msdk.core.admanager.TTInterDrawAdManager;
import com.bytedance.sdk.gromore.proto.bridge.ICSJMLoader;
import com.bytedance.sdk.gromore.proto.valueset.AdSlotValueSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw 广告加载器
 */

public class CSJMDrawLoader implements ICSJMLoader {

    private AdSlotValueSet mAdSlotValueSet;
    private EventListener mAdLoaderListener;
    private TTInterDrawAdManager mTTInterDrawAdManager;

    public CSJMDrawLoader(final Context context, final AdSlotValueSet adSlotValueSet, EventListener listener) {
        mAdSlotValueSet = adSlotValueSet;
        // With a null slot, neither the manager nor the listener is set, and load returns before
        // using them.
        if (adSlotValueSet != null) {
            mTTInterDrawAdManager = new TTInterDrawAdManager(context, mAdSlotValueSet.getCodeId());
            mAdLoaderListener = listener;
        }
    }

    @Override
    public void load() {
        if (mAdSlotValueSet == null) {
            return;
        }

        // The builder starts as a copy of the slot value set, then also carries the whole set
        // under 8089 and the loader adapter bridge under 8302.
        ValueSetBuilder valueSetBuilder = ValueSetBuilder.create(mAdSlotValueSet.getValueSet());
        valueSetBuilder.add(8089, mAdSlotValueSet.getValueSet());
        valueSetBuilder.add(8302, mAdSlotValueSet.getLoaderAdapterBridge());

        GMAdSlotDraw.Builder slotbuilder = new GMAdSlotDraw.Builder().
                setValueSet(valueSetBuilder.build());


        mTTInterDrawAdManager.loadAd(slotbuilder.build(), new GMDrawAdLoadCallback() {

            @Override
            public void onAdLoadSuccess(final List<GMDrawAd> ads) {
                // A null list becomes failure 80001 and goes through onAdLoadFail; an empty list
                // still succeeds, with no bridges.
                if (ads != null) {
                    List<Bridge> bridgeList = new ArrayList<>();
                    for (GMDrawAd ad : ads) {
                        CSJMDrawBridge bridgeAD = new CSJMDrawBridge(mTTInterDrawAdManager, ad);
                        bridgeList.add(bridgeAD);
                    }

                    if (mAdLoaderListener != null) {
                        ValueSetBuilder valueSetBuilder = ValueSetBuilder.create();
                        valueSetBuilder.add(8030, bridgeList);
                        Result result = ResultBuilder.create().setSuccess(true)
                                .setValues(valueSetBuilder.build()).build();
                        mAdLoaderListener.onEvent(1002, result);
                    }
                } else {
                    AdError error = new AdError(80001, "list is null");
                    onAdLoadFail(error);
                }
            }

            @Override
            public void onAdLoadFail(AdError adError) {
                // A null error or a missing listener reports nothing.
                if (adError != null && mAdLoaderListener != null) {
                    Result result = ResultBuilder.create().setCode(adError.code).setMessage(adError.message)
                            .setSuccess(false).build();
                    mAdLoaderListener.onEvent(1001, result);
                }

            }
        });

    }


}
