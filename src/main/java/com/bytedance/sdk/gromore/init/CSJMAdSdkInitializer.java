/*
 * Starts the GM mediation SDK only on the first call, using settings from an AdConfigValueSet, and
 * reports the outcome to an EventListener. The first call switches the controller to CSJM mode and
 * initialises with a config built by buildConfig. It then registers a failure callback and a
 * config-loaded callback; each one clears the failure callback and sends a result with event id 0.
 * Later calls skip initialisation and report success at once. buildConfig copies the value set
 * into GM builders, adapts the live-token auth interface and converts privacy and segment data
 * through CSJMAdSdkConvertUtil.
 */
package com.bytedance.sdk.gromore.init;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bykv.openvk.core.proto.utils.ResultBuilder;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bytedance.msdk.api.qatools.IGMEventCallBack;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMGdtOption;
import com.bytedance.msdk.api.v2.GMLiveAuthCallback;
import com.bytedance.msdk.api.v2.GMLiveToken;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.IGMLiveTokenInjectionAuth;
import com.bytedance.msdk.core.pangle.GMController;
import com.bytedance.msdk.core.pangle.GMInitCallback;
import com.bytedance.msdk.util.qa.GMQAEventUtil;
import com.bytedance.sdk.gromore.proto.valueset.AdConfigValueSet;
import com.bytedance.sdk.openadsdk.live.ITTLiveTokenInjectionAuth;
import com.bytedance.sdk.openadsdk.live.TTLiveAuthCallback;
import com.bytedance.sdk.openadsdk.live.TTLiveToken;

import java.util.Map;

public class CSJMAdSdkInitializer {
    /**
     * Static, so it is shared by all instances. It becomes true before GMMediationAdSdk.initialize
     * is called, so a second call made before the config has loaded still reports success
     * immediately.
     */
    private static volatile boolean mInit = false;

    public void init(Context context, final AdConfigValueSet configValueSet, final EventListener eventListener) {

        Log.i("TMe", "init csjm " + mInit);
        if (!mInit) {
            Log.i("TMe", "init csjm ");
            mInit = true;

            GMQAEventUtil.setGMEventCallBack(new IGMEventCallBack() {
                @Override
                public void EventReportByV1(String s) {

                }

                @Override
                public void EventReportByV3(String s) {

                }
            });
            // This runs before initialize, so the controller is already in CSJM mode when
            // initialisation starts.
            GMController.getInstance().useCSJM();
            GMMediationAdSdk.initialize(context, buildConfig(configValueSet));
            // Registered after initialize returns. On failure it unregisters itself and forwards
            // the code and message as an unsuccessful result with event id 0.
            GMController.getInstance().setCSJMCallback(new GMInitCallback() {
                @Override
                public void fail(int code, String msg) {
                    GMController.getInstance().setCSJMCallback(null);
                    if (eventListener != null) {
                        eventListener.onEvent(0, ResultBuilder.create().setSuccess(false).setCode(code).setMessage(msg).build());
                    }
                }

                @Override
                public void success() {

                }
            });
            // Success is reported only once the GM settings config has loaded, not when initialize
            // returns. Clearing the CSJM callback here means a failure notified after this point
            // is no longer forwarded through the listener.
            GMMediationAdSdk.registerConfigCallback(new GMSettingConfigCallback() {
                @Override
                public void configLoad() {
                    GMController.getInstance().setCSJMCallback(null);
                    if (eventListener != null) {
                        eventListener.onEvent(0, ResultBuilder.create().setSuccess(true).build());
                    }
                }
            });
        } else {
            Log.i("TMe", "init csjm already");
            if (eventListener != null) {
                eventListener.onEvent(0, ResultBuilder.create().setSuccess(true).build());
            }
        }
    }

