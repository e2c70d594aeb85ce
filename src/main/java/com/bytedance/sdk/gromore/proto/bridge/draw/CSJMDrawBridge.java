/*
 * Adapts one GMDrawAd to the generic Bridge protocol, so a mediation layer can drive it with
 * integer-keyed calls and read its creative fields as a ValueSet. Requests come in through call,
 * which dispatches on the id to render, register views, show dislike UI, destroy, or answer
 * readiness, size and ecpm queries. Events from the ad's video, draw and dislike listeners go out
 * to mMediationAd under their own ids. Only call 8304 sets mMediationAd, and every forwarder
 * checks it for null, so events fired before that call are not delivered. Load-info and ecpm list
 * queries read from the shared TTInterDrawAdManager; values takes a snapshot of the ad's fields.
 */
package com.bytedance.sdk.gromore.proto.bridge.draw;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.openvk.core.proto.utils.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdLoadInfo;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdListener;
import com.bytedance.msdk.api.v2.ad.draw.GMDrawExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.core.admanager.TTInterDrawAdManager;
import com.bytedance.sdk.gromore.proto.bridge.CSJMAdUtils;
import com.bytedance.sdk.gromore.proto.valueset.ValueUtil;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueUtil;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 封装 GMDrawAd 的 Bridge 实现
 */

public class CSJMDrawBridge implements Bridge {

    /**
     * Receives every forwarded event; set only by call 8304, and null until then.
     */
    private Bridge mMediationAd;
    private GMDrawAd mGMDrawAd;
    /**
     * The loader passes the same manager to every bridge from one load; it supplies load records,
     * multi-bidding ecpm and the cache list.
     */
    private TTInterDrawAdManager mTTInterDrawAdManager;
    /**
     * Stored by call 6081; calls 8173 and 8174 read its size for express ads, so before 6081 runs
     * they return 0.
     */
    private View mExpressView;

    public CSJMDrawBridge(TTInterDrawAdManager ttInterDrawAdManager, GMDrawAd ad) {
        this.mTTInterDrawAdManager = ttInterDrawAdManager;
        this.mGMDrawAd = ad;
        // The video listener is attached at construction, before any render or registerView call,
        // so no video event is missed on the ad side; forwarding still waits for mMediationAd.
        initAd();
    }

    private void initAd() {
        if (mGMDrawAd != null) {
            // Each callback maps to one event id on mMediationAd with no payload; only the error
            // and progress callbacks carry values.
            mGMDrawAd.setVideoListener(new GMVideoListener() {
                @Override
                public void onVideoStart() {
                    if (mMediationAd != null) {
                        mMediationAd.call(8145, null, Void.class);
                    }
                }

                @Override
                public void onVideoPause() {
                    if (mMediationAd != null) {
                        mMediationAd.call(8146, null, Void.class);
                    }
                }

                @Override
                public void onVideoResume() {
                    if (mMediationAd != null) {
                        mMediationAd.call(8150, null, Void.class);
                    }
                }

                @Override
                public void onVideoCompleted() {
                    if (mMediationAd != null) {
                        mMediationAd.call(8118, null, Void.class);
                    }
                }

                @Override
                public void onVideoError(final AdError error) {
                    // A null error forwards nothing; otherwise the code goes under 8014 and the
                    // message under 8015.
                    if (error != null && mMediationAd != null) {
                        ValueSetBuilder builder = ValueSetBuilder.create();
                        builder.add(8014, error.code);
                        builder.add(8015, error.message);
                        mMediationAd.call(8117, builder.build(), Void.class);
                    }
                }

                @Override
                public void onProgressUpdate(final long current, final long duration) {
                    if (mMediationAd != null) {
                        ValueSetBuilder builder = ValueSetBuilder.create();
                        // Position and duration are passed as reported, with no unit conversion.
                        builder.add(8072, current);
                        builder.add(8073, duration);
                        mMediationAd.call(8154, builder.build(), Void.class);
                    }
                }
            });
        }
    }


