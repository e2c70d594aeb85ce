/*
 * Tracks how many activities are started and, when the last one stops while the user is logged in
 * to the game server, reports the whole seconds since the current session began through
 * LeyoGameServerLogin.userOnline. That report arms a flag, so the next start resets the session
 * start to the current time. The session start is static and first set when the class loads.
 */
package com.vellalia.sdk.core.life;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.utils.LeyoLogUtil;

/**
 * @Package com.vellalia.sdk.core.life
 * @Description: 注册Activity生命周期, 获取onActivityStart, 统计首次进入时间
 */
public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks {
    /**
     * Epoch seconds, shared by every instance because it is static.
     */
    public static long inAppTime = System.currentTimeMillis() / 1000;

    public long getInAppTime() {
        return inAppTime;
    }

    private boolean isColdStart = true;
    private int activityStartNum = 0;
    /**
     * Set only by a stop that reported, so exactly one later start opens a new online period.
     */
    private boolean isRefresh = false;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts started activities that have not yet stopped.
        activityStartNum ++;
        LeyoLogUtil.logI("onActivityStarted");
        if (isRefresh) {
            isRefresh = false;
            // For example, a stop that reports at 1090 followed by a start at 1200 makes the next
            // period count from 1200.
            inAppTime = System.currentTimeMillis() / 1000;
            LeyoLogUtil.logI("onActivityStarted inAppTime: " + inAppTime);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isColdStart) {
            isColdStart = false;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityStartNum --;
        // 判断应用是否登录, 如果已登录，则修改标识位, 记录统计在线时长
        // Only the stop that leaves no activity started reports, so a move from one activity to
        // the next reports nothing.
        if (activityStartNum <= 0 && LeyoGameServerLogin.getInstance().isLogin()) {
            isRefresh = true;
            long onlineTime = getOnlineTime();
            LeyoLogUtil.logI("onActivityStopped onlineTime: " + onlineTime);
            // A zero or negative length is not sent.
            if (onlineTime > 0)
                LeyoGameServerLogin.getInstance().userOnline(activity, onlineTime + "");
        }
    }



    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public boolean isHotStart() {
        // True when exactly one activity is started and a resume has already happened, as when the
        // app returns to the foreground after the count went 1 to 0 to 1.
        return 1 == activityStartNum && !isColdStart;
    }

    private long getOnlineTime() {
        // For example, inAppTime 1000 and a current time of 1090 give 90.
        return (System.currentTimeMillis() / 1000 - getInAppTime());
    }
}
