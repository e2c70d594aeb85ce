/*
 * Holds process-wide SDK state in one lazily created instance: app id, device id, channel, app
 * version, OAID and user agent. initSDK checks its input, stores it, registers an activity
 * lifecycle observer, reads the user agent and OAID on the UI thread, and posts a main-thread
 * message for 1.5 seconds later. That message marks the SDK initialized and calls getConfigs,
 * which sends a signed JSON request and reports through the stored init callback. Every response
 * path of that request reports success true, with the real-name type from the response or 1 as
 * fallback. Getters expose the stored values to other SDK code.
 */
package com.vellalia.sdk.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.vellalia.sdk.core.callback.LeyoSDKInitCallback;
import com.vellalia.sdk.core.http.NetManager;
import com.vellalia.sdk.core.life.ActivityLifeCycle;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.BasicInfoUtil;
import com.vellalia.sdk.core.utils.LeyoLogUtil;
import com.vellalia.sdk.core.utils.Md5Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 乐游SDK核心类
 */
public class LeyoCore {
    /**
     * Volatile together with the double-checked locking in getInstance lets other threads see a
     * fully constructed instance.
     */
    private static volatile LeyoCore instance = null;
    private Activity mActivity;
    private String mVer = "1.0";
    private String mOaid = "";
    /**
     * Holds the text "null", not a null reference, until the UI-thread task in initSDK replaces
     * it.
     */
    private String mUserAgent = "null";
    private String mAppId = "";
    private String mDid = "";
    private String mChannel = "";

    /**
     * Set only by the handler message, never by initSDK itself, so it stays false for about 1.5
     * seconds after a successful initSDK call.
     */
    private boolean isInit = false;
    /**
     * The only message code sent to mHandler; handleMessage ignores any other code.
     */
    private final int INIT_MSG = 0x00;

    private LeyoSDKInitCallback mLeyoSDKInitCallback;

    public LeyoCore() {
        mVer = "1.0";
        mOaid = "";
        mUserAgent = "null";
        mAppId = "";
        mDid = "";
        mChannel = "";
        isInit = false;
    }

    /**
     * 获取单例
     */
    public static LeyoCore getInstance() {
        // The unlocked check is the fast path; the second check inside the lock stops two racing
        // threads from both creating an instance.
        if (instance == null) {
            synchronized (LeyoCore.class) {
                if (instance == null) {
                    instance = new LeyoCore();
                }
            }
        }
        return instance;
    }

    /**
     * 开启debug
     *
     * @param debug 调试标志
     */
    public void setDebug(boolean debug) {
        LeyoLogUtil.setDebug(debug);
    }

