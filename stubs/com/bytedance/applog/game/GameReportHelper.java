/*
 * Replacement for the analytics SDK's game event helper (the AppLog SDK is not here): it reports
 * the predefined register event through AppLog.onEventV3.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {
    public static final String REGISTER = "register";

    public static void onEventRegister(String method, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
            params.put("is_success", isSuccess ? "yes" : "no");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AppLog.onEventV3(REGISTER, params);
    }
}
