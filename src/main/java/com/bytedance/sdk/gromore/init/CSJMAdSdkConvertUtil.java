/*
 * Adapts configuration from the CSJ-side value set and its TTCustomController into the GM
 * mediation SDK's types, which are then used to build the GM init config. Segment user info is
 * copied field by field, and extra local data is flattened into string values. Privacy settings
 * are exposed through a GMPrivacyConfig subclass whose methods query the captured controller, or
 * its MediationPrivacyConfig, at call time and fall back to defaults when that source is absent.
 * The methods keep no state between calls.
 */
package com.bytedance.sdk.gromore.init;

import android.location.Location;

import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMLocation;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.sdk.gromore.proto.valueset.AdConfigValueSet;
import com.bytedance.sdk.openadsdk.LocationProvider;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfigUserInfoForSegment;
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CSJMAdSdkConvertUtil {

    /**
     * Copies each segment field one to one into a new GM object; a null input yields null rather
     * than an empty object.
     */
    public static GMConfigUserInfoForSegment convertCSJM2GMUserInfoForSegment(MediationConfigUserInfoForSegment configUserInfoForSegment) {
        if (configUserInfoForSegment != null) {
            GMConfigUserInfoForSegment gmConfigUserInfoForSegment = new GMConfigUserInfoForSegment();
            gmConfigUserInfoForSegment.setUserId(configUserInfoForSegment.getUserId());
            gmConfigUserInfoForSegment.setGender(configUserInfoForSegment.getGender());
            gmConfigUserInfoForSegment.setChannel(configUserInfoForSegment.getChannel());
            gmConfigUserInfoForSegment.setSubChannel(configUserInfoForSegment.getSubChannel());
            gmConfigUserInfoForSegment.setAge(configUserInfoForSegment.getAge());
            gmConfigUserInfoForSegment.setUserValueGroup(configUserInfoForSegment.getUserValueGroup());
            gmConfigUserInfoForSegment.setCustomInfos(configUserInfoForSegment.getCustomInfos());
            return gmConfigUserInfoForSegment;
        } else {
            return null;
        }
    }

    /**
     * The controller is read from the value set only once, here, but each getter queries it on
     * every call, so later changes inside the controller are seen. When the value set is null, or
     * it has no controller, the controller-backed getters fall back to the GM superclass defaults.
     */
    public static GMPrivacyConfig convertCSJM2GMPrivacyConfig(final AdConfigValueSet adConfigValueSet) {

        final TTCustomController ttCustomController = adConfigValueSet != null ? adConfigValueSet.getCustomController() : null;
        return new GMPrivacyConfig() {

            @Override
            public boolean isCanUseAndroidId() {
                if (ttCustomController != null) {
                    return ttCustomController.isCanUseAndroidId();
                }
                return super.isCanUseAndroidId();
            }


            @Override
            public boolean isCanUsePhoneState() {
                if (ttCustomController != null) {
                    return ttCustomController.isCanUsePhoneState();
                }
                return super.isCanUsePhoneState();
            }

            @Override
            public String getDevImei() {
                if (ttCustomController != null) {
                    return ttCustomController.getDevImei();
                }

                return super.getDevImei();
            }

            @Override
            public GMLocation getTTLocation() {
                // getTTLocation is called twice, once to test it for null and once to read it; the
                // GM location carries only latitude and longitude.
                if (ttCustomController != null && ttCustomController.getTTLocation() != null) {
                    LocationProvider ttLocation = ttCustomController.getTTLocation();
                    return new GMLocation(ttLocation.getLatitude(), ttLocation.getLongitude());
                }
                return super.getTTLocation();
            }

            @Override
            public boolean appList() {
                if (ttCustomController != null) {
                    return ttCustomController.alist();
                }

                return super.appList();
            }

            @Override
            public boolean isCanUseLocation() {
                if (ttCustomController != null) {
                    return ttCustomController.isCanUseLocation();
                }

                return super.isCanUseLocation();
            }

            @Override
            public String getDevOaid() {
                if (ttCustomController != null) {
                    return ttCustomController.getDevOaid();
                }

                return super.getDevOaid();
            }

            @Override
            public boolean isCanUseWifiState() {
                if (ttCustomController != null) {
                    return ttCustomController.isCanUseWifiState();
                }

                return super.isCanUseWifiState();
            }

            // Unlike its neighbours, this getter does not fall back to the superclass when no
            // controller is set.
            public String getMacAddress() {
                if (ttCustomController != null) {
                    return ttCustomController.getMacAddress();
                }
                return "";
            }

            @Override
            public boolean isCanUseWriteExternal() {
                if (ttCustomController != null) {
                    return ttCustomController.isCanUseWriteExternal();
                }
                return super.isCanUseWriteExternal();
            }

            /**
             * @return AGE_ADULT when no config is set
             */
            public GMAdConstant.ADULT_STATE getAgeGroup() {
                if (adConfigValueSet != null) {
                    return getGMAgeGroup(adConfigValueSet.getAgeGroup());
                }
                return GMAdConstant.ADULT_STATE.AGE_ADULT;
            }

            // Maps the integer code: 1 gives AGE_18, 2 gives AGE_15, and 0 or any other value,
            // including negatives, falls to AGE_ADULT. For example, an age group of 2 returns
            // AGE_15.
            private GMAdConstant.ADULT_STATE getGMAgeGroup(int ageGroup) {
                switch (ageGroup) {
                    case 1:
                        return GMAdConstant.ADULT_STATE.AGE_18;
                    case 2:
                        return GMAdConstant.ADULT_STATE.AGE_15;
                    case 0:
                    default:
                        return GMAdConstant.ADULT_STATE.AGE_ADULT;
                }

            }

            /**
             * 获取CSJMC的提交的appList
             */
            @Override
            public List<String> getAppList() {
                // Like the other MediationPrivacyConfig-backed getters below, this uses the
                // superclass default when either the controller or its privacy config is null.
                if (ttCustomController != null) {
                    MediationPrivacyConfig privacyConfig = ttCustomController.getMediationPrivacyConfig();
                    if (privacyConfig != null) {
                        return privacyConfig.getCustomAppList();
                    }
                }
                return super.getAppList();
            }

            /**
             * 获取CSJMC的提交的 imeis
             */
            @Override
            public List<String> getDevImeis() {
                if (ttCustomController != null) {
                    MediationPrivacyConfig privacyConfig = ttCustomController.getMediationPrivacyConfig();
                    if (privacyConfig != null) {
                        return privacyConfig.getCustomDevImeis();
                    }
                }
                return super.getDevImeis();
            }

            @Override
            public boolean isCanUseOaid() {
                if (ttCustomController != null) {
                    MediationPrivacyConfig privacyConfig = ttCustomController.getMediationPrivacyConfig();
                    if (privacyConfig != null) {
                        return privacyConfig.isCanUseOaid();
                    }
                }
                return super.isCanUseOaid();
            }

            @Override
            public String getAndroidId() {
                if (ttCustomController != null) {
                    return ttCustomController.getAndroidId();
                }
                return super.getAndroidId();
            }

            @Override
            public boolean isCanUseMacAddress() {
                if (ttCustomController != null) {
                    return ttCustomController.isCanUseWifiState();
                }
                return super.isCanUseMacAddress();
            }

            @Override
            public Location getLocation() {
                // A new android Location is filled with only the latitude and longitude from the
                // controller's LocationProvider, and its other fields keep Location's defaults.
                if (ttCustomController != null && ttCustomController.getTTLocation() != null) {
                    LocationProvider ttLocation = ttCustomController.getTTLocation();
                    Location location = new Location("");
                    location.setLatitude(ttLocation.getLatitude());
                    location.setLongitude(ttLocation.getLongitude());
                    return location;
                }
                return super.getLocation();
            }

            @Override
            public boolean isLimitPersonalAds() {
                if (ttCustomController != null) {
                    MediationPrivacyConfig privacyConfig = ttCustomController.getMediationPrivacyConfig();
                    if (privacyConfig != null) {
                        return privacyConfig.isLimitPersonalAds();
                    }
                }
                return super.isLimitPersonalAds();
            }

            @Override
            public boolean isProgrammaticRecommend() {
                if (ttCustomController != null) {
                    MediationPrivacyConfig privacyConfig = ttCustomController.getMediationPrivacyConfig();
                    if (privacyConfig != null) {
                        return privacyConfig.isProgrammaticRecommend();
                    }
                }
                return super.isProgrammaticRecommend();
            }
        };
    }

    /**
     * Always returns a new mutable HashMap, which is empty when localData is null. Each value is
     * stored as the result of its toString(), so an Integer 5 becomes "5".
     */
    public static Map<String, String> convertCSJM2GMData(Map<String, Object> localData) {
        Map<String, String> csjmData = new HashMap<>();
        if (localData != null) {
            Set<Map.Entry<String, Object>> entrySet = localData.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                csjmData.put(entry.getKey(), entry.getValue().toString());
            }
        }
        return csjmData;
    }
}
