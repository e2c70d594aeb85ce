/*
 * Wraps the ByteDance AppLog analytics library. initSDK builds an InitConfig from the app id and
 * channel, turns off encryption and compression, and adds a data observer. It then starts AppLog
 * with the application context. When AppLog reports loaded ids, the observer passes the current
 * device id to the caller's callback one second later on the main thread. The other methods read
 * the device id or report registration and custom events through AppLog.
 */
package com.vellalia.sdk.core.applog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.vellalia.sdk.core.callback.LeyoAppLogCallback;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LeyoAppLog {
    private static volatile LeyoAppLog instance = null;
    private Activity mActivity;

    /**
     * 获取单例
     */
    public static LeyoAppLog getInstance() {
        if (instance == null) {
            synchronized (LeyoAppLog.class) {
                if (instance == null) {
                    instance = new LeyoAppLog();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化AppLog配置
     */
    public void initSDK(Activity activity, String appid, String channelname, LeyoAppLogCallback callback) {
        // Stored so the application context can be passed to AppLog.init at the end of this
        // method.
        mActivity = activity;
        LeyoLogUtil.logI("LeyoAppLog initSDK: appid: " + appid + " ,channel: " + channelname);

        InitConfig config = new InitConfig(appid, channelname);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setAutoTrackEnabled(true);
        config.setLogEnable(true);
        config.setEnablePlay(true);
        config.setTrackCrashType(1);

        //关闭加密和压缩
        AppLog.setEncryptAndCompress(false);

        // The observer is added before AppLog.init is called.
        AppLog.addDataObserver(new IDataObserver() {
            @Override
            public void onIdLoaded(String did, String iid, String ssid) {
                LeyoLogUtil.logI("LeyoAppLog initSDK: onIdLoaded did: " + did + " ,iid: " + iid + " ,ssid: " + ssid);
                // After the delay the callback receives getDid(), read from AppLog at that moment,
                // not the did argument; a null callback is skipped.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onInitialized(getDid());
                        }
                    }
                }, 1000); //延迟1秒回调
            }

            // Remote id, config and A/B test events are ignored.
            @Override
            public void onRemoteIdGet(boolean success, String oldDid, String oldIid, String oldSsid, String newDid, String newIid, String newSsid) {

            }

            @Override
            public void onRemoteConfigGet(boolean success, JSONObject config) {

            }

            @Override
            public void onRemoteAbConfigGet(boolean b, JSONObject jsonObject) {

            }

            @Override
            public void onAbVidsChange(String s, String s1) {

            }
        });
        AppLog.init(mActivity.getApplicationContext(), config);
    }

    /**
     * 获取DID
     */
    public String getDid() {
        return AppLog.getDid();
    }

    /**
     * 上报注册事件
     */
    public void registerEvent() {
        // Always reports a registration with the fixed method "wechat" and success true.
        GameReportHelper.onEventRegister("wechat", true);
    }

    /**
     * 上报自定义事件
     *
     * @param event 事件名
     * @param value JSON格式的事件参数，可为空
     */
    public void event(String event, String value) {
        try {
            // An empty or null value sends the event without parameters; a value such as
            // {"level":3} is parsed and attached, while text that is not a JSON object is logged
            // and the event is dropped.
            if (TextUtils.isEmpty(value)) {
                AppLog.onEventV3(event);
            } else {
                AppLog.onEventV3(event, new JSONObject(value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
