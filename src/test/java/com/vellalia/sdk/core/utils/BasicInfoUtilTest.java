package com.vellalia.sdk.core.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebSettings;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BasicInfoUtilTest {
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    @Test
    public void deviceInfoComesFromTheAppAndLocale() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Locale.setDefault(Locale.JAPAN);
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 (Linux; Android 15)");

        assertEquals("1.1.3", BasicInfoUtil.getVersion(activity));
        assertEquals("Mozilla/5.0 (Linux; Android 15)", BasicInfoUtil.getUserAgent(activity));
        assertEquals("JPY", BasicInfoUtil.getCurrencyCode());
        assertEquals("JP", BasicInfoUtil.getCountryCode());
    }

    @Test
    public void userAgentEscapesWhatIsNotPrintableAscii() {
        ShadowWebSettings.setDefaultUserAgent("UA \u00e9\n");

        assertEquals("UA \\u00e9\\u000a", BasicInfoUtil.getUserAgent(Robolectric.buildActivity(Activity.class).get()));
    }
}
