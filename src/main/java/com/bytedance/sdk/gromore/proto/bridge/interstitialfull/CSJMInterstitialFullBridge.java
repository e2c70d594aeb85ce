/*
 * Exposes a loaded interstitial-full ad, managed by a TTInterAdInterstitialFullManager, through
 * the generic Bridge interface. Requests arrive as integer codes in call(), and ad events leave as
 * integer-coded calls on a callback bridge. The manager's listener is installed in the
 * constructor. Events are forwarded only once a show request (code 8113) has supplied the callback
 * bridge, so anything raised before that is lost. Query codes 8201 to 8205 translate the manager's
 * load and eCPM records into MediationAdLoadInfo and MediationAdEcpmInfo. A null manager turns
 * every request into a no-op that returns null or the default from MediationValueUtil.
 */
package com.bytedance.sdk.gromore.proto.bridge.interstitialfull;

import android.app.Activity;
import android.text.TextUtils;

import com.bykv.openvk.core.proto.utils.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.core.admanager.TTInterAdInterstitialFullManager;
import com.bytedance.sdk.gromore.proto.bridge.CSJMAdUtils;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag概述: Bridge是穿山甲sdk提供插全屏广告方法
 */
public class CSJMInterstitialFullBridge implements Bridge {

    /**
     * Performs every ad operation and supplies every record. When it is null, nothing below does
     * any work.
     */
    private TTInterAdInterstitialFullManager mTTInterAdInterstitialFullManager;
    /**
     * Callback bridge for forwarded events. It stays null until a show request sets it and is
     * overwritten by each later show, so each listener method checks it first.
     */
    private Bridge mInterstitialFullAdApi;

    /**
     * Installing the listener during construction routes the manager's events through this object
     * from the start. Delivery still waits for the callback bridge.
     */
    public CSJMInterstitialFullBridge(TTInterAdInterstitialFullManager ttInterAdInterstitialFullManager) {
        this.mTTInterAdInterstitialFullManager = ttInterAdInterstitialFullManager;
        initAd();
    }

    private void initAd() {
        // No manager means nothing to listen to, so no listener is installed.
        if (mTTInterAdInterstitialFullManager == null) return;

        // 将插全屏的回调转发给调用方的bridge
        mTTInterAdInterstitialFullManager.setTTAdInterstitialFullListener(new GMInterstitialFullAdListener() {

            // Show, click, close, video complete, video error and skip forward with no payload as
            // 1008, 1009, 1014, 1026, 1021 and 1037. These are the same codes the full-screen
            // video bridge uses for its matching events.
            @Override
            public void onInterstitialFullShow() {//插全屏展示
                if (mInterstitialFullAdApi != null) {
                    mInterstitialFullAdApi.call(1008, null, Void.class);
                }
            }

            @Override
            public void onInterstitialFullShowFail(AdError adError) {//插屏展示失败回调，该方法回传展示错误码及错误信息
                // The error code and message are placed under keys 8014 and 8015 and forwarded as
                // call 1017.
                if (mInterstitialFullAdApi != null) {
                    ValueSetBuilder builder = ValueSetBuilder.create();
                    builder.add(8014, adError.code);
                    builder.add(8015, adError.message);
                    mInterstitialFullAdApi.call(1017, builder.build(), Void.class);
                }
            }

            @Override
            public void onInterstitialFullClick() {//插全屏点击
                if (mInterstitialFullAdApi != null) {
                    mInterstitialFullAdApi.call(1009, null, Void.class);
                }
            }

            @Override
            public void onInterstitialFullClosed() {//插全屏关闭
                if (mInterstitialFullAdApi != null) {
                    mInterstitialFullAdApi.call(1014, null, Void.class);
                }
            }

            @Override
            public void onVideoComplete() {
                if (mInterstitialFullAdApi != null) {
                    mInterstitialFullAdApi.call(1026, null, Void.class);
                }
            }

            @Override
            public void onVideoError() {

                if (mInterstitialFullAdApi != null) {
                    mInterstitialFullAdApi.call(1021, null, Void.class);
                }
            }

            @Override
            public void onSkippedVideo() {
                if (mInterstitialFullAdApi != null) {
                    mInterstitialFullAdApi.call(1037, null, Void.class);
                }
            }

            @Override
            public void onAdOpened() {//插全屏广告打开

                // The opened and left-application events go out as 1015 and 1016. The full-screen
                // video bridge has no counterpart to these two.
                if (mInterstitialFullAdApi != null) {
                    mInterstitialFullAdApi.call(1015, null, Void.class);
                }
            }

            @Override
            public void onAdLeftApplication() {//插全屏广告离开应用

                if (mInterstitialFullAdApi != null) {
                    mInterstitialFullAdApi.call(1016, null, Void.class);
                }
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // A null reward item is not forwarded. Otherwise the verification flag, amount and
                // reward name go under keys 8017, 8018 and 8019 in call 8238.
                if (mInterstitialFullAdApi != null && rewardItem != null) {
                    ValueSetBuilder builder = ValueSetBuilder.create();
                    builder.add(8017, rewardItem.rewardVerify());
                    builder.add(8018, rewardItem.getAmount());
                    builder.add(8019, rewardItem.getRewardName());
                    mInterstitialFullAdApi.call(8238, builder.build(), Void.class);
                }
            }

        });
    }


