/*
 * Plain stand-in for a KS rewarded-video ad (the KS SDK is not here): showing it plays the ad
 * through its listener (start, reward, end, dismiss).
 */
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd {
    private final int mEcpm;
    private RewardAdInteractionListener mListener;

    KsRewardVideoAd(int ecpm) {
        mEcpm = ecpm;
    }

    public int getECPM() {
        return mEcpm;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Ignores both arguments and calls back at once; the real ad opens a full-screen video and
     * reports while playing.
     */
    public void showRewardVideoAd(Activity activity, Object videoPlayConfig) {
        if (mListener != null) {
            mListener.onVideoPlayStart();
            mListener.onRewardVerify();
            mListener.onVideoPlayEnd();
            mListener.onPageDismiss();
        }
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onExtraRewardVerify(int extraRewardType);

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }
}
