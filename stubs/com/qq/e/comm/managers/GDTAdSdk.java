/*
 * Plain stand-in for the YLH ad network's SDK (the YLH SDK is not here). init gives the device a
 * buyer id; its ads bid the price set by setEcpm, the caller's part here.
 */
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.managers.status.SDKStatus;

import java.util.Map;
import java.util.UUID;

public class GDTAdSdk {
    private static volatile String sAppId;
    private static volatile int sEcpm;
    private static final Manager sManager = new Manager();

    public static void init(Context context, String appId) {
        sAppId = appId;
    }

    public static Manager getGDTAdManger() {
        return sManager;
    }

    /** The price the next loaded ads bid (set by the caller of this stand-in). */
    public static void setEcpm(int ecpm) {
        sEcpm = ecpm;
    }

    public static int getEcpm() {
        return sEcpm;
    }

    public static class Manager {
        private final String mBuyerId = UUID.randomUUID().toString();

        public String getBuyerId(Map<String, Object> params) {
            return mBuyerId;
        }

        public String getSDKInfo(String posId) {
            return "{\"appid\":\"" + sAppId + "\",\"posid\":\"" + posId + "\",\"sdk_version\":\""
                    + SDKStatus.getIntegrationSDKVersion() + "\"}";
        }
    }
}
