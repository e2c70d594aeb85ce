/*
 * Reads device identifiers and keeps one generated user id. Each getter catches any Exception,
 * such as a missing permission or a null TelephonyManager, and turns it and any null value into
 * "". getUserId alone writes state, to SharedPreferences.
 */
package com.vellalia.sdk.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vellalia.sdk.core.config.Config;

import java.util.UUID;

/**
 * 设备与用户标识工具; an identifier the device refuses or lacks is ""
 */
public class IDUtil {

    /**
     * 乐游用户ID: made once and kept in SharedPreferences under Config.LEYO_USER_ID
     */
    public static String getUserId(Context context) {
        // The preferences file name and the key are the same constant.
        SharedPreferences sp = context.getSharedPreferences(Config.LEYO_USER_ID, Context.MODE_PRIVATE);
        String userId = sp.getString(Config.LEYO_USER_ID, "");
        // On first use, or if "" was stored, this makes a 32-character hex id from a UUID with its
        // dashes removed; apply() writes it asynchronously, and later calls in the same process
        // still read it back.
        if (TextUtils.isEmpty(userId)) {
            userId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(Config.LEYO_USER_ID, userId).apply();
        }
        return userId;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getICCID(Context context) {
        try {
            // Without the phone-state permission this throws SecurityException, which the catch
            // turns into "".
            return nonNull(getTelephonyManager(context).getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            return nonNull(getTelephonyManager(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        try {
            return nonNull(getTelephonyManager(context).getImei());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * getSystemService can return null; the NullPointerException that follows is caught by the
     * callers.
     */
    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
