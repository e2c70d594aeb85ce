/*
 * Stand-in for the ad mediation host's base class of a custom rewarded-video network (the
 * mediation SDK is not here). Each call* method records, in order, what the host would be told;
 * the host sets the bidding type (1 client, 2 server) and the adm before it calls load.
 */
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each call* method here only appends a text line to a list guarded by its own lock, and
 * getHostEvents hands back a copy of it, where the mediation SDK's base class passes the event on
 * to the host; receiveBidResult records just the win flag and price.
 */
public abstract class MediationCustomRewardVideoLoader {
    private final List<String> mHostEvents = new ArrayList<>();
    private int mBiddingType;
    private String mAdm;

    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    public abstract MediationConstant.AdIsReadyStatus isReadyCondition();

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void receiveBidResult(boolean isWin, double winPrice, int loseReason, Map<String, Object> extra) {
        record("bidResult " + isWin + " " + winPrice);
    }

    public void setBiddingType(int biddingType) {
        mBiddingType = biddingType;
    }

    public int getBiddingType() {
        return mBiddingType;
    }

    public void setAdm(String adm) {
        mAdm = adm;
    }

    public String getAdm() {
        return mAdm;
    }

    /** What the host was told so far, in order. */
    public List<String> getHostEvents() {
        synchronized (mHostEvents) {
            return new ArrayList<>(mHostEvents);
        }
    }

    private void record(String event) {
        synchronized (mHostEvents) {
            mHostEvents.add(event);
        }
    }

    public final void callLoadSuccess() {
        record("loadSuccess");
    }

    public final void callLoadSuccess(double ecpm) {
        record("loadSuccess " + ecpm);
    }

    public final void callLoadFail(int code, String message) {
        record("loadFail " + code + " " + message);
    }

    public final void callAdVideoCache() {
        record("videoCache");
    }

    public final void callRewardVideoAdShow() {
        record("show");
    }

    public final void callRewardVideoAdClick() {
        record("click");
    }

    public final void callRewardVideoRewardVerify(MediationRewardItem item) {
        record("reward " + item.rewardVerify() + " " + item.getAmount() + " " + item.getRewardName() + " " + item.getCustomData());
    }

    public final void callRewardVideoComplete() {
        record("complete");
    }

    public final void callRewardVideoAdClosed() {
        record("closed");
    }

    public final void callRewardVideoError() {
        record("error");
    }

    public final void callRewardVideoSkippedVideo() {
        record("skipped");
    }
}