    /**
     * Requires a non-null configValueSet, since every getter is called directly on it. Segment
     * info is converted only when present. The privacy config wraps the same value set, so its
     * answers stay tied to that value set's controller.
     */
    private GMAdConfig buildConfig(final AdConfigValueSet configValueSet) {
        return new GMAdConfig.Builder()
                .setAppId(configValueSet.getAppId())
                .setAppName(configValueSet.getAppName())
                .setDebug(configValueSet.isDebug())
                .setPublisherDid(configValueSet.getPublisherDid())
                .setOpenAdnTest(configValueSet.isOpenAdnTest())
                .setConfigUserInfoForSegment(configValueSet.getCSJMConfigUserInfoForSegment() == null ? null : CSJMAdSdkConvertUtil.convertCSJM2GMUserInfoForSegment(configValueSet.getCSJMConfigUserInfoForSegment()))
                .setLocalExtra(configValueSet.getLocalExtra())
                .setHttps(configValueSet.getHttps())
                .setCustomLocalConfig(configValueSet.getCustomLocalConfig())
                .setSupportMultiProcess(configValueSet.isSupportMultiProcess())
                //以下是Pangle支持的配置
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(configValueSet.isPaid())
                        .setKeywords(configValueSet.getKeywords())
                        .setData(configValueSet.getData())
                        .setTitleBarTheme(configValueSet.getTitleBarTheme())
                        .setAllowShowNotify(configValueSet.isAllowShowNotify())
                        .setDirectDownloadNetworkType(configValueSet.getDirectDownloadNetworkType())
                        .setIsUseTextureView(configValueSet.isUseTextureView())
                        .setData(CSJMAdSdkConvertUtil.convertCSJM2GMData(configValueSet.getLocalExtra()))
                        .build())
                //以下是广点通支持的配置
                .setGdtOption(new GMGdtOption.Builder()
                        .setWxInstalled(configValueSet.isWxInstalled())
                        .setOpensdkVer(configValueSet.getOpensdkVer())
                        .setSupportH265(configValueSet.isSupportH265())
                        .setSupportSplashZoomout(configValueSet.isSupportSplashZoomout())
                        .build())
                .injectionAuth(new IGMLiveTokenInjectionAuth() {
                    // Each auth method looks up getInjectionAuth on every call, so an auth object
                    // set on the value set after init is still used. With none set, isLogin
                    // returns false and getTokenInfo returns null.
                    @Override
                    public boolean isLogin() {
                        ITTLiveTokenInjectionAuth ttLiveTokenInjectionAuth = configValueSet.getInjectionAuth();
                        if (ttLiveTokenInjectionAuth != null) {
                            return ttLiveTokenInjectionAuth.isLogin();
                        }
                        return false;
                    }

                    @Override
                    public GMLiveToken getTokenInfo() {
                        ITTLiveTokenInjectionAuth ttLiveTokenInjectionAuth = configValueSet.getInjectionAuth();
                        if (ttLiveTokenInjectionAuth != null) {
                            TTLiveToken ttLiveToken = ttLiveTokenInjectionAuth.getTokenInfo();
                            if (ttLiveToken != null) {
                                // The TT token is wrapped in a GMLiveToken here; onTokenInvalid
                                // later unwraps it again with getTTLiveToken before handing it
                                // back to the TT auth object.
                                return new GMLiveToken(ttLiveToken);
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onTokenInvalid(GMLiveToken gmTtLiveToken, final GMLiveAuthCallback callback, Activity activity, Map<String, String> params) {
                        ITTLiveTokenInjectionAuth ttLiveTokenInjectionAuth = configValueSet.getInjectionAuth();
                        if (ttLiveTokenInjectionAuth != null) {
                            // Adapts the GM callback to a TT callback: a successful auth wraps the
                            // new TT token in a GMLiveToken, and a failure passes the Throwable
                            // through. If no auth object is set, the GM callback is never called.
                            TTLiveAuthCallback ttLiveAuthCallback = new TTLiveAuthCallback() {
                                @Override
                                public void onAuth(TTLiveToken ttLiveToken) {
                                    if (callback != null) {
                                        callback.onAuth(new GMLiveToken(ttLiveToken));
                                    }
                                }

                                @Override
                                public void onFailed(Throwable error) {
                                    if (callback != null) {
                                        callback.onFailed(error);
                                    }
                                }
                            };
                            ttLiveTokenInjectionAuth.onTokenInvalid(gmTtLiveToken.getTTLiveToken(), ttLiveAuthCallback, activity, params);
                        }
                    }
                })
                .setPrivacyConfig(CSJMAdSdkConvertUtil.convertCSJM2GMPrivacyConfig(configValueSet))
                .setValueSet(configValueSet.getValueSet())
                .build();
    }

}
