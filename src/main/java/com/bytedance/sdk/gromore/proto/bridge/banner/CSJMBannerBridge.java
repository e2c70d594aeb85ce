/*
 * Wraps a TTInterRefreshableBannerAdManager behind the generic Bridge interface so a caller can
 * query it through integer-coded call() requests. The constructor registers a banner listener that
 * forwards close, show, show-failure and click events to a second Bridge, mMediationAd. The caller
 * supplies that bridge later through call() with code 8113 or 8206, and until then the manager's
 * events are dropped. The other codes return the manager's banner view, extra info, readiness,
 * load info or eCPM data. CSJMAdUtils converts the eCPM records.
 */
package com.bytedance.sdk.gromore.proto.bridge.banner;

import android.text.TextUtils;

import com.bykv.openvk.core.proto.utils.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.core.admanager.TTInterRefreshableBannerAdManager;
import com.bytedance.sdk.gromore.proto.bridge.CSJMAdUtils;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;

import java.util.ArrayList;
import java.util.List;

public class CSJMBannerBridge implements Bridge {

    /**
     * Target for forwarded ad events. It is null until the first 8113 or 8206 call, and later
     * calls keep the first value.
     */
    private Bridge mMediationAd;
    /**
     * Most queries null-check it and fall back to the default result from checkClassType.
     */
    private final TTInterRefreshableBannerAdManager mTTInterRefreshableBannerAdManager;

    public CSJMBannerBridge(TTInterRefreshableBannerAdManager mTTInterRefreshableBannerAdManager) {
        this.mTTInterRefreshableBannerAdManager = mTTInterRefreshableBannerAdManager;

        if (this.mTTInterRefreshableBannerAdManager != null) {
            // The listener is installed only when a manager exists. Open and left-application
            // events are ignored, and the other events are relayed only after mMediationAd has
            // been set.
            mTTInterRefreshableBannerAdManager.setTTAdBannerListener(new GMBannerAdListener() {
                @Override
                public void onAdOpened() {
                }
                @Override
                public void onAdLeftApplication() {
                }
                @Override
                public void onAdClosed() {
                    // Close, show and click carry no payload, so null is passed as the value set.
                    if (mMediationAd != null) {
                        mMediationAd.call(1014, null, Void.class);
                    }
                }
                @Override
                public void onAdShow() {
                    if (mMediationAd != null) {
                        mMediationAd.call(1008, null, Void.class);
                    }
                }
                @Override
                public void onAdShowFail(AdError adError) {
                    if (mMediationAd != null) {
                        // Packs the error code and message under keys 8014 and 8015 before sending
                        // event 1017. A null adError is sent as 0 and "ad show fail".
                        ValueSetBuilder builder = ValueSetBuilder.create();
                        builder.add(8014,
                                adError != null ? adError.code : 0);
                        builder.add(8015,
                                adError != null ? adError.message : "ad show fail");

                        mMediationAd.call(1017, builder.build(), Void.class);
                    }
                }
                @Override
                public void onAdClicked() {
                    if (mMediationAd != null) {
                        mMediationAd.call(1009, null, Void.class);
                    }
                }
            });
        }
    }


    /**
     * Dispatches on the request code i. Values are cast to T unchecked, so aClass must match what
     * the manager actually returns. Any branch that does not return falls through to
     * MediationValueUtil.checkClassType(aClass), including 8206, 6091, unknown codes and queries
     * made while the manager is null.
     */
    @Override
    public <T> T call(int i, ValueSet valueSet, Class<T> aClass) {
        if (i == 8113) {
            // Keeps the first bridge seen, so a later request carrying a different 8304 value does
            // not replace it.
            if (mMediationAd == null) {
                mMediationAd = valueSet.objectValue(8304,
                                                                Bridge.class);
            }
            return (T) mTTInterRefreshableBannerAdManager.getBannerView();
        } else if (i == 8206) {
            if (mMediationAd == null) {
                mMediationAd = valueSet.objectValue(8304,
                                                                    Bridge.class);
            }
        } else if (i == 8239) {
            if (mTTInterRefreshableBannerAdManager != null) {
                return (T) mTTInterRefreshableBannerAdManager.getMediaExtraInfo();
            }
        } else if (i == 8199) {
            if (mTTInterRefreshableBannerAdManager != null) {
                // Boxes the primitive so that it can be returned through the generic T.
                return (T) Boolean.valueOf(mTTInterRefreshableBannerAdManager.isReady());
            }
        } else if (i == 8201) {
            if (mTTInterRefreshableBannerAdManager != null) {
                return (T) getAdLoadInfo();
            }
        } else if (i == 8202) {
            return (T) getMultiBiddingEcpm();
        } else if (i == 8203) {
            return (T) getBestEcpm();
        } else if (i == 8204) {
            return (T) getCacheList();
        } else if (i == 8205) {
            return (T) getShowEcpm();
        } else if (i == 6091) {
            if (mTTInterRefreshableBannerAdManager != null) {
                // Once the manager is destroyed, the call still ends in the default checkClassType
                // result.
                mTTInterRefreshableBannerAdManager.destroy();
            }
        }

        return MediationValueUtil.checkClassType(aClass);
    }

