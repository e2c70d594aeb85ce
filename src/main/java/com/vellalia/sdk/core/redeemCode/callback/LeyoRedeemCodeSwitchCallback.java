package com.vellalia.sdk.core.redeemCode.callback;

/**
 * 兑换码开关回调
 */
public interface LeyoRedeemCodeSwitchCallback {
    /**
     * @param isOpen 1 开启, 0 关闭
     */
    void onResult(int isOpen);
}
