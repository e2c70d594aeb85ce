/*
 * Receives the outcome of LeyoRedeemCode.useRedeemCode, either the redeemed content or a failure
 * message.
 */
package com.vellalia.sdk.core.redeemCode.callback;

/**
 * 兑换码回调
 */
public interface LeyoRedeemCodeCallback {
    /**
     * @param content 兑换内容, a JSON array text
     */
    void onSuccess(String content);

    void onFailed(String errorMsg);
}
