/*
 * Submits redeem codes and asks whether the redeem feature is open, both through the game server
 * with the login headers. Both need a logged-in user from LeyoGameServerLogin. useRedeemCode ends
 * in onSuccess with the data.content array as a JSON string, or in onFailed with a message.
 * redeemCodeSwitch passes on is_open and falls back to 0 on a failed login check, a failed
 * request, a non-200 status or a parse error. A null callback is allowed in both.
 */
package com.vellalia.sdk.core.redeemCode;

import android.app.Activity;

import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeSwitchCallback;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.vellalia.sdk.core.redeemCode
 * @Description: 兑换码模块
 */
public class LeyoRedeemCode {

    private static volatile LeyoRedeemCode instance;

    /**
     * Lazily creates one shared instance with double-checked locking.
     */
    public static LeyoRedeemCode getInstance() {
        if(instance == null) {
            synchronized (LeyoRedeemCode.class) {
                if (instance == null) {
                    instance = new LeyoRedeemCode();
                }
            }
        }
        return instance;
    }

    /**
     * The activity is used only to get the NetManager.
     */
    public void useRedeemCode(Activity activity, String code, LeyoRedeemCodeCallback callback) {
        if (activity == null) {
            LeyoLogUtil.logE("LeyoRedeemCode useRedeemCode: activity is null");
            if (callback != null)
                callback.onFailed("activity is null");
            return;        }
        // The login check comes after the activity check, so a null activity is reported first.
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoRedeemCode useRedeemCode: user do not login");
            if (callback != null)
                callback.onFailed("user do not login");
            return;        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", LeyoGameServerLogin.getInstance().getUid());
            // The code is sent unchanged; with org.json a null code leaves the key out.
            jsonObject.put("code", code);

            NetManager.getInstance(activity).doPostWithJson(
                    "https://sdk-server.example/api/v1.Code/sub",
                    jsonObject.toString(),
                    LeyoGameServerLogin.getInstance().getHeaders(false),
                    new NetManager.ReqCallBack<String>() {
                        @Override
                        public void onReqSuccess(String result) {
                            LeyoLogUtil.logI("LeyoRedeemCode useRedeemCode" + "\n" + result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (200 == jsonObject.getInt("status")) {
                                    jsonObject = jsonObject.getJSONObject("data");
                                    // For example, data {"content":[{"id":1}]} makes the callback
                                    // receive the string [{"id":1}].
                                    JSONArray jsonArray = jsonObject.getJSONArray("content");
                                    if (callback != null)
                                        callback.onSuccess(jsonArray.toString());
                                } else {
                                    // This reads the top-level message because the object was not
                                    // reassigned here. If message is missing, getString throws and
                                    // the catch reports the parse error instead.
                                    if (callback != null)
                                        callback.onFailed(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                // A malformed body or a missing field fails with the parse error.
                                e.printStackTrace();
                                if (callback != null)
                                    callback.onFailed(e.getMessage());
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            LeyoLogUtil.logE("LeyoRedeemCode useRedeemCode" + "\n" + errorMsg);
                            if (callback != null)
                                callback.onFailed(errorMsg);
                        }
                    });
        } catch (JSONException e) {
            // A failure while building the body ends here, and the callback is not called.
            e.printStackTrace();
        }
    }

    /**
    * @Description: 获取兑换码模块功能开关
    */
    public void redeemCodeSwitch(Activity activity, LeyoRedeemCodeSwitchCallback callback) {
        // A null activity returns before the callback, so the caller gets no result in this case.
        if (activity == null) {
            LeyoLogUtil.logE("LeyoRedeemCode redeemCodeSwitch: activity is null");
            return;
        }
        if (!LeyoGameServerLogin.getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoRedeemCode redeemCodeSwitch: user do not login");
            // A user who is not logged in is reported as closed.
            if (callback != null)
                callback.onResult(0);
            return;
        }

        // A GET with no query parameters; only the headers identify the user.
        NetManager.getInstance(activity).doGet(
                "https://sdk-server.example/api/v1.Code/checkOpen",
                null,
                LeyoGameServerLogin.getInstance().getHeaders(false),
                new NetManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        LeyoLogUtil.logI("LeyoRedeemCode redeemCodeSwitch" + "\n" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (200 == jsonObject.getInt("status")) {
                                jsonObject = jsonObject.getJSONObject("data");
                                // Passed on unchanged, so values other than 0 and 1 reach the
                                // caller as they are.
                                int isOpen = jsonObject.getInt("is_open");
                                if (callback != null)
                                    callback.onResult(isOpen);
                            } else {
                                // Any status other than 200 counts as closed.
                                if (callback != null)
                                    callback.onResult(0);
                            }
                        } catch (JSONException e) {
                            // A parse error or a missing is_open also reports 0.
                            e.printStackTrace();
                            if (callback != null)
                                callback.onResult(0);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        LeyoLogUtil.logE("LeyoRedeemCode redeemCodeSwitch" + "\n" + errorMsg);
                        // A failed request also counts as closed.
                        if (callback != null)
                            callback.onResult(0);
                    }
                });
    }

}
