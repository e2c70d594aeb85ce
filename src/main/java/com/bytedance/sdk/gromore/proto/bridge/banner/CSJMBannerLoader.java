/*
 * Turns an AdSlotValueSet into a banner request on TTInterRefreshableBannerAdManager and reports
 * the outcome to an EventListener. The constructor creates the manager and captures an optional
 * native-to-banner listener from the slot. load() then installs that listener, builds a
 * GMAdSlotBanner that carries the slot's value set and adapter bridge, and starts loading. On
 * success the listener receives event 1002 with a CSJMBannerBridge over the same manager under key
 * 20006. On failure it receives event 1001 with an error code and message. A private adapter
 * presents GM native ad info, including dislike dialogs, through the mediation interfaces that the
 * app-side listener expects.
 */
package com.bytedance.sdk.gromore.proto.bridge.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.openvk.core.proto.utils.ResultBuilder;
import com.bykv.openvk.core.proto.utils.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.Result;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeAdInfo;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeToBannerListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdAppInfo;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.core.admanager.TTInterRefreshableBannerAdManager;
import com.bytedance.sdk.gromore.proto.bridge.ICSJMLoader;
import com.bytedance.sdk.gromore.proto.valueset.AdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationDislikeCallback;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdDislike;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;

import java.util.List;
import java.util.Map;

public class CSJMBannerLoader implements ICSJMLoader {

    /**
     * Created only when adSlotValueSet is non-null. load() returns early in the opposite case, so
     * load() never reaches this field while it is null.
     */
    private TTInterRefreshableBannerAdManager mTTInterRefreshableBannerAdManager;
    private final Activity mActivity;
    private final AdSlotValueSet mAdSlotValueSet;
    private final EventListener mAdLoaderListener;
    /**
     * Stays null unless the slot supplies a mediation ad slot that carries a listener. load()
     * installs the native-to-banner hook only when this field is set.
     */
    private MediationNativeToBannerListener mMediationNativeToBannerListener;

    public CSJMBannerLoader(Activity activity, AdSlotValueSet adSlotValueSet,
                               EventListener adLoaderListener) {
        mActivity = activity;
        mAdSlotValueSet = adSlotValueSet;
        mAdLoaderListener = adLoaderListener;

        // Without an adSlotValueSet no manager is created, and load() does nothing.
        if (adSlotValueSet != null) {
            mTTInterRefreshableBannerAdManager = new TTInterRefreshableBannerAdManager(activity, adSlotValueSet.getCodeId());
            IMediationAdSlot mediationAdSlot = adSlotValueSet.getMediationAdSlot();
            if (mediationAdSlot != null) {
                mMediationNativeToBannerListener = mediationAdSlot.getMediationNativeToBannerListener();
            }
        }
    }

