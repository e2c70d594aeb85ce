/*
 * Receives the device id once LeyoAppLog.initSDK has finished.
 */
package com.vellalia.sdk.core.callback;

/**
 * AppLog初始化回调
 */
public interface LeyoAppLogCallback {
    void onInitialized(String did);
}