    /**
     * The network name falls back to the custom name when empty: for example, adn name "" with
     * custom name "x" yields "x". Returns null, not an empty list, when the manager or its list is
     * null.
     */
    public List<MediationAdLoadInfo> getAdLoadInfo() {
        if (mTTInterDrawAdManager != null) {
            List<MediationAdLoadInfo> adLoadInfoList = new ArrayList<>();
            List<AdLoadInfo> infoList = mTTInterDrawAdManager.getAdLoadInfoList();
            if (infoList != null) {
                for (AdLoadInfo info : infoList) {
                    MediationAdLoadInfo adLoadInfo = new MediationAdLoadInfo(
                            info.getMediationRit(),
                            TextUtils.isEmpty(info.getAdnName()) ? info.getCustomAdnName() : info.getAdnName(),
                            info.getAdType(), info.getErrCode(), info.getErrMsg());
                    adLoadInfoList.add(adLoadInfo);
                }
                return adLoadInfoList;
            }
        }
        return null;
    }

    /**
     * Same null contract as getAdLoadInfo. Entries for which CSJMAdUtils returns null are skipped,
     * so the result can be shorter than the source list.
     */
    public List<MediationAdEcpmInfo> getMultiBiddingEcpm() {
        if (mTTInterDrawAdManager != null) {
            List<MediationAdEcpmInfo> bidEcpmInfoList = new ArrayList<>();
            List<GMAdEcpmInfo> ecpmInfoList = mTTInterDrawAdManager.getMultiBiddingEcpm();
            if (ecpmInfoList != null) {
                for (GMAdEcpmInfo mediationEcpmInfo : ecpmInfoList) {
                    MediationAdEcpmInfo mediationAdEcpmInfo = CSJMAdUtils.getCSJMAdEcpmInfo(mediationEcpmInfo);
                    if (null != mediationAdEcpmInfo)
                        bidEcpmInfoList.add(mediationAdEcpmInfo);
                }
                return bidEcpmInfoList;
            }
        }
        return null;

    }

    /**
     * Read from the ad itself rather than from the manager, unlike the list queries.
     */
    public MediationAdEcpmInfo getBestEcpm() {
        if (mGMDrawAd != null) {
            return CSJMAdUtils.getCSJMAdEcpmInfo(mGMDrawAd.getBestEcpm());
        }
        return null;
    }

    /**
     * Mirrors getMultiBiddingEcpm, but over the manager's cache list.
     */
    public List<MediationAdEcpmInfo> getCacheList() {
        if (mTTInterDrawAdManager != null) {
            List<MediationAdEcpmInfo> bidEcpmInfoList = new ArrayList<>();
            List<GMAdEcpmInfo> ecpmInfoList = mTTInterDrawAdManager.getCacheList();
            if (ecpmInfoList != null) {
                for (GMAdEcpmInfo mediationEcpmInfo : ecpmInfoList) {
                    MediationAdEcpmInfo mediationAdEcpmInfo = CSJMAdUtils.getCSJMAdEcpmInfo(mediationEcpmInfo);
                    if (null != mediationAdEcpmInfo)
                        bidEcpmInfoList.add(mediationAdEcpmInfo);
                }
                return bidEcpmInfoList;
            }
        }
        return null;

    }

    /**
     * Null when there is no ad; otherwise whatever CSJMAdUtils makes of the ad's show ecpm.
     */
    public MediationAdEcpmInfo getShowEcpm() {
        if (mGMDrawAd != null) {
            return CSJMAdUtils.getCSJMAdEcpmInfo(mGMDrawAd.getShowEcpm());
        }
        return null;
    }

