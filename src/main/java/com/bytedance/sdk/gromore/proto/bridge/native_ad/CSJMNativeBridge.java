/*
 * Wraps one GMNativeAd and its TTInterNativeAdManager behind the generic Bridge interface, so a
 * caller drives the ad with integer-coded commands to call() and reads its attributes as a keyed
 * ValueSet from values(). The constructor attaches express-render, video and download listeners.
 * Each listener turns an ad event into a call on the Bridge stored in mMediationAd, with its own
 * event code and a ValueSet of arguments. Nothing is forwarded until command 8304 has registered
 * that Bridge. Shake-view dismissals go instead to a second Bridge, registered by 8215 and hooked
 * up by 8213. Query commands convert load-info and ecpm data into mediation types, and anything
 * unanswered falls back to MediationValueUtil.checkClassType(tClass).
 */
package com.bytedance.sdk.gromore.proto.bridge.native_ad;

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
import com.bytedance.msdk.api.v2.ad.GMAdAppDownloadListener;
import com.bytedance.msdk.api.v2.ad.GMShakeViewListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListenerCSJM;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeExpressAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.core.admanager.TTInterNativeAdManager;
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
 * 封装转发聚合CSJ的nativeAd
 */
public class CSJMNativeBridge implements Bridge {

    /**
     * Receives every forwarded ad, video, download and dislike event; it is set by command 8304
     * and is null until then, so each forwarder checks it first and silently drops events that
     * arrive earlier.
     */
    private Bridge mMediationAd;
    /**
     * Receives only shake-view dismiss events; it is set by command 8215 independently of
     * mMediationAd, so either receiver can be registered without the other.
     */
    private Bridge mMediationNativeManager;

    /**
     * Cached by command 6081 and read by commands 8173 and 8174, so for an express ad those size
     * queries report 0 until 6081 has run at least once.
     */
    private View mExpressView;
    /**
     * Source of the load-info, multi-bidding and cache lists; when null, the matching queries
     * return null rather than an empty list.
     */
    private TTInterNativeAdManager mTTInterNativeAdManager;

    /**
     * Every command checks this for null, so a bridge built with a null ad answers each command
     * with the fallback value from checkClassType.
     */
    private GMNativeAd mGMNativeAd;

    public CSJMNativeBridge(TTInterNativeAdManager ttInterNativeAdManager, GMNativeAd ad) {
        mTTInterNativeAdManager = ttInterNativeAdManager;
        mGMNativeAd = ad;
        // Must run after mGMNativeAd is assigned, because initAd does nothing when the field is
        // still null.
        initAd();
    }