    @Override
    public <T> T call(int methodName, ValueSet values, Class<T> returnType) {
        // Any code not handled here ends at MediationValueUtil.checkClassType, which supplies a
        // default for the requested return type. The same happens to 8239 and 8199 when the
        // manager is null.
        switch (methodName) {
            // 展示广告
            case 8113:
                // Without values the show request is ignored entirely, and the callback bridge is
                // left unchanged.
                if (values != null) {
                    // The activity is read from key 20033 and the callback bridge from key 8304.
                    // The callback is set before showAd, so events fired while showing can already
                    // be forwarded.
                    Activity activity = values.objectValue(20033, Activity.class);
                    mInterstitialFullAdApi = values.objectValue(8304, Bridge.class);
                    if (mTTInterAdInterstitialFullManager != null) {
                        mTTInterAdInterstitialFullManager.showAd(activity);
                    }
                }
                break;
            // 销毁广告
            case 6091:
                if (mTTInterAdInterstitialFullManager != null) {
                    mTTInterAdInterstitialFullManager.destroy();
                }
                break;
            // 媒体透传信息
            case 8239:
                if (mTTInterAdInterstitialFullManager != null) {
                    return (T) mTTInterAdInterstitialFullManager.getMediaExtraInfo();
                }
                break;
            // 是否有有效广告
            case 8199:
                if (mTTInterAdInterstitialFullManager != null) {
                    // Boxing the primitive result of isReady lets it be cast to the generic type
                    // T.
                    return (T) (Boolean) mTTInterAdInterstitialFullManager.isReady();
                }
                break;
            // 获取本次广告加载所有流量分组各adn详细请求信息
            case 8201:
                // The five query codes return the helper's result as is, including null. They
                // never fall through to the default at the end.
                return (T) getAdLoadInfo();
            // 获取本次广告加载bidding 模式，各adn竞价后ecpm详细信息
            case 8202:
                return (T) getMultiBiddingEcpm();
            // 获取当前可用的最优广告的ecpm信息
            case 8203:
                return (T) getBestEcpm();
            // 获取当前cache池中的广告列表
            case 8204:
                return (T) getCacheList();
            // 获取当前展示的广告的ecpm信息
            case 8205:
                return (T) getShowEcpm();
        }
        return MediationValueUtil.checkClassType(returnType);
    }

    @Override
    public ValueSet values() {
        // No values are published by this bridge.
        return null;
    }


    /**
     * 获取本次广告加载所有流量分组各adn详细请求信息
     */
    public List<MediationAdLoadInfo> getAdLoadInfo() {
        // Gives null when the manager or its list is null, and an empty list when the list has no
        // entries. Otherwise it builds one MediationAdLoadInfo per AdLoadInfo, in the same order.
        if(mTTInterAdInterstitialFullManager != null){
            List<MediationAdLoadInfo> mediationAdLoadInfos = new ArrayList<>();
            List<AdLoadInfo> adLoadInfoList = mTTInterAdInterstitialFullManager.getAdLoadInfoList();
            if( adLoadInfoList != null){
                for ( AdLoadInfo adLoadInfo : adLoadInfoList){
                    // When the network name is null or empty, the custom network name is used
                    // instead. A record with name "" and custom name "myAdn" is reported as
                    // "myAdn".
                    MediationAdLoadInfo mediationAdLoadInfo = new MediationAdLoadInfo(
                            adLoadInfo.getMediationRit(),
                            TextUtils.isEmpty(adLoadInfo.getAdnName()) ? adLoadInfo.getCustomAdnName():adLoadInfo.getAdnName(),
                            adLoadInfo.getAdType(),
                            adLoadInfo.getErrCode(),
                            adLoadInfo.getErrMsg()
                    );
                    mediationAdLoadInfos.add(mediationAdLoadInfo);
                }
                return mediationAdLoadInfos;
            }
        }
        return null;
    }