    @Override
    public ValueSet values() {

        // Every key gets a fallback when the ad is null: "" for text, 0 for sizes, the string "0"
        // for star rating, null for objects and false for flags.
        ValueSetBuilder builder = ValueSetBuilder.create();
        builder.add(6069, mGMDrawAd != null ? mGMDrawAd.getAdImageMode() : null);
        builder.add(6068, mGMDrawAd != null ? mGMDrawAd.getInteractionType() : null);
        builder.add(8163, mGMDrawAd != null ? mGMDrawAd.getVideoUrl() : "");
        builder.add(6059, mGMDrawAd != null ? mGMDrawAd.getTitle() : "");
        builder.add(6060, mGMDrawAd != null ? mGMDrawAd.getDescription() : "");
        builder.add(8175, mGMDrawAd != null ? mGMDrawAd.getActionText() : "");
        builder.add(6062, mGMDrawAd != null ? mGMDrawAd.getStarRating() : "0");
        // App size comes from the underlying base ad, guarded against both the draw ad and the
        // base ad being null.
        builder.add(6064, mGMDrawAd != null && mGMDrawAd.getTTBaseAd() != null ? mGMDrawAd.getTTBaseAd().getAppSize() : 0);
        builder.add(6065, mGMDrawAd != null ? mGMDrawAd.getSource() : "");
        builder.add(6067, mGMDrawAd != null ? mGMDrawAd.getImageList() : null);
        builder.add(8176, mGMDrawAd != null ? mGMDrawAd.getImageUrl() : null);
        builder.add(8177, mGMDrawAd != null ? mGMDrawAd.getImageWidth() : 0);
        builder.add(8178, mGMDrawAd != null ? mGMDrawAd.getImageHeight() : 0);
        // Each app-info key from 8179 through 8198 fetches getNativeAdAppInfo again and falls back
        // to null when there is none.
        builder.add(8179, mGMDrawAd != null && mGMDrawAd.getNativeAdAppInfo() != null ? mGMDrawAd.getNativeAdAppInfo().getAppName() : null);
        builder.add(8180, mGMDrawAd != null && mGMDrawAd.getNativeAdAppInfo() != null ? mGMDrawAd.getNativeAdAppInfo().getVersionName() : null);
        builder.add(8181, mGMDrawAd != null && mGMDrawAd.getNativeAdAppInfo() != null ? mGMDrawAd.getNativeAdAppInfo().getAuthorName() : null);
        builder.add(8182, mGMDrawAd != null && mGMDrawAd.getNativeAdAppInfo() != null ? mGMDrawAd.getNativeAdAppInfo().getPrivacyAgreement() : null);
        builder.add(8183, mGMDrawAd != null && mGMDrawAd.getNativeAdAppInfo() != null ? mGMDrawAd.getNativeAdAppInfo().getPermissionsMap() : null);
        builder.add(8198, mGMDrawAd != null && mGMDrawAd.getNativeAdAppInfo() != null ? mGMDrawAd.getNativeAdAppInfo().getPermissionsUrl() : null);
        builder.add(8135, mGMDrawAd != null && mGMDrawAd.hasDislike());
        builder.add(8196, mGMDrawAd != null && mGMDrawAd.isExpressAd());
        // The extra message map and the media extra info map are combined into one new map by
        // ValueUtil.
        builder.add(8239, mGMDrawAd != null ? ValueUtil.buildNewMapByValue(new Map[]{mGMDrawAd.getExtraMsg(), mGMDrawAd.getMediaExtraInfo()}) : null);
        // The icon wrapper is added even with no ad; its URL is then "".
        builder.add(6066, getIconImage());
        return builder.build();

    }

    /**
     * Builds a new TTImage on each call that carries only the icon URL. isValid always returns
     * false, and width, height and duration are always 0, so only getImageUrl has data.
     */
    private TTImage getIconImage() {
        return new TTImage() {
            @Override
            public boolean isValid() {
                return false;
            }

            @Override
            public String getImageUrl() {
                if (mGMDrawAd != null) {
                    return mGMDrawAd.getIconUrl();
                } else {
                    return "";
                }
            }

            @Override
            public int getWidth() {
                return 0;
            }

            @Override
            public int getHeight() {
                return 0;
            }

            @Override
            public double getDuration() {
                return 0;
            }
        };
    }

