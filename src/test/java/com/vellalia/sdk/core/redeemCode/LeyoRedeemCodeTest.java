/*
 * Drives LeyoRedeemCode against the game server that TestSupport sets up, and starts each test
 * from freshSdk. Its helpers turn the asynchronous callbacks into plain values by running the loop
 * until a callback has answered. The tests cover a code redeemed twice, an answer in the wrong
 * shape, failures without login or activity, and the switch before and after login.
 */
package com.vellalia.sdk.core.redeemCode;

import static com.vellalia.sdk.TestSupport.freshSdk;
import static com.vellalia.sdk.TestSupport.initAndLogin;
import static com.vellalia.sdk.TestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LeyoRedeemCodeTest {
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        freshSdk();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** useRedeemCode until its callback answers "success: …" or "failed: …". */
    private String redeem(Activity activity, String code) {
        // Null means no answer yet; either callback sets it, which ends runUntil.
        AtomicReference<String> result = new AtomicReference<>();
        LeyoRedeemCode.getInstance().useRedeemCode(activity, code, new LeyoRedeemCodeCallback() {
            @Override
            public void onSuccess(String content) {
                result.set("success: " + content);
            }

            @Override
            public void onFailed(String errorMsg) {
                result.set("failed: " + errorMsg);
            }
        });
        runUntil(() -> result.get() != null);
        return result.get();
    }

    private int redeemSwitch() {
        // -1 marks no answer yet, since the switch is 0 or 1 in these tests.
        AtomicInteger result = new AtomicInteger(-1);
        LeyoRedeemCode.getInstance().redeemCodeSwitch(mActivity, result::set);
        runUntil(() -> result.get() != -1);
        return result.get();
    }

    @Test
    public void aCodeGivesItsItemsOnceThenTheServersMessage() {
        initAndLogin(mActivity);

        // The first use returns the items as a JSON array string. A second use of the same code
        // fails, with the server's message as errorMsg.
        assertEquals("success: [{\"id\":1001,\"num\":100},{\"id\":2001,\"num\":5}]", redeem(mActivity, "WELCOME2024"));
        assertEquals("failed: redeem code already used", redeem(mActivity, "WELCOME2024"));
    }

    @Test
    public void anAnswerWhoseContentIsNoItemListFails() {
        initAndLogin(mActivity);

        // The server keeps GIFT01's items as one object, not the list the client reads.
        assertTrue(redeem(mActivity, "GIFT01").startsWith("failed: "));
    }

    @Test
    public void redeemFailsWithoutLoginOrActivity() {
        assertEquals("failed: user do not login", redeem(mActivity, "WELCOME2024"));
        // With no login and a null activity the answer is activity is null, so the activity check
        // comes before the login check.
        assertEquals("failed: activity is null", redeem(null, "WELCOME2024"));
    }

    @Test
    public void theSwitchComesFromTheServerAfterLogin() {
        // Before login the switch answers 0; after login it takes the server's value, 1.
        assertEquals(0, redeemSwitch());

        initAndLogin(mActivity);
        assertEquals(1, redeemSwitch());
    }
}
