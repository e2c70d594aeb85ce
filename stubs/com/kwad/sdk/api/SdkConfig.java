/*
 * Stand-in for the KS ad network's SDK settings (the KS SDK is not here).
 */
package com.kwad.sdk.api;

public class SdkConfig {
    private final String mAppId;

    private SdkConfig(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public static class Builder {
        private String mAppId;

        public Builder appId(String appId) {
            mAppId = appId;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(mAppId);
        }
    }
}