    /**
     * 初始化SDK
     *
     * @param activity 主游戏或SDK Activity对象
     * @param appid    游戏产品的唯一标识
     * @param did      设备标识
     * @param channel  渠道名称
     * @param callback 初始化回调，通过实现 LeyoSDKInitCallback 接口的 onInitialized() API进行初始化成功与否的回调。
     *                 onInitialized(boolean bStatus, int smrzRet)
     *                 - bStatus参数：true---初始化成功，false---初始化失败
     *                 - smrzRet参数：实名验证类型
     */
    public void initSDK(Activity activity, String appid, String did, String channel, LeyoSDKInitCallback callback) {
        // Failed validation reports (false, 1) and stores nothing, so state from any earlier call
        // stays as it was.
        if (activity == null) {
            LeyoLogUtil.logE("activity is null");
            if (null != callback) {
                callback.onInitialized(false, 1);
            }
            return;
        }
        if (TextUtils.isEmpty(appid)) {
            LeyoLogUtil.logE("appid is null");
            if (null != callback) {
                callback.onInitialized(false, 1);
            }
            return;
        }
        mActivity = activity;
        mAppId = appid;
        // did and channel are not checked; empty or null values are stored and channel is sent as
        // is by getConfigs.
        mDid = did;
        mChannel = channel;
        mLeyoSDKInitCallback = callback;
        // Replaces the default "1.0" and is later sent as the X-LEYO-VERSION header.
        mVer = BasicInfoUtil.getVersion(mActivity);
        // Each call that passes validation queues another message, so calling initSDK twice runs
        // getConfigs and the callback twice.
        mHandler.sendEmptyMessageDelayed(INIT_MSG, 1500);
        // Stored in seconds, not milliseconds.
        ActivityLifeCycle.inAppTime = System.currentTimeMillis() / 1000;
        // Registers an observer only while none is stored in mActivityLifeCycle.
        registerLifeCycle(mActivity);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mUserAgent and mOaid are filled here independently of the delayed config
                // request, which uses neither.
                mUserAgent = BasicInfoUtil.getUserAgent(mActivity.getApplicationContext());
                LeyoLogUtil.logI("LeyoCore initSDK userAgent\n" + mUserAgent);
                try {
                    // The listener may fire later or not at all; mOaid stays "" when the supplier
                    // is null, and any exception is logged so initialization continues.
                    MdidSdkHelper.InitSdk(activity.getApplicationContext(), true, new IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean z, IdSupplier idSupplier) {
                            if (idSupplier != null) {
                                mOaid = idSupplier.getOAID();
                            }
                            LeyoLogUtil.logI("LeyoCore initSDK oaid\n" + mOaid);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LeyoLogUtil.logE("LeyoCore initSDK Exception\n" + e.getMessage());
                }
            }
        });
    }

    /**
     * Bound to the main looper, so handleMessage, and with it getConfigs, runs on the main thread
     * whatever thread called initSDK.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INIT_MSG) {
                isInit = true;
                getConfigs();
            }
        }
    };

    /**
     * 获取配置信息
     */
    public void getConfigs() {
        try {
            // The same seconds value goes into both the signed string and the body, so the
            // receiver can rebuild the signature from the body fields.
            String timestamp = "" + System.currentTimeMillis() / 1000;
            // Signed string is the query text with the secret appended directly, with no
            // separator. Example: "appid=a1&channel=c&timestamp=1700000000" followed by the
            // secret, then MD5.
            String srt = String.format("appid=%s&channel=%s&timestamp=%s%s",
                    mAppId, mChannel, timestamp, "YOUR_SIGN_SECRET");
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("appid", mAppId);
            jsonParams.put("channel", mChannel);
            jsonParams.put("timestamp", timestamp);
            jsonParams.put("sign", Md5Util.md5(srt));
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("X-LEYO-APP-ID", mAppId);
            hashMap.put("X-LEYO-VERSION", mVer);
            // Relies on mActivity having been set by initSDK.
            NetManager.getInstance(mActivity).doPostWithJson("https://data.sdk-host.example/api/v1.index/params", jsonParams.toString(), hashMap, new NetManager.ReqCallBack<String>() {
                @Override
                public void onReqSuccess(String result) {
                    LeyoLogUtil.logI("LeyoCore getConfigs onReqSuccess\n" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = jsonObject.getInt("status");
                        // A non-200 status still reports initialized true, with 1 as the real-name
                        // type.
                        if (status != 200) {
                            if (null != mLeyoSDKInitCallback) {
                                mLeyoSDKInitCallback.onInitialized(true, 1);
                            }
                            return;
                        }
                        String data = jsonObject.getString("data");
                        // Peeks at the type of "data": {"realname_type":2} gives (true, 2), {}
                        // gives (true, 0), and an array or plain string gives (true, 1).
                        Object json = new JSONTokener(data).nextValue();
                        if (json instanceof JSONObject) {
                            JSONObject dataObject = new JSONObject(data);
                            // Defaults to 0 when the key is absent, unlike the 1 used on the
                            // fallback paths.
                            int realname_type = 0;
                            if (dataObject.has("realname_type")) {
                                realname_type = dataObject.getInt("realname_type");
                            }
                            if (null != mLeyoSDKInitCallback) {
                                mLeyoSDKInitCallback.onInitialized(true, realname_type);
                            }
                        } else {
                            if (null != mLeyoSDKInitCallback) {
                                mLeyoSDKInitCallback.onInitialized(true, 1);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LeyoLogUtil.logE("LeyoCore getConfigs Exception\n" + e.getMessage());
                        // Malformed or missing fields still count as successful initialization.
                        if (null != mLeyoSDKInitCallback) {
                            mLeyoSDKInitCallback.onInitialized(true, 1);
                        }
                    }
                }

                @Override
                public void onReqFailed(String result) {
                    LeyoLogUtil.logE("LeyoCore getConfigs onReqFailed\n" + result);
                    // A network failure also reports true, so the game proceeds without server
                    // config.
                    if (null != mLeyoSDKInitCallback) {
                        mLeyoSDKInitCallback.onInitialized(true, 1);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 Activity 对象
     */
    public Activity getActivity() {
        return mActivity;
    }

    public boolean isInitSDK() {
        return isInit;
    }

    /**
     * 获取 LoginToken
     */
    public String getLoginToken(Activity activity) {
        // Returns the token held by the LeyoGameServerLogin singleton.
        return LeyoGameServerLogin.getInstance().getLoginToken();
    }

    public String getAppId() {
        return mAppId;
    }

    public String getDid() {
        return mDid;
    }

    public String getOaid() {
        return mOaid;
    }

    public String getVersion() {
        return mVer;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    /**
     * 注册生命周期观察者
     */
    public void registerLifeCycle(final Activity activity) {
        // A null activity is ignored, and an existing observer prevents a second registration.
        if (null != activity && null == mActivityLifeCycle) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field is assigned inside the posted task, on the UI thread.
                    mActivityLifeCycle = new ActivityLifeCycle();
                    activity.getApplication().registerActivityLifecycleCallbacks(mActivityLifeCycle);
                }
            });
        }
    }

    /**
     * 注销生命周期观察者
     */
    public void unregisterLifeCycle(Activity activity) {
        if (null != activity && null != mActivityLifeCycle) {
            // mActivityLifeCycle is not cleared here, so a later registerLifeCycle call does not
            // register it again.
            activity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifeCycle);
        }
    }

    /**
     * Stays null until the first registerLifeCycle task runs.
     */
    private ActivityLifeCycle mActivityLifeCycle;//生命周期观察者
}
