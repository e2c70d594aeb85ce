package com.vellalia.sdk.core.callback;

/**
 * 初始化回调
 */
public interface LeyoSDKInitCallback {
    /**
     * @param bStatus true---初始化成功，false---初始化失败
     * @param smrzRet 实名验证类型
     */
    void onInitialized(boolean bStatus, int smrzRet);
}