    /**
     * Installs the three listeners; each callback packs its arguments under fixed integer keys and
     * calls mMediationAd with Void.class, since the result of a forwarded event is never used.
     */
    private void initAd() {
        if (mGMNativeAd != null) {
            // Command 8159 later calls setNativeAdListener again with a GMNativeAdListenerCSJM, so
            // this express listener is the one in place only before views are registered.
            mGMNativeAd.setNativeAdListener(new GMNativeExpressAdListener() {
                @Override
                public void onRenderFail(View view, String msg, int code) {

                    if (mMediationAd != null) {
                        ValueSetBuilder vsb = ValueSetBuilder.create();
                        // The view, code and message go under keys 8042, 8014 and 8015; 8014 and
                        // 8015 are the same keys onVideoError uses, so the receiver reads both
                        // kinds of error the same way.
                        vsb.add(8042, view);
                        vsb.add(8014, code);
                        vsb.add(8015, msg);
                        mMediationAd.call(8134, vsb.build(), Void.class);
                    }
                }

                @Override
                public void onRenderSuccess(float width, float height) {


                    if (mMediationAd != null) {
                        ValueSetBuilder vsb = ValueSetBuilder.create();
                        // Width and height are passed on as the floats received, with no rounding
                        // or unit change.
                        vsb.add(8040, width);
                        vsb.add(8041, height);
                        mMediationAd.call(8133, vsb.build(), Void.class);
                    }
                }

                @Override
                public void onAdClick() {

                    if (mMediationAd != null) {
                        // Click and show events carry no arguments, so a null ValueSet is sent.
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

            // Each playback event maps to its own code; start, pause, resume and complete carry no
            // payload.
            mGMNativeAd.setVideoListener(new GMVideoListener() {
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
                public void onVideoError(AdError adError) {

                    // The event is dropped when adError is null, because the code and message are
                    // read from it.
                    if (adError != null && mMediationAd != null) {
                        ValueSetBuilder vsb = ValueSetBuilder.create();
                        vsb.add(8014, adError.code);
                        vsb.add(8015, adError.message);
                        mMediationAd.call(8117, vsb.build(), Void.class);
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (mMediationAd != null) {
                        ValueSetBuilder vsb = ValueSetBuilder.create();
                        // Position and duration are forwarded unchanged as longs, e.g. current
                        // 1500 and duration 30000 arrive under 8072 and 8073 as exactly those
                        // numbers.
                        vsb.add(8072, current);
                        vsb.add(8073, duration);
                        mMediationAd.call(8154, vsb.build(), Void.class);
                    }
                }
            });
            // The paused, failed, finished and installed callbacks share keys 8062 for total
            // bytes, 8063 for current bytes, 8066 for file name and 8056 for app name.
            mGMNativeAd.setAppDownloadListener(new GMAdAppDownloadListener() {
                @Override
                public void onDownloadStarted() {

                }

                @Override
                public void onIdle() {

                    if (mMediationAd != null) {
                        mMediationAd.call(8152, null, Void.class);
                    }
                }

                @Override
                public void onDownloadProgress(long totalBytes, long currBytes, int fileName, int appName) {

                    if (mMediationAd != null) {
                        ValueSetBuilder vsb = ValueSetBuilder.create();
                        vsb.add(8062, totalBytes);
                        vsb.add(8063, currBytes);
                        // Here fileName and appName arrive as ints and go under keys 8064 and
                        // 8065, not the 8066 and 8056 used by the String-typed callbacks.
                        vsb.add(8064, fileName);
                        vsb.add(8065, appName);
                        mMediationAd.call(8187, vsb.build(), Void.class);
                    }

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                    if (mMediationAd != null) {
                        ValueSetBuilder vsb = ValueSetBuilder.create();
                        vsb.add(8062, totalBytes);
                        vsb.add(8063, currBytes);
                        vsb.add(8066, fileName);
                        vsb.add(8056, appName);
                        mMediationAd.call(8158, vsb.build(), Void.class);
                    }
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    if (mMediationAd != null) {
                        ValueSetBuilder vsb = ValueSetBuilder.create();
                        vsb.add(8062, totalBytes);
                        vsb.add(8063, currBytes);
                        vsb.add(8066, fileName);
                        vsb.add(8056, appName);
                        mMediationAd.call(8157, vsb.build(), Void.class);
                    }
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                    // Finished carries no current-bytes value, so key 8063 is absent from this
                    // ValueSet.
                    if (mMediationAd != null) {
                        ValueSetBuilder vsb = ValueSetBuilder.create();
                        vsb.add(8062, totalBytes);
                        vsb.add(8066, fileName);
                        vsb.add(8056, appName);
                        mMediationAd.call(8155, vsb.build(), Void.class);
                    }
                }

                @Override
                public void onInstalled(String fileName, String appName) {

                    if (mMediationAd != null) {
                        ValueSetBuilder vsb = ValueSetBuilder.create();
                        vsb.add(8066, fileName);
                        vsb.add(8056, appName);
                        mMediationAd.call(8156, vsb.build(), Void.class);
                    }
                }
            });
        }
    }

    /**
     * Copies each AdLoadInfo into a MediationAdLoadInfo in list order; it returns null when the
     * manager or its list is null, and an empty list when the source list is empty.
     */
    public List<MediationAdLoadInfo> getAdLoadInfo() {
        if (mTTInterNativeAdManager != null) {
            List<MediationAdLoadInfo> adLoadInfo = new ArrayList<MediationAdLoadInfo>();
            List<AdLoadInfo> infoList = mTTInterNativeAdManager.getAdLoadInfoList();
            if (infoList != null) {
                for (AdLoadInfo info : infoList) {
                    // The adn name falls back to the custom adn name when it is null or empty,
                    // e.g. adn name "" with custom name "x" yields "x".
                    MediationAdLoadInfo mediationAdLoadInfo = new MediationAdLoadInfo(info.getMediationRit(), TextUtils.isEmpty(info.getAdnName()) ? info.getCustomAdnName() : info.getAdnName(), info.getAdType(), info.getErrCode(), info.getErrMsg());
                    adLoadInfo.add(mediationAdLoadInfo);
                }
                return adLoadInfo;
            }
        }
        return null;
    }

    /**
     * Converts each bidding entry through CSJMAdUtils and skips entries whose conversion returns
     * null, so the result can be shorter than the source list.
     */
    public List<MediationAdEcpmInfo> getMultiBiddingEcpm() {
        if (mTTInterNativeAdManager != null) {
            List<MediationAdEcpmInfo> multiBiddingEcpm = new ArrayList<>();
            List<GMAdEcpmInfo> list = mTTInterNativeAdManager.getMultiBiddingEcpm();
            if (list != null) {
                for (GMAdEcpmInfo gmAdEcpmInfo : list) {
                    MediationAdEcpmInfo ecpm = CSJMAdUtils.getCSJMAdEcpmInfo(gmAdEcpmInfo);
                    if (ecpm != null) {
                        multiBiddingEcpm.add(ecpm);
                    }
                }
                return multiBiddingEcpm;
            }
        }
        return null;
    }

    /**
     * Passes getBestEcpm() straight to the converter, whatever it returns; null only when the ad
     * itself is null.
     */
    public MediationAdEcpmInfo getBestEcpm() {
        if (mGMNativeAd != null) {
            return CSJMAdUtils.getCSJMAdEcpmInfo(mGMNativeAd.getBestEcpm());
        }
        return null;
    }

    /**
     * Follows the same pattern as getMultiBiddingEcpm: null for a missing manager or list, and
     * null conversions are skipped.
     */
    public List<MediationAdEcpmInfo> getCacheList() {
        if (mTTInterNativeAdManager != null) {
            List<MediationAdEcpmInfo> cacheList = new ArrayList<>();
            List<GMAdEcpmInfo> list = mTTInterNativeAdManager.getCacheList();
            if (list != null) {
                for (GMAdEcpmInfo gmAdEcpmInfo : list) {
                    MediationAdEcpmInfo ecpm = CSJMAdUtils.getCSJMAdEcpmInfo(gmAdEcpmInfo);
                    if (ecpm != null) {
                        cacheList.add(ecpm);
                    }
                }
                return cacheList;
            }
        }
        return null;
    }

    /**
     * Returns the converted ecpm of the shown ad, or null when the ad is null.
     */
    public MediationAdEcpmInfo getShowEcpm() {
        if (mGMNativeAd != null) {
            return CSJMAdUtils.getCSJMAdEcpmInfo(mGMNativeAd.getShowEcpm());
        }
        return null;
    }

    /**
     * Run by command 8213; mMediationNativeManager is read when the dismissal fires, so 8215 may
     * come before or after 8213 as long as it precedes the dismissal.
     */
    private void setShakeViewListener() {
        if (mGMNativeAd != null) {
            mGMNativeAd.setGMShakeViewListener(new GMShakeViewListener() {
                @Override
                public void onDismissed() {

                    if (mMediationNativeManager != null) {
                        mMediationNativeManager.call(8214, null, Void.class);
                    }
                }
            });
        }
    }

    @Override
    public ValueSet values() {

        // Builds a fresh snapshot on every call; each entry is guarded so a null ad yields 0, "",
        // 0d, null or false in place of its value, and app-info entries also fall back when
        // getNativeAdAppInfo() is null.
        return ValueSetBuilder.create()
                .add(6069, mGMNativeAd != null ? mGMNativeAd.getAdImageMode() : 0)
                .add(6068, mGMNativeAd != null ? mGMNativeAd.getInteractionType() : 0)
                .add(8163, mGMNativeAd != null ? mGMNativeAd.getVideoUrl() : "")
                .add(6059, mGMNativeAd != null ? mGMNativeAd.getTitle() : "")
                .add(6060, mGMNativeAd != null ? mGMNativeAd.getDescription() : "")
                .add(8175, mGMNativeAd != null ? mGMNativeAd.getActionText() : "")
                .add(6062, mGMNativeAd != null ? mGMNativeAd.getStarRating() : 0d)
                .add(6064, mGMNativeAd != null && mGMNativeAd.getTTBaseAd() != null ? mGMNativeAd.getTTBaseAd().getAppSize() : 0)
                .add(6065, mGMNativeAd != null ? mGMNativeAd.getSource() : "")
                .add(6067, mGMNativeAd != null ? mGMNativeAd.getImageList() : null)
                .add(8176, mGMNativeAd != null ? mGMNativeAd.getImageUrl() : null)
                .add(8177, mGMNativeAd != null ? mGMNativeAd.getImageWidth() : 0)
                .add(8178, mGMNativeAd != null ? mGMNativeAd.getImageHeight() : 0)
                .add(8179, mGMNativeAd != null && mGMNativeAd.getNativeAdAppInfo() != null ? mGMNativeAd.getNativeAdAppInfo().getAppName() : null)
                .add(8180, mGMNativeAd != null && mGMNativeAd.getNativeAdAppInfo() != null ? mGMNativeAd.getNativeAdAppInfo().getVersionName() : null)
                .add(8181, mGMNativeAd != null && mGMNativeAd.getNativeAdAppInfo() != null ? mGMNativeAd.getNativeAdAppInfo().getAuthorName() : null)
                .add(8182, mGMNativeAd != null && mGMNativeAd.getNativeAdAppInfo() != null ? mGMNativeAd.getNativeAdAppInfo().getPrivacyAgreement() : null)
                .add(8183, mGMNativeAd != null && mGMNativeAd.getNativeAdAppInfo() != null ? mGMNativeAd.getNativeAdAppInfo().getPermissionsMap() : null)
                .add(8198, mGMNativeAd != null && mGMNativeAd.getNativeAdAppInfo() != null ? mGMNativeAd.getNativeAdAppInfo().getPermissionsUrl() : null)
                // extra message and media extra info merged into one map
                .add(8239, mGMNativeAd != null ? ValueUtil.buildNewMapByValue(new Map[]{mGMNativeAd.getExtraMsg(), mGMNativeAd.getMediaExtraInfo()}) : null)
                .add(8135, mGMNativeAd != null && mGMNativeAd.hasDislike())
                .add(8196, mGMNativeAd != null && mGMNativeAd.isExpressAd())
                .add(6066, getIconImage())
                .build();
    }

    /**
     * Only the icon URL is real; width, height and duration are 0 and isValid is false. The URL is
     * read on each getImageUrl call, so it reflects the ad at that moment, and is "" when the ad
     * is null.
     */
    private TTImage getIconImage() {

        return new TTImage() {
            @Override
            public int getWidth() {
                return 0;
            }

            @Override
            public int getHeight() {
                return 0;
            }

            @Override
            public String getImageUrl() {
                String iconUrl = "";
                if (mGMNativeAd != null) {
                    iconUrl = mGMNativeAd.getIconUrl();
                }
                return iconUrl;
            }

            @Override
            public boolean isValid() {
                return false;
            }

            @Override
            public double getDuration() {
                return 0;
            }
        };
    }

    /**
     * Dispatches on type; branches that produce a result return early, and every other path,
     * including a query made while the ad is null, falls through to checkClassType(tClass).
     */
    @Override
    public <T> T call(int type, ValueSet valueSet, Class<T> tClass) {

        // Commands that read valueSet, this one included, require it to be non-null, or the
        // objectValue call throws NullPointerException.
        if (type == 8304) {
            // listener that receives the forwarded ad events
            mMediationAd = valueSet.objectValue(8031, Bridge.class);
        } else if (type == 6083) {
            // The outcome of rendering comes back through onRenderSuccess or onRenderFail of the
            // express listener installed by initAd.
            if (mGMNativeAd != null) {
                mGMNativeAd.render();
            }
        } else if (type == 8159) {
            // Every value is read from valueSet and passed on as is, so a missing key reaches
            // registerView as null.
            Activity act = valueSet.objectValue(20033, Activity.class);
            ViewGroup container = valueSet.objectValue(8067, ViewGroup.class);
            List clickViewList = valueSet.objectValue(8068, List.class);
            List creativeViewList = valueSet.objectValue(8069, List.class);
            List otherViewList = valueSet.objectValue(8070, List.class);
            MediationViewBinder bind = valueSet.objectValue(8071, MediationViewBinder.class);

            if (mGMNativeAd != null) {
                // Swaps in a listener that adds the creative-click event 8186; click and show keep
                // the codes 8130 and 8113, so the receiver sees the same codes before and after
                // registration.
                mGMNativeAd.setNativeAdListener(new GMNativeAdListenerCSJM() {
                    @Override
                    public void onAdCreativeClick() {

                        if (mMediationAd != null) {
                            mMediationAd.call(8186, null, Void.class);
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

                // The mediation binder is converted by GMViewBinder.csjmToGmViewBinder before
                // registering.
                mGMNativeAd.registerView(act, container, clickViewList, creativeViewList, otherViewList, GMViewBinder.csjmToGmViewBinder(bind));
            }
        } else if (type == 8165) {
            // Commands 8165 to 8172 forward custom-video reports; each skips silently when the ad
            // has no reporter, and the reporter is fetched again on every use.
            if (mGMNativeAd != null && mGMNativeAd.getGMNativeCustomVideoReporter() != null) {
                mGMNativeAd.getGMNativeCustomVideoReporter().reportVideoAutoStart();
            }
        } else if (type == 8166) {
            if (mGMNativeAd != null && mGMNativeAd.getGMNativeCustomVideoReporter() != null) {
                // Playback position is read as a long from key 8074; pause, continue, break and
                // error all use this key.
                long current = valueSet.longValue(8074);
                mGMNativeAd.getGMNativeCustomVideoReporter().reportVideoPause(current);
            }
        } else if (type == 8167) {
            if (mGMNativeAd != null && mGMNativeAd.getGMNativeCustomVideoReporter() != null) {
                long current = valueSet.longValue(8074);
                mGMNativeAd.getGMNativeCustomVideoReporter().reportVideoContinue(current);
            }
        } else if (type == 8168) {
            if (mGMNativeAd != null && mGMNativeAd.getGMNativeCustomVideoReporter() != null) {
                mGMNativeAd.getGMNativeCustomVideoReporter().reportVideoFinish();
            }
        } else if (type == 8169) {
            if (mGMNativeAd != null && mGMNativeAd.getGMNativeCustomVideoReporter() != null) {
                long current = valueSet.longValue(8074);
                mGMNativeAd.getGMNativeCustomVideoReporter().reportVideoBreak(current);
            }
        } else if (type == 8170) {
            if (mGMNativeAd != null && mGMNativeAd.getGMNativeCustomVideoReporter() != null) {
                mGMNativeAd.getGMNativeCustomVideoReporter().reportVideoAutoStart();
            }
        } else if (type == 8171) {
            if (mGMNativeAd != null && mGMNativeAd.getGMNativeCustomVideoReporter() != null) {
                // Error code and duration come from keys 8014 and 8075 as ints; 8172 also adds the
                // position from 8074.
                int code = valueSet.intValue(8014);
                int duration = valueSet.intValue(8075);
                mGMNativeAd.getGMNativeCustomVideoReporter().reportVideoStartError(code, duration);
            }
        } else if (type == 8172) {
            if (mGMNativeAd != null && mGMNativeAd.getGMNativeCustomVideoReporter() != null) {
                int code = valueSet.intValue(8014);
                int duration = valueSet.intValue(8075);
                long current = valueSet.longValue(8074);
                mGMNativeAd.getGMNativeCustomVideoReporter().reportVideoError(current, code, duration);
            }
        } else if (type == 8184) {
            // Needs a non-null Activity under key 20033 and a non-null dialog; results are
            // forwarded as 8132 with position and value, 8184 on cancel and 8185 on show.
            Activity act = valueSet.objectValue(20033, Activity.class);
            if (mGMNativeAd != null && act != null) {
                GMAdDislike dislike = mGMNativeAd.getDislikeDialog(act);
                if (dislike != null) {
                    dislike.showDislikeDialog();
                    dislike.setDislikeCallback(new GMDislikeCallback() {
                        @Override
                        public void onSelected(int position, String value) {

                            if (mMediationAd != null) {
                                ValueSetBuilder vsb = ValueSetBuilder.create();
                                vsb.add(8076, position);
                                vsb.add(8077, value);
                                mMediationAd.call(8132, vsb.build(), Void.class);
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

                        @Override
                        public void onShow() {

                            if (mMediationAd != null) {
                                mMediationAd.call(8185, null, Void.class);
                            }
                        }
                    });
                }
            }
        } else if (type == 6092) {
            if (mGMNativeAd != null) {
                // A download status of 3 resumes and 2 pauses; any other status does nothing.
                if (mGMNativeAd.getDownloadStatus() == 3) {
                    mGMNativeAd.resumeAppDownload();
                } else if (mGMNativeAd.getDownloadStatus() == 2) {
                    mGMNativeAd.pauseAppDownload();
                }
            }
        } else if (type == 6093) {
            // Cancels the download whatever its current status, as long as the ad exists.
            if (mGMNativeAd != null) {
                mGMNativeAd.cancelDownload();
            }
        } else if (type == 6085) {
            // Installs a dislike callback without showing a dialog; its codes 8188, 8189 and 8190
            // differ from those of command 8184, so the receiver can tell the two sources apart.
            Activity act = valueSet.objectValue(20033, Activity.class);
            if (mGMNativeAd != null && act != null) {
                mGMNativeAd.setDislikeCallback(act, new GMDislikeCallback() {
                    @Override
                    public void onSelected(int position, String value) {

                        if (mMediationAd != null) {
                            ValueSetBuilder vsb = ValueSetBuilder.create();
                            vsb.add(8076, position);
                            vsb.add(8077, value);
                            mMediationAd.call(8188, vsb.build(), Void.class);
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

                    @Override
                    public void onShow() {

                        if (mMediationAd != null) {
                            mMediationAd.call(8190, null, Void.class);
                        }
                    }
                });
            }
        } else if (type == 8109) {
            // The fields are not cleared, so later commands still reach the same ad object.
            if (mGMNativeAd != null) {
                mGMNativeAd.destroy();
            }
        } else if (type == 8199) {

            // A null ad falls through to the fallback value instead of returning false.
            if (mGMNativeAd != null) {
                return (T) Boolean.valueOf(mGMNativeAd.isReady());
            }
        } else if (type == 8200) {
            // Key 8093 is read even when the ad is null, so valueSet must still be non-null here.
            boolean isUse = valueSet.booleanValue(8093);
            if (mGMNativeAd != null) {
                mGMNativeAd.setUseCustomVideo(isUse);
            }
        } else if (type == 8201) {
            // Commands 8201 to 8205 return helper results through an unchecked cast, null
            // included, so tClass must match a List or a MediationAdEcpmInfo.
            return (T) getAdLoadInfo();
        } else if (type == 8202) {
            return (T) getMultiBiddingEcpm();
        } else if (type == 8203) {
            return (T) getBestEcpm();
        } else if (type == 8204) {
            return (T) getCacheList();
        } else if (type == 8205) {
            return (T) getShowEcpm();
        } else if (type == 8213) {

            // Only installs the listener; the receiver for its event comes from command 8215.
            setShakeViewListener();
        } else if (type == 8215) {
            // listener that receives the shake view events
            mMediationNativeManager = valueSet.objectValue(8097, Bridge.class);
        } else if (type == 6081) {
            // Caches the view so that 8173 and 8174 can later read its laid-out size.
            if (mGMNativeAd != null) {
                mExpressView = mGMNativeAd.getExpressView();
                return (T) mExpressView;
            }
        } else if (type == 8173) {

            // For an express ad the width of the cached view is returned, 0 if 6081 never ran,
            // e.g. a view laid out 720 pixels wide yields 720; otherwise the video width is
            // returned.
            if (mGMNativeAd != null) {
                if (mGMNativeAd.isExpressAd()) {
                    return (T) Integer.valueOf(mExpressView != null ? mExpressView.getWidth() : 0);
                } else {
                    return (T) Integer.valueOf(mGMNativeAd != null ? mGMNativeAd.getVideoWidth() : 0);
                }
            }
        } else if (type == 8174) {

            // Mirrors the width branch: cached express view height for express ads, otherwise the
            // video height.
            if (mGMNativeAd != null) {
                if (mGMNativeAd.isExpressAd()) {
                    return (T) Integer.valueOf(mExpressView != null ? mExpressView.getHeight() : 0);
                } else {
                    return (T) Integer.valueOf(mGMNativeAd != null ? mGMNativeAd.getVideoHeight() : 0);
                }
            }
        }
        // Default answer for unhandled commands, or handled ones that produced no value, computed
        // only from tClass.
        return MediationValueUtil.checkClassType(tClass);
    }
}
