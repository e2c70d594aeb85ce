/*
 * Plays the mediation host around GMCustomerReward. It sets client bidding, calls load once for
 * the ks slot and once for the ylh slot on one adapter, waits for both answers, and then shows the
 * ad. Results are read back from the events the base class recorded. The adapter's load flags and
 * slot ids are static and outlive each test, so every round resets them and sets each network's
 * ecpm. The higher ecpm decides which network's ad is shown.
 */
package com.vellalia.sdk.gm;

import static com.vellalia.sdk.gm.GMCustomerConfigTest.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.vellalia.sdk.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class GMCustomerRewardTest {

    @Before
    public void resetSharedState() throws Exception {
        // GMCustomerReward's statics outlive each test (one sandbox for all classes).
        setStatic(GMCustomerReward.class, "isKsLoadSucc", false);
        setStatic(GMCustomerReward.class, "isYlhLoadSucc", false);
        // GMCustomerConfigTest clears KsAdSDK's sConfig, which leaves no load manager.
        // Initialising KsAdSDK here gives every test a manager, whichever class ran first.
        KsAdSDK.init(RuntimeEnvironment.getApplication(), new SdkConfig.Builder().appId("ks").build());
    }

    @Test
    public void loadsBothNetworksAndShowsTheHigherBidder() throws Exception {
        // ks slot 123 bids 200 and ylh slot 456 bids 300, so ylh should win.
        GMCustomerReward reward = loadBoth("123", 200, "456", 300);

        // The ylh answer, 300.0, and its videoCache are recorded before the ks answer, 200.0.
        assertEquals(Arrays.asList("loadSuccess 300.0", "videoCache", "loadSuccess 200.0"), reward.getHostEvents());
        assertEquals(AdIsReadyStatus.AD_IS_READY, reward.isReadyCondition());
        // ylh won, so the reward carries amount 0.0, a null name and the ylh slot id as transId.
        assertEquals(Arrays.asList("show", "reward true 0.0 null {transId=456}", "complete", "closed"), show(reward));

        reward.onDestroy();
        assertNull(field(reward, GMCustomerReward.class, "mRewardVideoAD"));
    }

    @Test
    public void notReadyBeforeAnyLoad() {
        assertEquals(AdIsReadyStatus.AD_IS_NOT_READY, new GMCustomerReward().isReadyCondition());
    }

    @Test
    public void showAdPicksKsWhenKsBidsHigher() throws Exception {
        GMCustomerReward reward = loadBoth("123", 300, "456", 200);

        // With ks winning, the reward line has an empty name and null custom data, with no
        // transId.
        assertEquals(Arrays.asList("show", "reward true 0.0  null", "complete", "closed"), show(reward));
    }

    @Test
    public void ksLoadFailuresReachTheHost() throws Exception {
        // Index 2 is the ks answer, after ylh's loadSuccess and videoCache. A slot id that is not
        // a number gives code -1 with msg, and slot 0 gives 40003.
        assertEquals("loadFail -1 msg", loadBoth("not-a-number", 300, "456", 200).getHostEvents().get(2));
        assertEquals("loadFail 40003 empty slot id", loadBoth("0", 300, "456", 200).getHostEvents().get(2));
    }

    /**
     * The host's part: client bidding, then one load per network slot on the same adapter. Waits
     * until both networks have answered and the adapter's pool has finished the load.
     */
    private static GMCustomerReward loadBoth(String ksSlot, int ksEcpm, String ylhSlot, int ylhEcpm) throws Exception {
        // A fresh round: with both slot ids already known, the first load would start a load too.
        setStatic(GMCustomerReward.class, "mKsPosId", "");
        setStatic(GMCustomerReward.class, "mYlhPosId", "");
        // Each network bids the ecpm set on its SDK class for the loads that follow.
        KsAdSDK.setEcpm(ksEcpm);
        GDTAdSdk.setEcpm(ylhEcpm);
        // Loads run on ThreadUtils.POOL. Its active count lets the wait below also cover work
        // still running after both answers.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field(null, ThreadUtils.class, "POOL");
        GMCustomerReward reward = new GMCustomerReward();
        reward.setBiddingType(1);
        AdSlot slot = new AdSlot(new AdSlot.MediationAdSlot(false));
        // The adn in the config JSON names the network, and the second argument is that network's
        // slot id.
        reward.load(RuntimeEnvironment.getApplication(), slot, new MediationCustomServiceConfig("{\"adn\":\"ks\"}", ksSlot));
        reward.load(RuntimeEnvironment.getApplication(), slot, new MediationCustomServiceConfig("{\"adn\":\"ylh\"}", ylhSlot));
        TestSupport.runUntil(() -> reward.getHostEvents().stream().filter(e -> e.startsWith("load")).count() == 2
                && pool.getActiveCount() == 0);
        return reward;
    }

    /** Shows the ad and returns what the host heard from the show. */
    private static List<String> show(GMCustomerReward reward) {
        // Events recorded during loading are cut off, so only the show's remain.
        int loaded = reward.getHostEvents().size();
        reward.showAd(Robolectric.buildActivity(Activity.class).setup().get());
        // closed ends every show sequence, so waiting for it gathers the whole show.
        TestSupport.runUntil(() -> reward.getHostEvents().contains("closed"));
        List<String> events = reward.getHostEvents();
        return events.subList(loaded, events.size());
    }

    private static Object field(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
