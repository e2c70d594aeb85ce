/*
 * Creates a full-screen video ad manager for a slot, starts its load, and reports the outcome to
 * an EventListener as coded events. On success it hands the listener, under key 20005, a single
 * CSJMFullBridge that wraps the manager. That bridge is created on first need and reused. On
 * failure it passes the error code and message instead. The constructor must receive a non-null
 * slot value set for load() to do anything.
 */
package com.bytedance.sdk.gromore.proto.bridge.interstitialfull;

import android.app.Activity;

import com.bykv.openvk.core.proto.utils.ResultBuilder;
import com.bykv.openvk.core.proto.utils.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.Result;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.msdk.core.admanager.TTInterFullVideoAdManager;
import com.bytedance.sdk.gromore.proto.bridge.ICSJMLoader;
import com.bytedance.sdk.gromore.proto.valueset.AdSlotValueSet;

/**
 * Tag概述: Loader是用来加载穿山甲sdk提供全屏视频广告
 */
public class CSJMFullLoader implements ICSJMLoader {

    /**
     * Receives load events. It is only set when the slot value set is non-null.
     */
    private EventListener mAdLoaderListener;
    private AdSlotValueSet mAdSlotValueSet;
    private TTInterFullVideoAdManager mTTInterFullVideoAdManager;
    /**
     * Created lazily by whichever success callback fires first, so the loaded and cached events
     * carry the same bridge instance.
     */
    private CSJMFullBridge mCSJMFullBridge;

    public CSJMFullLoader(Activity activity, AdSlotValueSet adSlotValueSet, EventListener eventListener) {
        mAdSlotValueSet = adSlotValueSet;
        // Without a slot value set, neither the manager nor the listener is set up. load() then
        // returns early, so it never touches a null manager.
        if (mAdSlotValueSet != null) {
            //全屏广告管理类
            mTTInterFullVideoAdManager = new TTInterFullVideoAdManager(activity, mAdSlotValueSet.getCodeId());
            mAdLoaderListener = eventListener;
        }
    }

    @Override
    public void load() {
        if (mAdSlotValueSet == null) {
            return;
        }
        ValueSetBuilder builder = ValueSetBuilder.create();
        // The slot's own value set and its loader adapter bridge reach the request under keys 8089
        // and 8302.
        builder.add(8089, mAdSlotValueSet.getValueSet());
        builder.add(8302, mAdSlotValueSet.getLoaderAdapterBridge());
        //穿山甲的广告请求类
        GMAdSlotFullVideo.Builder mAdSlotFullVideo = new GMAdSlotFullVideo.Builder()
                .setValueSet(builder.build())
                .setUserID(mAdSlotValueSet.getUserID())          //设置用户id
                .setOrientation(mAdSlotValueSet.getOrientation());//设置广告方向

        //加载广告
        mTTInterFullVideoAdManager.loadAd(mAdSlotFullVideo.build(), new GMFullVideoAdLoadCallback() {

            @Override
            public void onFullVideoAdLoad() {//广告加载成功
                if (mAdLoaderListener != null) {
                    // Building the bridge here also registers its event listener on the manager,
                    // before the caller receives the bridge and can request a show. With no
                    // listener, no bridge is built.
                    if (mCSJMFullBridge == null)
                        mCSJMFullBridge = new CSJMFullBridge(mTTInterFullVideoAdManager);
                    Result result = ResultBuilder.create()
                            .setSuccess(true)
                            .setValues(

                                    ValueSetBuilder.create()
                                    .add(20005, mCSJMFullBridge)
                                    .build()
                            )
                            .build();

                    mAdLoaderListener.onEvent(1002, result);
                }
            }

            @Override
            public void onFullVideoCached() { //视频缓存成功
                if (mAdLoaderListener != null) {
                    if (mCSJMFullBridge == null)
                        mCSJMFullBridge = new CSJMFullBridge(mTTInterFullVideoAdManager);
                    Result result = ResultBuilder.create()
                            .setSuccess(true)
                            .setValues(
                                    ValueSetBuilder.create()
                                    .add(20005, mCSJMFullBridge)
                                    .build()
                            )
                            .build();

                    // A completed video cache is reported twice, as 1003 and then 1004, with the
                    // same result object.
                    mAdLoaderListener.onEvent(1003, result);
                    mAdLoaderListener.onEvent(1004, result);
                }

            }

            @Override
            public void onFullVideoLoadFail(AdError adError) { //视频加载失败
                // A failure that arrives without an AdError is not reported at all.
                if (adError != null && mAdLoaderListener != null) {
                    Result result = ResultBuilder.create()
                            .setCode(adError.code)
                            .setMessage(adError.message)
                            .setSuccess(false)
                            .build();
                    mAdLoaderListener.onEvent(1001, result);
                }
            }

        });
    }

}
