/*
 * Forwards to the other SDK parts: initSDK unpacks LeyoInitParam and hands its app id, device id
 * and channel to LeyoCore on the activity's UI thread. Both login methods delegate directly to the
 * LeyoGameServerLogin singleton.
 */
package com.vellalia.sdk.core;

import android.app.Activity;

import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

/**
 * 乐游SDK代理类
 */
public class LeyoSDK {
    private static volatile LeyoSDK instance = null;

    /**
     * 获取单例
     */
    public static LeyoSDK getInstance() {
        if (instance == null) {
            synchronized (LeyoSDK.class) {
                if (instance == null) {
                    instance = new LeyoSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化SDK
     */
    public void initSDK(Activity activity, LeyoInitParam initParam, LeyoSDKInitCallback callback) {
        // A null parameter object reports (false, 1) and never reaches LeyoCore.
        if (null == initParam) {
            LeyoLogUtil.logE("LeyoSDK initSDK: initParam is null");
            if (null != callback) {
                callback.onInitialized(false, 1);
            }
            return;
        }
        LeyoLogUtil.logI("LeyoSDK initSDK: initParam: " + initParam.toString());
        // Core initialization runs on the UI thread; LeyoCore.initSDK then checks the activity and
        // app id itself.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeyoCore.getInstance().initSDK(activity, initParam.mLeyoAppid, initParam.mDid, initParam.mChannel, callback);
            }
        });
    }


    /**
     * 登录
     *
     * @param loginType 登录类型
     */
    public void login(int loginType) {
        LeyoGameServerLogin.getInstance().login(loginType);
    }

    /**
     * 乐游账号登录
     *
     * @param uid 用户标识
     */
    public void lyLogin(String uid) {
        LeyoGameServerLogin.getInstance().lyLogin(uid);
    }
}
