/*
 * Exposes SDK initialization settings stored in a keyed ValueSet, reading each value by its
 * integer key and falling back to a fixed default when the set is empty. Values fall into three
 * groups. Top-level values are read from the main set on every call. SDK-info values come from a
 * nested ValueSet stored under key 15. Mediation settings are delegated to an IMediationConfig
 * under key 8086, and a live-token auth object sits under key 8087. The constructor dereferences
 * its argument, so create needs a non-null ValueSet.
 */
package com.bytedance.sdk.gromore.proto.valueset;

import android.os.SystemClock;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.live.ITTLiveTokenInjectionAuth;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationConfig;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;

import java.util.Map;

import org.json.JSONObject;

/**
 * Immutable wrapper once built; only the three nested objects are captured eagerly, while every
 * other getter reads the main set each time it is called.
 */
public class AdConfigValueSet {

    private final ValueSet mValueSet;

    private final ValueSet mSdkInfoValueSet;

    private IMediationConfig mMediationConfig;

    private ITTLiveTokenInjectionAuth mITTLiveTokenInjectionAuth;

    public static AdConfigValueSet create(ValueSet valueSet) {
        return new AdConfigValueSet(valueSet);
    }

    private AdConfigValueSet(ValueSet valueSet) {
        mValueSet = valueSet;
        // The nested references are read once here, so the getters that use them see whatever
        // these keys held at construction and never re-read the main set.
        mSdkInfoValueSet = valueSet.objectValue(15, ValueSet.class);
        mMediationConfig = valueSet.objectValue(8086, IMediationConfig.class);
        mITTLiveTokenInjectionAuth = valueSet.objectValue(8087, ITTLiveTokenInjectionAuth.class);
    }

    public ValueSet getValueSet() {
        return mValueSet;
    }

    /**
     * 初始化回调
     *
     * @return
     */
    public EventListener getInitCallback() {
        // Returns null when the main set is empty, so callers must null-check before firing the
        // listener.
        return valueNotEmpty() ? mValueSet.objectValue(22, EventListener.class) : null;
    }

    /**
     * 是否开启debug模式
     *
     * @return
     */
    public boolean isDebug() {
        return valueNotEmpty() ? mValueSet.booleanValue(1) : false;
    }

    /**
     * 在穿山甲后台申请的AppId
     *
     * @return
     */
    public String getAppId() {
        return valueNotEmpty() ? mValueSet.stringValue(3) : null;
    }

    /**
     * 发起初始化回调时间戳
     *
     * @return
     */
    public long getCallInitTimestamp() {
        // On an empty set the fallback is the current elapsedRealtime, so each call returns a
        // fresh time rather than one fixed stamp.
        return valueNotEmpty() ? mValueSet.longValue(24) : SystemClock.elapsedRealtime();
    }

    /**
     * 在穿山甲后台申请的app名称
     *
     * @return
     */
    public String getAppName() {
        return valueNotEmpty() ? mValueSet.stringValue(8) : "";
    }

    public int getPluginUpdateConfig() {
        // An empty set yields 2 here, not 0, unlike the other int getters in this class.
        return valueNotEmpty() ? mValueSet.intValue(4) : 2;
    }

    public int getAgeGroup() {
        return valueNotEmpty() ? mValueSet.intValue(7) : 0;
    }

    public boolean isPaid() {
        return valueNotEmpty() ? mValueSet.booleanValue(9) : false;
    }

    public String getKeywords() {
        return valueNotEmpty() ? mValueSet.stringValue(10) : "";
    }

    public String getData() {
        return valueNotEmpty() ? mValueSet.stringValue(11) : "";
    }

    public JSONObject getPluginCost() {
        return valueNotEmpty() ? mValueSet.objectValue(23, JSONObject.class) : null;
    }

    public int getTitleBarTheme() {
        return valueNotEmpty() ? mValueSet.intValue(12) : 0;
    }

    public int getThemeStatus() {
        return valueNotEmpty() ? mValueSet.intValue(25) : 0;
    }

    public TTCustomController getCustomController() {
        return valueNotEmpty() ? mValueSet.objectValue(2, TTCustomController.class) : null;
    }

    public boolean isAllowShowNotify() {
        // This and isUseTextureView default to true on an empty set, while the other boolean flags
        // default to false.
        return valueNotEmpty() ? mValueSet.booleanValue(13) : true;
    }

    public boolean isSupportMultiProcess() {
        return valueNotEmpty() ? mValueSet.booleanValue(5) : false;
    }

    public int[] getDirectDownloadNetworkType() {
        // Both branches yield a non-null array; an empty set or a missing key gives a zero-length
        // one.
        return valueNotEmpty() ? toIntArray(mValueSet.arrayValue(14, Integer.class)) : new int[0];
    }