    @Override
    public ValueSet values() {
        return null;
    }

    /**
     * Builds a new list with one MediationAdLoadInfo per manager entry. It uses the custom network
     * name whenever the network name is null or empty. It returns null when the manager or its
     * list is null, and an empty list when the manager reports an empty list.
     */
    public List<MediationAdLoadInfo> getAdLoadInfo() {
        if (mTTInterRefreshableBannerAdManager != null) {
            List<MediationAdLoadInfo> result = new ArrayList<>();

            List<AdLoadInfo> loadInfos = mTTInterRefreshableBannerAdManager.getAdLoadInfoList();
            if (loadInfos != null) {
                MediationAdLoadInfo mediationAdLoadInfo;
                for (AdLoadInfo info : loadInfos) {
                    mediationAdLoadInfo = new MediationAdLoadInfo(info.getMediationRit(),
                            TextUtils.isEmpty(info.getAdnName()) ? info.getCustomAdnName() : info.getAdnName(),
                            info.getAdType(),
                            info.getErrCode(),
                            info.getErrMsg());
                    result.add(mediationAdLoadInfo);
                }

                return result;
            }
        }

        return null;
    }

    /**
     * Converts each multi-bidding record through CSJMAdUtils and drops null entries. A null
     * manager or null source list gives null, and an empty source list gives an empty list.
     */
    public List<MediationAdEcpmInfo> getMultiBiddingEcpm() {
        if (mTTInterRefreshableBannerAdManager != null) {
            List<MediationAdEcpmInfo> result = new ArrayList<>();

            List<GMAdEcpmInfo> ecpmInfoList = mTTInterRefreshableBannerAdManager.getMultiBiddingEcpm();
            if (ecpmInfoList != null) {
                for (GMAdEcpmInfo info : ecpmInfoList) {
                    MediationAdEcpmInfo ecpmInfo = CSJMAdUtils.getCSJMAdEcpmInfo(info);
                    if (ecpmInfo != null) {
                        result.add(ecpmInfo);
                    }
                }

                return result;
            }
        }

        return null;
    }

    /**
     * Returns null both when there is no manager and when the manager has no best record.
     */
    public MediationAdEcpmInfo getBestEcpm() {
        if (mTTInterRefreshableBannerAdManager != null) {
            return CSJMAdUtils.getCSJMAdEcpmInfo(mTTInterRefreshableBannerAdManager.getBestEcpm());
        }

        return null;
    }

    /**
     * Applies the same conversion and null rules as getMultiBiddingEcpm to the manager's cached
     * records.
     */
    public List<MediationAdEcpmInfo> getCacheList() {
        if (mTTInterRefreshableBannerAdManager != null) {
            List<MediationAdEcpmInfo> result = new ArrayList<>();
            List<GMAdEcpmInfo> ecpmInfoList = mTTInterRefreshableBannerAdManager.getCacheList();
            if (ecpmInfoList != null) {
                for (GMAdEcpmInfo info : ecpmInfoList) {
                    MediationAdEcpmInfo adEcpmInfo = CSJMAdUtils.getCSJMAdEcpmInfo(info);
                    if (adEcpmInfo != null) {
                        result.add(adEcpmInfo);
                    }
                }

                return result;
            }
        }
        return null;
    }

    /**
     * Converts the record of the ad being shown. It returns null when there is no manager or no
     * record.
     */
    public MediationAdEcpmInfo getShowEcpm() {
        if (mTTInterRefreshableBannerAdManager != null) {
            return CSJMAdUtils.getCSJMAdEcpmInfo(mTTInterRefreshableBannerAdManager.getShowEcpm());
        }

        return null;
    }
}
