/*
 * Runs GMCustomerConfig.initializeADN and waits until the base class has been told init succeeded.
 * It then checks the KsAdSDK load manager, the network version, the bidding token and the sdk info
 * built from a slot id.
 */
package com.vellalia.sdk.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;
import com.vellalia.sdk.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GMCustomerConfigTest {

    @Test
    public void initializeAdnStartsBothNetworksAndYlhAnswersTheHost() throws Exception {
        // The stand-ins keep their statics across test classes: start from uninitialised networks.
        setStatic(KsAdSDK.class, "sConfig", null);
        setStatic(GDTAdSdk.class, "sAppId", null);
        // With sConfig cleared no load manager exists, so the later non-null check shows that
        // initializeADN started KsAdSDK.
        assertNull(KsAdSDK.getLoadManager());
        Context context = RuntimeEnvironment.getApplication();
        GMCustomerConfig config = new GMCustomerConfig();
        Map<String, Object> none = Collections.emptyMap();

        config.initializeADN(context, new MediationCustomInitConfig("5001", "custom",
                GMCustomerConfig.class.getName()), none);
        // Init finishes asynchronously, and isInitSuccess turns true only once callInitSuccess has
        // run.
        TestSupport.runUntil(config::isInitSuccess);

        assertNotNull(KsAdSDK.getLoadManager());
        assertEquals("stand-in-1.0", config.getNetworkSdkVersion());
        String token = config.getBiddingToken(context, none);
        assertFalse(token.isEmpty());
        // The token equals the buyer id of the GDTAdSdk manager.
        assertEquals(GDTAdSdk.getGDTAdManger().getBuyerId(null), token);
        // posid is taken from the slot_id extra, and sdk_version matches getNetworkSdkVersion.
        assertEquals("{\"appid\":\"YOUR_YLH_APP_ID\",\"posid\":\"456\",\"sdk_version\":\"stand-in-1.0\"}",
                config.getSdkInfo(context, Collections.<String, Object>singletonMap("slot_id", "456")));
    }

    /**
     * Sets a static field by name, private or not; field.set with a null target works only on
     * static fields. GMCustomerRewardTest reuses this method.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
