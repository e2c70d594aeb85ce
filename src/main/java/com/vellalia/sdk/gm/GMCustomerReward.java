/*
 * Reward video loader for the mediation SDK that asks two networks, ylh through RewardVideoAD and
 * ks through KsLoadManager, for an ad at the same time and shows whichever reported the higher
 * eCPM. load is called once per configured slot and stores that slot's id in static fields by the
 * "adn" value in the adapter JSON; only when both ids are known does loadAd start both requests on
 * a pool thread. Slot ids, eCPMs and per-network success flags are static, so all instances share
 * them. Both networks' callbacks feed the same call* methods, so load success or failure can be
 * reported once per network. isReadyCondition and showAd read what those callbacks left behind.
 */
package com.vellalia.sdk.gm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GMCustomerReward extends MediationCustomRewardVideoLoader {

    private static final String TAG = "system.out";

    /**
     * Filled only under client bidding and reset to 0 by each load; showAd compares the two, so
     * when neither is set, ks is picked.
     */
    private static double mKsEcpm = 0;
    private static double mYlhEcpm = 0;

    /**
     * Never reset, so once each network's slot has been loaded, both ids stay set for every later
     * load call.
     */
    private static String mKsPosId = "";
    private static String mYlhPosId = "";

    /**
     * Set to true at the start of every load and cleared just before loadAd, so the check in load
     * passes whenever both ids are non-empty.
     */
    private static boolean isLoad = true;

    /**
     * The ks ad kept from the first entry of the loaded list; showAd shows it directly.
     */
    private KsRewardVideoAd mKsRewardVideoAd;
    /**
     * Written on the pool thread and read from the ylh listener and from showAd on the UI thread.
     */
    private volatile RewardVideoAD mRewardVideoAD;

    /**
     * Set by each network's load callbacks and left as they are by load, so a success from an
     * earlier round still counts as ready until that network reports an error.
     */
    private static boolean isKsLoadSucc;
    private static boolean isYlhLoadSucc;


    @Override
    public void load(Context context, AdSlot adSlot, MediationCustomServiceConfig adapterConfig) {
        // Clears the previous round's prices so they can't decide which ad showAd picks.
        mKsEcpm = 0;
        mYlhEcpm = 0;

        isLoad = true;
        String customAdapterJson = adapterConfig.getCustomAdapterJson();
        Log.i(TAG, "------->>>>>>>>GMCustomerReward load...........customAdapterJson: " + customAdapterJson);
        try {
            JSONObject json = new JSONObject(customAdapterJson);
            // Example: a first call with {"adn":"ks"} stores only the ks slot id and starts
            // nothing; a second call with {"adn":"ylh"} stores the ylh id, both are now set, and
            // loadAd runs. Any other adn value, a missing key or bad JSON changes neither id.
            if (json.has("adn")) {
                String adn = json.getString("adn");
                if ("ks".equals(adn)) {
                    mKsPosId = adapterConfig.getADNNetworkSlotId();
                    Log.i(TAG, "------->>>>>>>>CustomerReward load...........mKsPosId: " + mKsPosId);
                } else if ("ylh".equals(adn)) {
                    mYlhPosId = adapterConfig.getADNNetworkSlotId();
                    Log.i(TAG, "------->>>>>>>>CustomerReward load...........mYlhPosId: " + mYlhPosId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "------->>>>>>>>CustomerReward load...........mKsPosId: " + mKsPosId + " ,mYlhPosId: " + mYlhPosId);
        // Load only once both slot ids are known
        if (!TextUtils.isEmpty(mKsPosId) && !TextUtils.isEmpty(mYlhPosId) && isLoad) {
            // Cleared before loadAd is called.
            isLoad = false;
            loadAd(context, adSlot);
        }
    }

    private void loadAd(final Context context, final AdSlot adSlot) {
        // Both requests start from one pool task; the ylh listener is built first because the
        // RewardVideoAD constructor needs it.
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                final RewardVideoADListener ylhListener = new RewardVideoADListener() {
                    /*
                     * 广告加载成功
                     */
                    @Override
                    public void onADLoad() {
                        // Under client bidding the ad's eCPM is stored, with negatives clamped to
                        // 0, and passed with the success call; otherwise success is reported with
                        // no price.
                        isYlhLoadSucc = true;
                        Log.i(TAG, "------->>>>>>>>ylh onADLoad........... ");
                        if (isClientBidding()){
                            // Reads the field that loadAd assigned before calling loadAD.
                            mYlhEcpm =  mRewardVideoAD.getECPM();
                            if (mYlhEcpm < 0){
                                mYlhEcpm = 0;
                            }
                            Log.i(TAG, "------->>>>>>>>ylh onADLoad...........ecpm: " + mYlhEcpm);
                            callLoadSuccess(mYlhEcpm);
                        }else {
                            callLoadSuccess();
                        }
                    }

                    /*
                     * 视频素材加载完成
                     * */
                    @Override
                    public void onVideoCached() {
                        Log.i(TAG, "------->>>>>>>>ylh onVideoCached........... ");
                        callAdVideoCache();
                    }

                    /*
                     * 广告显示
                     * */
                    @Override
                    public void onADShow() {
                        Log.i(TAG, "------->>>>>>>>ylh onADShow........... ");
                        callRewardVideoAdShow();
                    }

                    /*
                     * 广告达到奖励条件
                     * */
                    @Override
                    public void onReward(final Map<String, Object> customData) {
                        Log.i(TAG, "------->>>>>>>>ylh onReward........... ");
                        // The reward is reported as verified with amount 0 and a null name, and
                        // passes through the custom data the network supplied.
                        callRewardVideoRewardVerify(new MediationRewardItem() {
                            @Override
                            public float getAmount() {
                                return 0;
                            }

                            @Override
                            public String getRewardName() {
                                return null;
                            }

                            @Override
                            public Map<String, Object> getCustomData() {
                                return customData;
                            }

                            @Override
                            public boolean rewardVerify() {
                                return true;
                            }
                        });
                    }

                    /*
                     * 广告加载或展示过程中出现错误
                     * */
                    @Override
                    public void onError(AdError adError) {
                        // Clears the ylh success flag and reports a load failure with the SDK's
                        // code and message, or 40000 "no ad" when no error object was given.
                        isYlhLoadSucc = false;
                        if (adError != null) {
                            Log.e(TAG, "------->>>>>>>>ylh onError...........errorCode: " + adError.getErrorCode() + " errorMessage = " + adError.getErrorMsg());
                            callLoadFail(adError.getErrorCode(), adError.getErrorMsg());
                        } else {
                            callLoadFail(40000, "no ad");
                        }
                    }

                    /*
                     * 广告点击时触发
                     * */
                    @Override
                    public void onADClick() {
                        Log.i(TAG, "------->>>>>>>>ylh onADClick........... ");
                        callRewardVideoAdClick();
                    }

                    /*
                     * 广告播放完毕
                     * */
                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "------->>>>>>>>ylh onVideoComplete........... ");
                        callRewardVideoComplete();
                    }

                    /*
                     * 广告关闭后触发
                     * */
                    @Override
                    public void onADClose() {
                        Log.i(TAG, "------->>>>>>>>ylh onADClose........... ");
                        callRewardVideoAdClosed();
                    }

                    /*
                     * 广告曝光时触发
                     * */
                    @Override
                    public void onADExpose() {

                    }

                };

                // Defaults to sound on; a muted mediation slot passes false to the RewardVideoAD
                // constructor because the flag is negated.
                boolean muted = false;
                if (adSlot.getMediationAdSlot() != null) {
                    muted = adSlot.getMediationAdSlot().isMuted();
                }

                // Only server bidding passes getAdm() into the ad, so the bid response is used for
                // this load.
                if (isServerBidding()) {
                    mRewardVideoAD = new RewardVideoAD(context, mYlhPosId, ylhListener, !muted, getAdm());
                } else {
                    mRewardVideoAD = new RewardVideoAD(context, mYlhPosId, ylhListener, !muted);
                }
                mRewardVideoAD.loadAD();

                KsLoadManager loadManager = KsAdSDK.getLoadManager();
                // With no load manager no ks request is made, so only the ylh request can report
                // back.
                if (loadManager != null) {
                    // The ks slot id must parse as a long, for example "123456" becomes 123456L; a
                    // value such as "abc" reports callLoadFail(-1, "msg") and returns, while the
                    // ylh request already started keeps going.
                    long posId = 0L;
                    try {
                        posId = Long.parseLong(mKsPosId);
                    } catch (Exception e) {
                        callLoadFail(-1, "msg");
                        return;
                    }
                    KsScene scene = new KsScene.Builder(posId).build();

                    loadManager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            Log.e(TAG, "------->>>>>>>>ks onError...........code: " + code + ", msg: " + msg);
                            isKsLoadSucc = false;
                            callLoadFail(code, msg);
                        }

                        @Override
                        public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                            Log.i(TAG, "------->>>>>>>>ks onRewardVideoAdLoad........... ");
                            isKsLoadSucc = true;
                            // isKsLoadSucc is set before this check, so an empty or null list
                            // reports -2 "no data" while the flag stays true.
                            if (list != null && list.size() > 0) {
                                mKsRewardVideoAd = list.get(0);

                                if (isClientBidding()){
                                    // Same pricing rule as ylh: negatives become 0, and a price is
                                    // passed only under client bidding.
                                    mKsEcpm =  mKsRewardVideoAd.getECPM();
                                    if (mKsEcpm < 0){
                                        mKsEcpm = 0;
                                    }
                                    Log.i(TAG, "------->>>>>>>>ks onRewardVideoAdLoad...........ecpm: " + mKsEcpm);
                                    callLoadSuccess(mKsEcpm);
                                }else {
                                    callLoadSuccess();
                                }

                                // Maps ks playback events onto the mediation callbacks: play start
                                // counts as the show, play end as complete, page dismiss as
                                // closed, skip as skipped, and reward verify as a verified reward
                                // with amount 0 and name "".
                                mKsRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        Log.i(TAG, "------->>>>>>>>ks onAdClicked........... ");
                                        callRewardVideoAdClick();
                                    }

                                    @Override
                                    public void onPageDismiss() {
                                        callRewardVideoAdClosed();

                                    }

                                    @Override
                                    public void onVideoPlayError(int code, int extra) {
                                        Log.e(TAG, "------->>>>>>>>ks onVideoPlayError...........code: " + code + " ,extra: " + extra);
                                        callRewardVideoError();
                                    }

                                    @Override
                                    public void onVideoPlayEnd() {
                                        Log.i(TAG, "------->>>>>>>>ks onVideoPlayEnd........... ");
                                        callRewardVideoComplete();
                                    }

                                    @Override
                                    public void onVideoSkipToEnd(long l) {
                                        callRewardVideoSkippedVideo();
                                    }

                                    @Override
                                    public void onVideoPlayStart() {
                                        Log.i(TAG, "------->>>>>>>>ks onVideoPlayStart........... ");
                                        callRewardVideoAdShow();
                                    }

                                    @Override
                                    public void onRewardVerify() {
                                        Log.i(TAG, "------->>>>>>>>ks onRewardVerify........... ");
                                        callRewardVideoRewardVerify(new MediationRewardItem() {
                                            @Override
                                            public float getAmount() {
                                                return 0;
                                            }

                                            @Override
                                            public String getRewardName() {
                                                return "";
                                            }

                                            @Override
                                            public Map<String, Object> getCustomData() {
                                                return null;
                                            }

                                            @Override
                                            public boolean rewardVerify() {
                                                return true;
                                            }
                                        });
                                    }

                                    @Override
                                    public void onExtraRewardVerify(int i) {

                                    }

                                    @Override
                                    public void onRewardStepVerify(int i, int i1) {

                                    }

                                });
                            } else {
                                callLoadFail(-2, "no data");
                            }
                        }
                        @Override
                        public void onRewardVideoResult(List<KsRewardVideoAd> list) {
                        }
                    });
                }

            }
        });
    }

    @Override
    public void showAd(final Activity activity) {
        Log.i(TAG, "自定义的showAd");

        // Showing must happen on the UI thread, so the choice and the show call run there.
        ThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                // Show whichever network reported the higher eCPM
                if (mYlhEcpm > mKsEcpm) {
                    if (mRewardVideoAD != null) {
                        if (isServerBidding()){
                            // Under server bidding the ad's own eCPM is set as the bid price
                            // before it is shown.
                            mRewardVideoAD.setBidECPM(mRewardVideoAD.getECPM());
                        }
                        mRewardVideoAD.showAD(activity);
                    }
                } else {
                    if (mKsRewardVideoAd != null) {
                        // A null second argument shows the ks ad without a video play config.
                        mKsRewardVideoAd.showRewardVideoAd(activity, null);
                    }
                }
            }
        });
    }

    /**
     * Check the current network adapter whether the ad is ready.
     * <p>
     * If AD_IS_READY is returned, you must make sure AD is ready.
     *
     * 判断当前网盟适配器广告是否准备就绪
     * 返回广告的准备情况；注意如果需要返回准备就绪，一定要保证当前的广告已经准备就绪
     *
     * @return the ad status.
     */
    @Override
    public MediationConstant.AdIsReadyStatus isReadyCondition() {
        Log.i(TAG, "------->>>>>>>>isReadyCondition...........isKsLoadSucc: " + isKsLoadSucc + " ,isYlhLoadSucc: " + isYlhLoadSucc);
        // Ready when either network's flag is true; the check runs on the pool and is waited on
        // for at most 500 ms.
        Future<MediationConstant.AdIsReadyStatus> future = ThreadUtils.runOnThreadPool(new Callable<MediationConstant.AdIsReadyStatus>() {
            @Override
            public MediationConstant.AdIsReadyStatus call() throws Exception {
                if (!isKsLoadSucc && !isYlhLoadSucc) {
                    return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
                }
                return MediationConstant.AdIsReadyStatus.AD_IS_READY;
            }
        });

        MediationConstant.AdIsReadyStatus readyStatus = null;
        try {
            // A timeout or any other exception from get counts as not ready, as does a null
            // status.
            readyStatus = future.get(500, TimeUnit.MILLISECONDS);
            if (readyStatus == null) {
                return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return MediationConstant.AdIsReadyStatus.AD_IS_NOT_READY;
        }

        return readyStatus;
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");

        // Only the ylh ad reference is dropped, so after this showAd skips the ylh branch while
        // the ks ad and all static fields stay as they were.
        mRewardVideoAD = null;
    }

    //判断适配器的竞价模式：1 客户端竞价，2 服务端竞价
    public boolean isClientBidding() {
        // Bidding type 1 counts as client and 2 as server; any other value makes both checks
        // false, so loads report success with no price and showAd never calls setBidECPM.
        return getBiddingType() == 1;
    }

    public boolean isServerBidding() {
        return getBiddingType() == 2;
    }

    /**
     * Mediated platform information on bidding results.
     *
     * @param isWin        bid result
     * @param winPrice     winning price
     * @param loseReason   reason for losing the bid
     * @param extra        win bidding information
     */
    @Override
    public void receiveBidResult(boolean isWin, double winPrice, int loseReason, Map<String, Object> extra) {
        // Only passes the bid result to the superclass; it does not change which ad showAd picks.
        super.receiveBidResult(isWin, winPrice, loseReason, extra);

    }
}
