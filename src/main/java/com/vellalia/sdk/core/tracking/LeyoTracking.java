/*
 * Sends three kinds of report to the game server: ad attribution, custom events and payment
 * conversions. Each method first requires login through LeyoGameServerLogin, builds a JSON body
 * with the stored uid plus its own fields, and posts it with the token headers. The NetManager is
 * bound to LeyoCore's current activity. Replies are only logged, and nothing is returned to the
 * caller, so a report that fails to send is lost.
 */
package com.vellalia.sdk.core.tracking;

import android.app.Activity;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.vellalia.sdk.core.tracking
 * @Description: 归因 计费点埋点
 */
public class LeyoTracking {

    private Activity mActivity;


    /**
     * Holds the single instance that getInstance creates lazily under the class lock.
     */
    public static volatile LeyoTracking instance;
    public static LeyoTracking getInstance() {
        if(instance == null) {
            synchronized (LeyoTracking.class) {
                if (instance == null) {
                    instance = new LeyoTracking();
                }
            }
        }
        return instance;
    }
    /**
    * @Description: 广告归因
    */
    public void adLogEvent(String adID, String sourceID, String ecpm, String type) {
        // Reports made before login are dropped, not queued for later.
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoTracking adLogEvent: user do not login");
            return;
        }
        try {
            // 1. buildBody
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", LeyoGameServerLogin.getInstance().getUid());
            jsonObject.put("ad_id", adID);
            // ecpm and the other values go out as the strings given, not as numbers.
            jsonObject.put("ecpm", ecpm);
            jsonObject.put("source_id", sourceID);
            jsonObject.put("type", type);
            // 2. 网络请求
            NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostWithJson(
                    "https://sdk-server.example/api/v1.Index/bxLog",
                    jsonObject.toString(),
                    LeyoGameServerLogin.getInstance().getHeaders(false),
                    new NetManager.ReqCallBack<String>() {
                        @Override
                        public void onReqSuccess(String result) {
                            // The reply is only logged; its status is not checked.
                            LeyoLogUtil.logI("LeyoTracking adLogEvent" + "\n" + result);
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            // A failed send is logged and not retried.
                            LeyoLogUtil.logE("LeyoTracking adLogEvent" + "\n" + errorMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 事件埋点
     */
    public void sendEvent(String eventID) {
        // Events sent before login are lost.
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoTracking sendEvent: user do not login");
            return;
        }
        try {
            // 1. buildBody
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", LeyoGameServerLogin.getInstance().getUid());
            // The event id is the only field besides uid.
            jsonObject.put("event_id", eventID);
            // 2. 网络请求
            NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostWithJson(
                    "https://sdk-server.example/api/v1.Index/eventLog",
                    jsonObject.toString(),
                    LeyoGameServerLogin.getInstance().getHeaders(false),
                    new NetManager.ReqCallBack<String>() {
                        @Override
                        public void onReqSuccess(String result) {
                            // As with the other reports, the reply is only logged.
                            LeyoLogUtil.logI("LeyoTracking sendEvent" + "\n" + result);
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            LeyoLogUtil.logE("LeyoTracking sendEvent" + "\n" + errorMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description: 支付转化事件
     */
    public void payEvent(String orderNo, String amount, String type) {
        // A payment reported before login is dropped.
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoTracking payEvent: user do not login");
            return;
        }
        try {
            // 1. buildBody
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", LeyoGameServerLogin.getInstance().getUid());
            jsonObject.put("order_id", orderNo);
            jsonObject.put("type", type);
            // The amount stays a string, so "6.00" is sent as "6.00".
            jsonObject.put("amount", amount);


            // 2. 网络请求
            NetManager.getInstance(LeyoCore.getInstance().getActivity()).doPostWithJson(
                    "https://sdk-server.example/api/v1.index/eventPay",
                    jsonObject.toString(),
                    LeyoGameServerLogin.getInstance().getHeaders(false),
                    new NetManager.ReqCallBack<String>() {
                        @Override
                        public void onReqSuccess(String result) {
                            // The reply is logged without any parsing.
                            LeyoLogUtil.logI("LeyoTracking payEvent" + "\n" + result);

                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            LeyoLogUtil.logE("LeyoTracking payEvent" + "\n" + errorMsg);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
