/*
 * Wraps a loaded rewarded-video manager as a Bridge that the host drives through call() with
 * integer type codes. The constructor registers two GMRewardedAdListener instances on the manager,
 * one for the main play and one for play-again. Each forwards show, click, close, complete, error,
 * skip and reward-verify events to mMediationAd, using its own set of codes. mMediationAd is set
 * only when call() receives type 8113, which also shows the ad, so events arriving before that are
 * dropped. The other types read readiness, extra info, load details and eCPM data from the
 * manager, or destroy it.
 */
package com.bytedance.sdk.gromore.proto.bridge.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.bykv.openvk.core.proto.utils.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.core.admanager.TTInterRewardVideoAdManager;
import com.bytedance.sdk.gromore.proto.bridge.CSJMAdUtils;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;

import java.util.ArrayList;
import java.util.List;

public class CSJMRewardBridge implements Bridge {
    private TTInterRewardVideoAdManager mTTInterRewardVideoAdManager;
    /**
     * Host-side bridge that receives the forwarded ad events. It stays null until call(8113) and
     * is replaced on every later 8113 call.
     */
    private Bridge mMediationAd;

    public CSJMRewardBridge(TTInterRewardVideoAdManager ttInterRewardVideoAdManager) {
        mTTInterRewardVideoAdManager = ttInterRewardVideoAdManager;
        initAd();
    }