    @Override
    public <T> T call(int i, ValueSet valueSet, Class<T> aClass) {

        if (i == 8304) {
            // Must run before any event can be delivered; it stores the bridge found under key
            // 8031.
            mMediationAd = valueSet.objectValue(8031, Bridge.class);

        } else if (i == 6083) {
            if (mGMDrawAd != null) {
                // Express path. Render, click and show callbacks are installed before render() so
                // render results reach this listener. A failure carries the view, code and
                // message; a success carries width and height.
                mGMDrawAd.setDrawAdListener(new GMDrawExpressAdListener() {

                    @Override
                    public void onRenderFail(View view, String msg, int errCode) {

                        if (mMediationAd != null) {
                            ValueSetBuilder builder = ValueSetBuilder.create();
                            builder.add(8042, view);
                            builder.add(8014, errCode);
                            builder.add(8015, msg);
                            mMediationAd.call(8134, builder.build(), Void.class);
                        }

                    }

                    @Override
                    public void onRenderSuccess(float width, float height) {
                        if (mMediationAd != null) {
                            ValueSetBuilder builder = ValueSetBuilder.create();
                            builder.add(8040, width);
                            builder.add(8041, height);
                            mMediationAd.call(8133, builder.build(), Void.class);
                        }

                    }

                    @Override
                    public void onAdClick() {

                        if (mMediationAd != null) {
                            mMediationAd.call(8130, null, Void.class);
                        }
                    }

                    @Override
                    public void onAdShow() {

                        if (mMediationAd != null) {
                            mMediationAd.call(8113, null, Void.class);
                        }
                    }
                });
                // Rendering starts only after the listener is in place.
                mGMDrawAd.render();
            }
        } else if (i == 8159) {
            // Non-express path. The activity, container, view lists and binder are read from the
            // request and passed on without null checks.
            Activity activity = valueSet.objectValue(20033, Activity.class);
            ViewGroup container = valueSet.objectValue(8067, ViewGroup.class);
            List<View> clickViewList = valueSet.objectValue(8068, List.class);
            List<View> creativeViewList = valueSet.objectValue(8069, List.class);
            List<View> closeViewList = valueSet.objectValue(8070, List.class);
            MediationViewBinder binder = valueSet.objectValue(8071, MediationViewBinder.class);

            if (mGMDrawAd != null) {
                // Setting this listener replaces any express listener set by 6083. It forwards
                // only click and show, with the same ids as the express path.
                mGMDrawAd.setDrawAdListener(new GMDrawAdListener() {
                    @Override
                    public void onAdClick() {
                        if (mMediationAd != null) {
                            mMediationAd.call(8130, null, Void.class);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        if (mMediationAd != null) {
                            mMediationAd.call(8113, null, Void.class);
                        }
                    }
                });
                // The mediation binder is converted to a GMViewBinder before registering.
                mGMDrawAd.registerView(activity, container, clickViewList,
                        creativeViewList, GMViewBinder.csjmToGmViewBinder(binder));
            }
        } else if (i == 8184) {
            Activity activity = valueSet.objectValue(20033, Activity.class);
            // Nothing happens unless both the ad and an activity are present; a missing dialog is
            // skipped silently.
            if (mGMDrawAd != null && activity != null) {
                final GMAdDislike dislike = mGMDrawAd.getDislikeDialog(activity);
                if (dislike != null) {
                    dislike.showDislikeDialog();
                    // onShow forwards 8185, onSelected forwards 8132 with index under 8076 and
                    // value under 8077, onCancel forwards 8184, and onRefuse forwards nothing.
                    dislike.setDislikeCallback(new GMDislikeCallback() {
                        @Override
                        public void onShow() {
                            if (mMediationAd != null) {
                                mMediationAd.call(8185, null, Void.class);
                            }
                        }

                        @Override
                        public void onSelected(int index, String value) {
                            if (mMediationAd != null) {
                                ValueSetBuilder builder = ValueSetBuilder.create();
                                builder.add(8076, index);
                                builder.add(8077, value);
                                mMediationAd.call(8132, builder.build(), Void.class);
                            }

                        }

                        @Override
                        public void onCancel() {

                            if (mMediationAd != null) {
                                mMediationAd.call(8184, null, Void.class);
                            }
                        }

                        @Override
                        public void onRefuse() {

                        }
                    });
                }
            }
        } else if (i == 6085) {
            Activity activity = valueSet.objectValue(20033, Activity.class);
            if (mGMDrawAd != null && activity != null) {
                // Unlike 8184, this shows no dialog; it only attaches a callback to the ad's own
                // dislike flow. Its events use separate ids: 8190, 8188 and 8189.
                mGMDrawAd.setDislikeCallback(activity, new GMDislikeCallback() {

                    @Override
                    public void onShow() {
                        if (mMediationAd != null) {
                            mMediationAd.call(8190, null, Void.class);
                        }
                    }

                    @Override
                    public void onSelected(int index, String value) {

                        if (mMediationAd != null) {
                            ValueSetBuilder builder = ValueSetBuilder.create();
                            builder.add(8076, index);
                            builder.add(8077, value);
                            mMediationAd.call(8188, builder.build(), Void.class);
                        }

                    }

                    @Override
                    public void onCancel() {
                        if (mMediationAd != null) {
                            mMediationAd.call(8189, null, Void.class);
                        }

                    }

                    @Override
                    public void onRefuse() {

                    }
                });
            }
        } else if (i == 8109) {
            if (mGMDrawAd != null) {
                mGMDrawAd.destroy();
            }
        } else if (i == 8199) {
            if (mGMDrawAd != null) {
                // Boxing to Boolean makes the generic cast valid; a null ad falls through to the
                // default return.
                return (T) (Boolean) mGMDrawAd.isReady();
            }
        } else if (i == 8200) {
            // The flag under 8093 is read before the ad check, so a valueSet is required even when
            // the ad is null.
            boolean useCustom = valueSet.booleanValue(8093);
            if (mGMDrawAd != null) {
                mGMDrawAd.setUseCustomVideo(useCustom);
            }
        } else if (i == 8201) {
            return (T) getAdLoadInfo();
        } else if (i == 8202) {
            return (T) getMultiBiddingEcpm();
        } else if (i == 8203) {
            return (T) getBestEcpm();
        } else if (i == 8204) {
            return (T) getCacheList();
        } else if (i == 8205) {
            return (T) getShowEcpm();
        } else if (i == 6081) {
            if (mGMDrawAd != null) {
                // Stored so that the later width and height queries can measure it.
                mExpressView = mGMDrawAd.getExpressView();
                return (T) mExpressView;
            }
        } else if (i == 8173) {
            if (mGMDrawAd != null) {
                // Express ads report the stored view's laid-out width, which is 0 if 6081 has not
                // run or layout has not happened yet; other ads report the video width.
                if (mGMDrawAd.isExpressAd()) {
                    return (T) (Integer) (mExpressView != null ? mExpressView.getWidth() : 0);
                } else {
                    return (T) (Integer) (mGMDrawAd != null ? mGMDrawAd.getVideoWidth() : 0);
                }
            }
        } else if (i == 8174) {
            if (mGMDrawAd != null) {
                // Same rule as 8173, applied to height.
                if (mGMDrawAd.isExpressAd()) {
                    return (T) (Integer) (mExpressView != null ? mExpressView.getHeight() : 0);
                } else {
                    return (T) (Integer) (mGMDrawAd != null ? mGMDrawAd.getVideoHeight() : 0);
                }
            }
        }

        // Default result for unknown ids and for branches that produced no value.
        return MediationValueUtil.checkClassType(aClass);
    }
}