    @Override
    public void load() {
        if (mAdSlotValueSet == null) {
            return;
        }
        ValueSetBuilder builder = ValueSetBuilder.create();
        // Bundles the slot's raw value set and loader adapter bridge under keys 8089 and 8302, so
        // that both travel inside the banner request.
        builder.add(8089, mAdSlotValueSet.getValueSet());
        builder.add(8302, mAdSlotValueSet.getLoaderAdapterBridge());


        if (mMediationNativeToBannerListener != null) {
            // Each native ad that the manager wants rendered as a banner is converted to
            // IMediationNativeAdInfo and passed to the app's listener. The View that listener
            // returns becomes the banner, and a null native ad is passed on as null.
            mTTInterRefreshableBannerAdManager.setNativeToBannerListener(new GMNativeToBannerListener() {
                @Override
                public View getGMBannerViewFromNativeAd(GMNativeAdInfo gmNativeAdInfo) {
                    return mMediationNativeToBannerListener.getMediationBannerViewFromNativeAd(gmNativeAdInfoToCSJMNativeAdInfo(gmNativeAdInfo));
                }
            });
        }

        int imgAcceptedWidth = mAdSlotValueSet.getImgAcceptedWidth();
        int imgAcceptedHeight = mAdSlotValueSet.getImgAcceptedHeight();

        // Image dimensions from the slot go through UIUtils.dip2px with the activity before they
        // are set. The value set built above is attached so the request carries the slot data.
        GMAdSlotBanner adSlotBanner = new GMAdSlotBanner.Builder()
                .setBannerSize(6)
                .setImageAdSize(UIUtils.dip2px(mActivity, imgAcceptedWidth),
                        UIUtils.dip2px(mActivity, imgAcceptedHeight))
                .setValueSet(builder.build())
                .build();
        // Each callback builds a fresh Result, and nothing is sent when mAdLoaderListener is null.
        mTTInterRefreshableBannerAdManager.loadAd(adSlotBanner, new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                if (mAdLoaderListener != null) {
                    // The success result carries a new CSJMBannerBridge over the manager that just
                    // loaded, so queries and events on that bridge reach this ad.
                    Result result = ResultBuilder.create()
                            .setSuccess(true)
                            .setValues(
                                    ValueSetBuilder.create()
                                            .add(20006,
                                                    new CSJMBannerBridge(mTTInterRefreshableBannerAdManager)).build())
                            .build();

                    mAdLoaderListener.onEvent(1002, result);
                }
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                if (mAdLoaderListener != null) {
                    // A null adError is reported as code -1 with a fixed default message.
                    Result result = ResultBuilder.create()
                            .setSuccess(false)
                            .setCode(adError != null ? adError.code : -1)
                            .setMessage(adError != null ? adError.message : "未知错误")
                            .build();
                    mAdLoaderListener.onEvent(1001, result);
                }
            }
        });
    }

    /**
     * Adapts GM native ad info to IMediationNativeAdInfo by delegating every getter to the wrapped
     * object on each call, so values are read live rather than captured at wrap time. Null input
     * gives null.
     */
    private IMediationNativeAdInfo gmNativeAdInfoToCSJMNativeAdInfo(GMNativeAdInfo gmNativeAdInfo) {
        if (gmNativeAdInfo != null) {
            return new IMediationNativeAdInfo() {
                @Override
                public String getTitle() {
                    return gmNativeAdInfo.getTitle();
                }

                @Override
                public String getDescription() {
                    return gmNativeAdInfo.getDescription();
                }

                @Override
                public String getIconUrl() {
                    return gmNativeAdInfo.getIconUrl();
                }

                @Override
                public String getImageUrl() {
                    return gmNativeAdInfo.getImageUrl();
                }

                @Override
                public String getActionText() {
                    return gmNativeAdInfo.getActionText();
                }

                @Override
                public double getStarRating() {
                    return gmNativeAdInfo.getStarRating();
                }

                @Override
                public List<String> getImageList() {
                    return gmNativeAdInfo.getImageList();
                }

                @Override
                public String getSource() {
                    return gmNativeAdInfo.getSource();
                }

                @Override
                public int getAdImageMode() {
                    return gmNativeAdInfo.getAdImageMode();
                }

                @Override
                public int getInteractionType() {
                    return gmNativeAdInfo.getInteractionType();
                }

                @Override
                public void registerView(Activity activity, ViewGroup viewGroup, List<View> list,
                                         List<View> list1, List<View> list2, MediationViewBinder mediationViewBinder) {
                    // The mediation view binder is converted with GMViewBinder.csjmToGmViewBinder,
                    // and the activity, container and the three view lists are passed through as
                    // given.
                    gmNativeAdInfo.registerView(activity, viewGroup, list, list1, list2, GMViewBinder.csjmToGmViewBinder(mediationViewBinder));
                }

                @Override
                public MediationNativeAdAppInfo getNativeAdAppInfo() {
                    // App info is converted on every call with
                    // GMNativeAdAppInfo.gmToCSJMNativeAppInfo.
                    return GMNativeAdAppInfo.gmToCSJMNativeAppInfo(gmNativeAdInfo.getNativeAdAppInfo());
                }

                @Override
                public boolean hasDislike() {
                    return gmNativeAdInfo.hasDislike();
                }

                @Override
                public MediationAdDislike getDislikeDialog(Activity activity) {
                    // Wraps the GM dislike dialog in a MediationAdDislike. It returns null when
                    // the native ad offers no dialog.
                    final GMAdDislike gmAdDislike = gmNativeAdInfo.getDislikeDialog(activity);
                    if (gmAdDislike != null) {
                        return new MediationAdDislike() {
                            @Override
                            public void showDislikeDialog() {
                                gmAdDislike.showDislikeDialog();
                            }

                            @Override
                            public void setDislikeCallback(final IMediationDislikeCallback dislikeCallback) {
                                // A null callback registers nothing on the GM dialog.
                                if (dislikeCallback != null) {
                                    gmAdDislike.setDislikeCallback(new GMDislikeCallback() {
                                        // Refusal events are not forwarded, while selection,
                                        // cancel and show go straight to the mediation callback.
                                        @Override
                                        public void onRefuse() {

                                        }

                                        @Override
                                        public void onSelected(int position, String value) {
                                            dislikeCallback.onSelected(position, value);
                                        }

                                        @Override
                                        public void onCancel() {
                                            dislikeCallback.onCancel();
                                        }

                                        @Override
                                        public void onShow() {
                                            dislikeCallback.onShow();
                                        }
                                    });
                                }
                            }
                        };
                    }

                    return null;
                }

                @Override
                public MediationAdDislike getDislikeDialog(Activity activity, Map<String, Object> data) {
                    final GMAdDislike gmAdDislike = gmNativeAdInfo.getDislikeDialog(activity, data);
                    if (gmAdDislike != null) {
                        return new MediationAdDislike() {
                            @Override
                            public void showDislikeDialog() {
                                gmAdDislike.showDislikeDialog();
                            }

                            @Override
                            public void setDislikeCallback(final IMediationDislikeCallback dislikeCallback) {
                                // A null callback registers nothing here either.
                                if (dislikeCallback != null) {
                                    gmAdDislike.setDislikeCallback(new GMDislikeCallback() {
                                        // As above, refusal is dropped and the remaining three
                                        // events are forwarded one to one.
                                        @Override
                                        public void onRefuse() {

                                        }

                                        @Override
                                        public void onSelected(int position, String value) {
                                            dislikeCallback.onSelected(position, value);
                                        }

                                        @Override
                                        public void onCancel() {
                                            dislikeCallback.onCancel();
                                        }

                                        @Override
                                        public void onShow() {
                                            dislikeCallback.onShow();
                                        }
                                    });
                                }
                            }
                        };
                    }

                    return null;
                }
            };
        }

        return null;
    }
}