    private void initAd() {
        // Without a manager no listener is registered, and every call() branch that needs the
        // manager does nothing.
        if (mTTInterRewardVideoAdManager == null) return;

        mTTInterRewardVideoAdManager.setRewardAdListener(new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                if (mMediationAd != null) {
                    mMediationAd.call(8230, null, Void.class);
                }
            }

            // Show failures are not forwarded, so the host gets no event for them.
            @Override
            public void onRewardedAdShowFail(AdError adError) {

            }

            @Override
            public void onRewardClick() {
                if (mMediationAd != null) {
                    mMediationAd.call(8115, null, Void.class);
                }
            }

            @Override
            public void onRewardedAdClosed() {
                if (mMediationAd != null) {
                    mMediationAd.call(8116, null, Void.class);
                }
            }

            @Override
            public void onVideoComplete() {
                if (mMediationAd != null) {
                    mMediationAd.call(8118, null, Void.class);
                }
            }

            @Override
            public void onVideoError() {
                if (mMediationAd != null) {
                    mMediationAd.call(8117, null, Void.class);
                }
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // Nothing is forwarded when rewardItem is null. Otherwise the rewardVerify()
                // result, amount, reward name and custom data go under keys 8017 to 8020, and the
                // set is sent as 8231.
                if (mMediationAd != null && rewardItem != null) {
                    ValueSetBuilder valueSetBuilder = ValueSetBuilder.create();
                    valueSetBuilder.add(8017, rewardItem.rewardVerify());
                    valueSetBuilder.add(8018, rewardItem.getAmount());
                    valueSetBuilder.add(8019, rewardItem.getRewardName());
                    valueSetBuilder.add(8020, rewardItem.getCustomData());
                    mMediationAd.call(8231, valueSetBuilder.build(), Void.class);
                }
            }

            @Override
            public void onSkippedVideo() {
                if (mMediationAd != null) {
                    mMediationAd.call(8119, null, Void.class);
                }
            }
        });

        // The play-again listener mirrors the main one but uses a separate code for each event, so
        // the host can tell which play produced it. For example, a click is 8232 instead of 8115,
        // and reward verify is 8238 instead of 8231.
        mTTInterRewardVideoAdManager.setRewardPlayAgainListener(new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                if (mMediationAd != null) {
                    mMediationAd.call(8237, null, Void.class);
                }
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {

            }

            @Override
            public void onRewardClick() {
                if (mMediationAd != null) {
                    mMediationAd.call(8232, null, Void.class);
                }
            }

            @Override
            public void onRewardedAdClosed() {
                if (mMediationAd != null) {
                    mMediationAd.call(8233, null, Void.class);
                }
            }

            @Override
            public void onVideoComplete() {
                if (mMediationAd != null) {
                    mMediationAd.call(8235, null, Void.class);
                }
            }

            @Override
            public void onVideoError() {
                if (mMediationAd != null) {
                    mMediationAd.call(8234, null, Void.class);
                }
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // Uses the same four keys as the main listener; only the outgoing code differs.
                if (mMediationAd != null && rewardItem != null) {
                    ValueSetBuilder valueSetBuilder = ValueSetBuilder.create();
                    valueSetBuilder.add(8017, rewardItem.rewardVerify());
                    valueSetBuilder.add(8018, rewardItem.getAmount());
                    valueSetBuilder.add(8019, rewardItem.getRewardName());
                    valueSetBuilder.add(8020, rewardItem.getCustomData());
                    mMediationAd.call(8238, valueSetBuilder.build(), Void.class);
                }
            }

            @Override
            public void onSkippedVideo() {
                if (mMediationAd != null) {
                    mMediationAd.call(8236, null, Void.class);
                }
            }
        });
    }

    @Override
    public ValueSet values() {
        return null;
    }

    @Override
    public <T> T call(int type, ValueSet input, Class<T> output) {
        // Type 8113 needs a non-null input holding the Activity under 20033 and the host bridge
        // under 8304. The bridge is stored before showRewardAd, so events fired by the show
        // already find it.
        if (type == 8113) {
            Activity activity = input.objectValue(20033, Activity.class);
            mMediationAd = input.objectValue(8304, Bridge.class);

            if (mTTInterRewardVideoAdManager != null) {
                mTTInterRewardVideoAdManager.showRewardAd(activity, null);
            }
        } else if (type == 8239) {
            if (mTTInterRewardVideoAdManager != null) {
                // The cast to T is unchecked, so the caller's output type must match what
                // getMediaExtraInfo returns.
                return (T) mTTInterRewardVideoAdManager.getMediaExtraInfo();
            }

        } else if (type == 8199) {
            if (mTTInterRewardVideoAdManager != null) {
                // The boolean from isReady() is boxed before the unchecked cast to T.
                return (T) (Boolean) mTTInterRewardVideoAdManager.isReady();
            }
        } else if (type == 8201) {
            return (T) getAdLoadInfo();
        } else if (type == 8202) {
            return (T) getMultiBiddingEcpm();
        } else if (type == 8203) {
            return (T) getBestEcpm();
        } else if (type == 8204) {
            return (T) getCacheList();
        } else if (type == 8205) {
            return (T) getShowEcpm();
        } else if (type == 6091) {
            if (mTTInterRewardVideoAdManager != null) {
                // After destroy, control falls through to the shared return below.
                mTTInterRewardVideoAdManager.destroy();
            }
        }
        // Reached by unmatched types, by 8113 and 6091 after their work, and by every
        // manager-dependent branch when the manager is null.
        return MediationValueUtil.checkClassType(output);
    }

    public List<MediationAdLoadInfo> getAdLoadInfo() {
        if (mTTInterRewardVideoAdManager != null) {
            List<MediationAdLoadInfo> mediationAdLoadInfos = new ArrayList<>();
            List<AdLoadInfo> adLoadInfoList = mTTInterRewardVideoAdManager.getAdLoadInfoList();
            if (adLoadInfoList != null) {
                for (AdLoadInfo adLoadInfo : adLoadInfoList) {
                    MediationAdLoadInfo mediationAdLoadInfo;
                    // The network name falls back to getCustomAdnName() when getAdnName() is
                    // empty. For example, an entry with an empty adn name and a custom name X is
                    // reported as X.
                    mediationAdLoadInfo = new MediationAdLoadInfo(adLoadInfo.getMediationRit(), TextUtils.isEmpty(adLoadInfo.getAdnName()) ? adLoadInfo.getCustomAdnName() : adLoadInfo.getAdnName(), adLoadInfo.getAdType(), adLoadInfo.getErrCode(), adLoadInfo.getErrMsg());
                    mediationAdLoadInfos.add(mediationAdLoadInfo);
                }
                // Returns null when there is no manager or the manager's list is null. An empty
                // manager list gives an empty result.
                return mediationAdLoadInfos;
            }
        }
        return null;
    }


    public List<MediationAdEcpmInfo> getMultiBiddingEcpm() {
        if (mTTInterRewardVideoAdManager != null) {
            List<MediationAdEcpmInfo> multiBiddingEcpmInfos = new ArrayList<>();
            List<GMAdEcpmInfo> gmAdEcpmInfoList = mTTInterRewardVideoAdManager.getMultiBiddingEcpm();
            if (gmAdEcpmInfoList != null) {
                for (GMAdEcpmInfo gmAdEcpmInfo : gmAdEcpmInfoList) {
                    // Entries whose conversion yields null are left out, so the result can be
                    // shorter than the manager's list.
                    MediationAdEcpmInfo mediationAdEcpmInfo = CSJMAdUtils.getCSJMAdEcpmInfo(gmAdEcpmInfo);
                    if (mediationAdEcpmInfo != null) {
                        multiBiddingEcpmInfos.add(mediationAdEcpmInfo);
                    }
                }
                return multiBiddingEcpmInfos;
            }
        }
        return null;
    }

    public MediationAdEcpmInfo getBestEcpm() {
        if (mTTInterRewardVideoAdManager != null) {
            // Returns null when there is no manager; otherwise the conversion result is passed
            // straight back.
            return  CSJMAdUtils.getCSJMAdEcpmInfo(mTTInterRewardVideoAdManager.getBestEcpm());
        }
        return null;
    }

    public List<MediationAdEcpmInfo> getCacheList() {
        if (mTTInterRewardVideoAdManager != null) {
            List<MediationAdEcpmInfo> cacheEcpmInfos = new ArrayList<>();
            List<GMAdEcpmInfo> gmAdEcpmInfoList = mTTInterRewardVideoAdManager.getCacheList();
            if (gmAdEcpmInfoList != null) {
                for (GMAdEcpmInfo gmAdEcpmInfo : gmAdEcpmInfoList) {
                    MediationAdEcpmInfo mediationAdEcpmInfo = CSJMAdUtils.getCSJMAdEcpmInfo(gmAdEcpmInfo);
                    // As in getMultiBiddingEcpm, entries whose conversion is null are skipped.
                    if (mediationAdEcpmInfo != null) {
                        cacheEcpmInfos.add(mediationAdEcpmInfo);
                    }
                }
                return cacheEcpmInfos;
            }
        }
        return null;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        if (mTTInterRewardVideoAdManager != null) {
            // Like getBestEcpm: null without a manager, otherwise the converted show eCPM.
            return  CSJMAdUtils.getCSJMAdEcpmInfo(mTTInterRewardVideoAdManager.getShowEcpm());
        }
        return null;
    }
}
