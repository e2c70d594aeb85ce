/*
 * Keeps the game-server session for the whole SDK in one shared instance. login and lyLogin record
 * the mode and call unifyLogin, which collects device identifiers into a JSON body and posts it to
 * one of two login endpoints. A status-200 reply stores the token and marks the user logged in.
 * Other modules check isLogin before each request, then use getUid and getHeaders(false) so the
 * token goes with every call after login. userOnline posts a duration in seconds.
 */
package com.vellalia.sdk.core.login;

import android.app.Activity;

import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.utils.IDUtil;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package com.vellalia.sdk.core.login
 * @Description: 应用服务器登录回调
 */
public class LeyoGameServerLogin {


    /**
     * Volatile so that the double-checked lock in getInstance never hands out a partly built
     * object.
     */
    private static volatile LeyoGameServerLogin instance;

    private Activity mActivity;

    /**
     * Empty until a status-200 login reply arrives; getHeaders(false) sends it as the token
     * header.
     */
    private String mLoginToken = "";
    private String mUid = "";
    private int mRealNameType = 1;
    /**
     * Picks the login endpoint, whether realname_type is sent, and whether getHeaders adds the CID
     * header. It keeps its value after login, so later requests from other modules carry the CID
     * when the last login was lyLogin.
     */
    private boolean isUnion = false;
    /**
     * Only a successful login reply sets this to true; nothing in this class sets it back to
     * false.
     */
    private boolean isServerLogin = false;
    private String mCid = "default";

    public static LeyoGameServerLogin getInstance() {
        if(instance == null) {
            synchronized (LeyoGameServerLogin.class) {
                if (instance == null) {
                    instance = new LeyoGameServerLogin();
                }
            }
        }
        return instance;
    }

    /**
     * The real-name type goes into the body only in this mode.
     */
    public void login(int realNameType) {
        this.mRealNameType = realNameType;
        this.isUnion = false;
        unifyLogin();
    }

    public void lyLogin(String cid) {
        this.mCid = cid;
        this.isUnion = true;
        unifyLogin();
    }

    private void unifyLogin() {
        // Without SDK init the call returns quietly, and the login state is left as it was.
        if (!LeyoCore.getInstance().isInitSDK()) {
            LeyoLogUtil.logE("LeyoGameServerLogin login: sdk do not init");
            return;
        }

        mActivity = LeyoCore.getInstance().getActivity();
        try {
            // Stored before the request, so getUid returns this value even when the login later
            // fails.
            mUid = IDUtil.getUserId(mActivity);
            // 1. buildBody
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", mUid);
            jsonObject.put("iccid", IDUtil.getICCID(mActivity));
            jsonObject.put("imsi", IDUtil.getIMSI(mActivity));
            jsonObject.put("androidid", IDUtil.getAndroidId(mActivity));
            jsonObject.put("manufacturer", android.os.Build.MANUFACTURER);
            jsonObject.put("brand", android.os.Build.BRAND);
            jsonObject.put("model", android.os.Build.MODEL);
            jsonObject.put("sysVersion", android.os.Build.VERSION.RELEASE);
            jsonObject.put("ua", LeyoCore.getInstance().getUserAgent());
            jsonObject.put("imei", IDUtil.getIMEI(mActivity));
            jsonObject.put("oaid", LeyoCore.getInstance().getOaid());
            jsonObject.put("applog_did", LeyoCore.getInstance().getDid());
            if (!isUnion) {
                jsonObject.put("realname_type", this.mRealNameType);
            }

            // 2. 网络请求
            NetManager.getInstance(mActivity).doPostWithJson(
                    isUnion ? "https://sdk-server.example/api/v1.index/lyLogin" : "https://sdk-server.example/api/v1.Index/login",
                    jsonObject.toString(),
                    getHeaders(true),
                    new NetManager.ReqCallBack<String>() {
                        @Override
                        public void onReqSuccess(String result) {
                            LeyoLogUtil.logI("LeyoGameServerLogin login onReqSuccess" + "\n"+ result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Any other status leaves the token and the flag unchanged, and
                                // the caller is not told.
                                if (200 == jsonObject.getInt("status")) {
                                    jsonObject = jsonObject.getJSONObject("data");
                                    // If the token is missing, getString throws before the flag is
                                    // set, so isLogin stays false.
                                    mLoginToken = jsonObject.getString("token");
                                    isServerLogin = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            LeyoLogUtil.logE("LeyoGameServerLogin login onReqFailed" + "\n"+  errorMsg);

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * onlineTime must be a decimal string that fits in an int, for example "90", because it is
     * parsed before it is sent.
     */
    public void userOnline(Activity activity, String onlineTime) {
        if (activity == null) {
            LeyoLogUtil.logE("LeyoGameServerLogin userOnline: activity is null");
            return;
        }

        if (!getInstance().isLogin()) {
            LeyoLogUtil.logE("LeyoGameServerLogin userOnline: user do not login");
            return;
        }

        try {
            // 1. buildBody
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", getUid());
            jsonObject.put("length", Integer.parseInt(onlineTime));

            // 2. 网络请求
            NetManager.getInstance(activity).doPostWithJson(
                    "https://sdk-server.example/api/v1.index/online",
                    jsonObject.toString(),
                    getHeaders(false),
                    new NetManager.ReqCallBack<String>() {
                        @Override
                        public void onReqSuccess(String result) {
                            LeyoLogUtil.logI("LeyoGameServerLogin userOnline onReqSuccess" + "\n"+ result);

                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            LeyoLogUtil.logE("LeyoGameServerLogin userOnline onReqFailed" + "\n"+  errorMsg);
                        }
                    });
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public String getUid() {
        return mUid;
    }

    public boolean isLogin() {
        return isServerLogin;
    }

    /**
     * Pass true for the login request itself, which has no token yet. For example, after
     * lyLogin("c1") a call with false gives the app id, version, token and CID "c1", while after
     * login(1) a call with true gives only the app id and version.
     */
    public HashMap getHeaders(boolean isLogin) {
        HashMap map = new HashMap();
        map.put("X-LEYO-APP-ID", LeyoCore.getInstance().getAppId());
        map.put("X-LEYO-VERSION", LeyoCore.getInstance().getVersion());
        if (!isLogin) {
            map.put("X-LEYO-TOKEN", mLoginToken);
        }
        if (isUnion) {
            map.put("X-LEYO-CID", mCid);
        }
        return map;
    }
}