    /**
     * 获取本次广告加载bidding 模式，各adn竞价后ecpm详细信息
     */
    public List<MediationAdEcpmInfo> getMultiBiddingEcpm() {
        // Uses the null rules of getAdLoadInfo, but skips every record the converter returns as
        // null. Five bidding records with two unconvertible produce a three-element list.
        if(mTTInterAdInterstitialFullManager != null){
            List<MediationAdEcpmInfo> mediationAdEcpmInfos = new ArrayList<>();
            List<GMAdEcpmInfo> gmAdEcpmInfoList = mTTInterAdInterstitialFullManager.getMultiBiddingEcpm();
            if(gmAdEcpmInfoList != null ){
                for ( GMAdEcpmInfo gmAdEcpmInfo: gmAdEcpmInfoList) {
                    MediationAdEcpmInfo csjmAdEcpmInfo = CSJMAdUtils.getCSJMAdEcpmInfo(gmAdEcpmInfo);
                    if (csjmAdEcpmInfo != null){
                        mediationAdEcpmInfos.add(csjmAdEcpmInfo);
                    }
                }
                return mediationAdEcpmInfos;
            }
        }
        return null;
    }

    /**
     * 获取当前可用的最优广告的ecpm信息
     */
    public MediationAdEcpmInfo getBestEcpm() {
        MediationAdEcpmInfo mediationAdEcpmInfo = null;
        if(mTTInterAdInterstitialFullManager != null){
            // The manager's best record is converted without a local null check, so the outcome
            // follows the converter. A missing manager gives null.
            GMAdEcpmInfo gmAdEcpmInfo = mTTInterAdInterstitialFullManager.getBestEcpm();
            mediationAdEcpmInfo = CSJMAdUtils.getCSJMAdEcpmInfo(gmAdEcpmInfo);
        }
        return mediationAdEcpmInfo;
    }

    /**
     * 获取当前cache池中的广告列表
     */
    public List<MediationAdEcpmInfo> getCacheList() {
        // Converts the cached entries, skipping null conversions, in the same way as
        // getMultiBiddingEcpm.
        if(mTTInterAdInterstitialFullManager != null){
            List<MediationAdEcpmInfo> mediationAdEcpmInfos = new ArrayList<>();
            List<GMAdEcpmInfo> gmAdEcpmInfoList = mTTInterAdInterstitialFullManager.getCacheList();
            if (gmAdEcpmInfoList != null){
                for ( GMAdEcpmInfo gmAdEcpmInfo : gmAdEcpmInfoList ){
                    MediationAdEcpmInfo mediationAdEcpmInfo = CSJMAdUtils.getCSJMAdEcpmInfo(gmAdEcpmInfo);
                    if (mediationAdEcpmInfo !=null){
                        mediationAdEcpmInfos.add(mediationAdEcpmInfo);
                    }
                }
                return mediationAdEcpmInfos;
            }
        }
        return null;
    }

    /**
     * 获取当前展示的广告的ecpm信息
     */
    public MediationAdEcpmInfo getShowEcpm() {
        MediationAdEcpmInfo mediationAdEcpmInfo = null;
        if(mTTInterAdInterstitialFullManager != null){
            // Same flow as getBestEcpm, applied to the record of the ad currently shown.
            GMAdEcpmInfo gmAdEcpmInfo = mTTInterAdInterstitialFullManager.getShowEcpm();
            mediationAdEcpmInfo = CSJMAdUtils.getCSJMAdEcpmInfo(gmAdEcpmInfo);
        }
        return mediationAdEcpmInfo;
    }

}
