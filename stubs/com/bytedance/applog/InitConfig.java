/*
 * Replacement for the analytics SDK's init settings (the AppLog SDK is not here): it keeps what
 * it is given.
 */
package com.bytedance.applog;

public class InitConfig {
    private final String mAid;
    private final String mChannel;
    /**
     * These settings are only stored here and change nothing, unlike the real SDK, where they
     * shape init.
     */
    private int mUriConfig;
    private boolean mImeiEnable;
    private boolean mAutoTrackEnabled;
    private boolean mLogEnable;
    private boolean mEnablePlay;
    private int mTrackCrashType;

    public InitConfig(String aid, String channel) {
        mAid = aid;
        mChannel = channel;
    }

    public String getAid() {
        return mAid;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setUriConfig(int uriConfig) {
        mUriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        mImeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        mAutoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        mLogEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        mEnablePlay = enablePlay;
    }

    public void setTrackCrashType(int trackCrashType) {
        mTrackCrashType = trackCrashType;
    }
}
