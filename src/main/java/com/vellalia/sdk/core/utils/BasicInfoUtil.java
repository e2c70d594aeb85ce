/*
 * Static helpers that report facts about the running app and device: the package version name, a
 * user agent limited to printable ASCII, and the currency and country of the default locale. They
 * share no state, so they can be called in any order.
 */
package com.vellalia.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebSettings;

import java.util.Currency;
import java.util.Locale;

public class BasicInfoUtil {
    public BasicInfoUtil() {
    }

    /**
     * Starts from "1.0" and replaces it with the package's versionName, so "1.0" is returned only
     * when the package lookup throws NameNotFoundException.
     */
    public static String getVersion(Activity activity) {
        String versionName = "1.0";

        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static String getUserAgent(Context context) {
        String userAgent = null;
        // WebSettings.getDefaultUserAgent exists only from API 17, so older devices, or any
        // Throwable from the WebView call, fall back to the JVM http.agent property.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        // Keep printable ASCII, escape everything else as \\uXXXX
        StringBuilder sb = new StringBuilder();
        if (userAgent != null) {
            int i = 0;

            for (int length = userAgent.length(); i < length; ++i) {
                char c = userAgent.charAt(i);
                if (c > 31 && c < 127) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
        }

        // A null user agent leaves the builder empty, so the result is "" rather than null.
        return sb.toString();
    }

    public static String getCurrencyCode() {
        // Currency.getInstance throws IllegalArgumentException when the default locale has no
        // ISO country, and gives null for a country without a currency: both answer "".
        try {
            Currency currency = Currency.getInstance(Locale.getDefault());
            return currency == null ? "" : currency.getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String getCountryCode() {
        // Gives "" when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

}