    public boolean isUseTextureView() {
        return valueNotEmpty() ? mValueSet.booleanValue(6) : true;
    }

    public boolean isPluginSdk() {
        // The SDK-info getters test the nested set for null instead of calling valueNotEmpty. They
        // therefore answer from key 15 even when no other value is present, and fall back to
        // defaults such as true for plugin and "main" for channel.
        return (mSdkInfoValueSet != null) ? mSdkInfoValueSet.booleanValue(16) : true;
    }

    public int getSdkVersionCode() {
        return (mSdkInfoValueSet != null) ? mSdkInfoValueSet.intValue(17) : 0;
    }

    public String getSdkVersionName() {
        return (mSdkInfoValueSet != null) ? mSdkInfoValueSet.stringValue(18) : "";
    }

    public String getSdkPluginName() {
        return (mSdkInfoValueSet != null) ? mSdkInfoValueSet.stringValue(19) : "";
    }

    public String getSdkChannel() {
        return (mSdkInfoValueSet != null) ? mSdkInfoValueSet.stringValue(20) : "main";
    }

    public boolean hasLiveSdk() {
        return (mSdkInfoValueSet != null) ? mSdkInfoValueSet.booleanValue(21) : false;
    }

    public Bridge getADNInitAdapterCallback() {
        return valueNotEmpty() ? mValueSet.objectValue(8301, Bridge.class) : null;
    }

    private boolean valueNotEmpty() {
        // Both conditions are required, because an empty set would otherwise let the typed getters
        // read keys that were never stored.
        return mValueSet != null && !mValueSet.isEmpty();
    }

    /**
     * Unboxes element by element, for example {4, 1} becomes [4, 1]. A null element inside the
     * array would throw NullPointerException during unboxing.
     */
    private static final int[] toIntArray(Integer[] array) {
        if (array == null || array.length == 0) {
            return new int[0];
        }
        int[] targetArray = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            targetArray[i] = array[i];
        }
        return targetArray;
    }

    public String getPublisherDid() {
        // Every mediation getter below follows this pattern. Without a config under key 8086, it
        // returns null, false or an empty string instead of throwing.
        if (mMediationConfig != null) {
            return mMediationConfig.getPublisherDid();
        }
        return null;
    }

    /**
     * 是否打开聚合SDK段位、广告类型、梯度各adn的胜出情况测试模式
     *
     * @return
     */
    public boolean isOpenAdnTest() {
        if (mMediationConfig != null) {
            return mMediationConfig.isOpenAdnTest();
        }
        return false;
    }

    /**
     * The segment user info is passed through as returned by the config, so it may be null even
     * when a config exists.
     */
    public MediationConfigUserInfoForSegment getCSJMConfigUserInfoForSegment() {
        if (mMediationConfig != null) {
            return mMediationConfig.getMediationConfigUserInfoForSegment();
        }
        return null;
    }

    /***
     * 用于自定义local extra数据
     * @return
     */
    public Map<String, Object> getLocalExtra() {
        if (mMediationConfig != null) {
            return mMediationConfig.getLocalExtra();
        }
        return null;
    }

    /**
     * 获取返回https开关
     */
    public boolean getHttps() {
        if (mMediationConfig != null) {
            return mMediationConfig.getHttps();
        }
        return false;
    }

    /***
     * 自定义第三方sdk配置的json格式
     * @return
     */
    public JSONObject getCustomLocalConfig() {
        if (mMediationConfig != null) {
            return mMediationConfig.getCustomLocalConfig();
        }
        return null;
    }

    /**
     * OpenSDK版本号
     * @return
     */
    public String getOpensdkVer() {
        if (mMediationConfig != null) {
            return mMediationConfig.getOpensdkVer();
        }
        return "";
    }

    /**
     * 是否已经安装微信
     */
    public boolean isWxInstalled() {
        if (mMediationConfig != null) {
            return mMediationConfig.isWxInstalled();
        }
        return false;
    }

    /**
     * 获取是否支持h265
     */
    public boolean isSupportH265() {
        if (mMediationConfig != null) {
            return mMediationConfig.isSupportH265();
        }
        return false;
    }

    /**
     * 获取是否支持开屏缩放（zoomout）
     *
     * @return
     */
    public boolean isSupportSplashZoomout() {
        if (mMediationConfig != null) {
            return mMediationConfig.isSupportSplashZoomout();
        }
        return false;
    }

    /**
     * 直播服务
     * @return
     */
    public ITTLiveTokenInjectionAuth getInjectionAuth(){
        // Returned as read at construction, so this is null when key 8087 held nothing.
        return mITTLiveTokenInjectionAuth;
    }
}
