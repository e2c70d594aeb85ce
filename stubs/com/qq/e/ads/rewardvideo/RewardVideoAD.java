/*
 * Plain stand-in for a YLH rewarded-video ad (the YLH SDK is not here): a load fills the request
 * at GDTAdSdk's price, or refuses an empty slot id through onError; a show plays the ad through
 * its listener (show, expose, reward, complete, close).
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Collections;

public class RewardVideoAD {
    public static final int ERROR_NO_SLOT = 4001;

    private final String mPosId;
    private final RewardVideoADListener mListener;
    private int mEcpm = -1;
    private int mBidEcpm;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        mPosId = posId;
        mListener = listener;
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this(context, posId, listener, volumeOn);
    }

    public void loadAD() {
        if (TextUtils.isEmpty(mPosId)) {
            mListener.onError(new AdError(ERROR_NO_SLOT, "empty slot id"));
            return;
        }
        mEcpm = GDTAdSdk.getEcpm();
        mListener.onADLoad();
        mListener.onVideoCached();
    }

    public int getECPM() {
        return mEcpm;
    }

    public void setBidECPM(int price) {
        // Only stored here; the real call reports the winning price to the network.
        mBidEcpm = price;
    }

    /**
     * Ignores activity and calls back at once; the real ad plays full-screen first.
     */
    public void showAD(Activity activity) {
        mListener.onADShow();
        mListener.onADExpose();
        mListener.onReward(Collections.<String, Object>singletonMap("transId", mPosId));
        mListener.onVideoComplete();
        mListener.onADClose();
    }
}
