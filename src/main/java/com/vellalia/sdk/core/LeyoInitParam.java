/*
 * Carries the game's appid, device id and channel into LeyoSDK.initSDK.
 */
package com.vellalia.sdk.core;

/**
 * 初始化参数, filled by the game and read by LeyoSDK.initSDK
 */
public class LeyoInitParam {
    /**
     * The fields start empty, but the constructor overwrites all three, including with null; an
     * empty appid makes init answer false.
     */
    public String mLeyoAppid = "";//游戏产品的唯一标识
    public String mDid = "";//设备标识
    public String mChannel = "";//渠道名称

    public LeyoInitParam(String appid, String did, String channel) {
        mLeyoAppid = appid;
        mDid = did;
        mChannel = channel;
    }

    @Override
    public String toString() {
        return "LeyoInitParam{mLeyoAppid='" + mLeyoAppid + "', mDid='" + mDid + "', mChannel='" + mChannel + "'}";
    }
}
