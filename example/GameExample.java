/*
 * Drives the SDK end to end under Robolectric the way a game would, and also plays the ad
 * mediation host and WeChat. It starts the GameServer, then runs init, login, redeem codes,
 * tracking, online time, analytics, a loading dialog, device info, the custom ad adapters and a
 * WeChat login answer. Every SDK answer arrives on the main looper, so each step waits with
 * runUntil, which idles that looper, before printing. The steps depend on their order: login needs
 * init, and the tracking, online-time and WeChat steps all use the uid from login.
 */
import static com.vellalia.sdk.TestSupport.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.melnotro.tenants.R;
import com.melnotro.tenants.wxapi.WXEntryActivity;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.vellalia.sdk.core.LeyoCore;
import com.vellalia.sdk.core.LeyoInitParam;
import com.vellalia.sdk.core.LeyoSDK;
import com.vellalia.sdk.core.applog.LeyoAppLog;
import com.vellalia.sdk.core.login.LeyoGameServerLogin;
import com.vellalia.sdk.core.redeemCode.LeyoRedeemCode;
import com.vellalia.sdk.core.redeemCode.callback.LeyoRedeemCodeCallback;
import com.vellalia.sdk.core.tracking.LeyoTracking;
import com.vellalia.sdk.core.utils.BasicInfoUtil;
import com.vellalia.sdk.core.utils.LoadingDialogUtil;
import com.vellalia.sdk.gm.GMCustomerConfig;
import com.vellalia.sdk.gm.GMCustomerReward;
import com.wxdl.aasdx.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.GameServer;

/**
 * One run that plays a game's part (and the ad mediation host's and WeChat's) through every job,
 * printing what the code answered. Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /** The game's own Activity. */
    public static class GameActivity extends Activity {
    }

    /**
     * Calls useRedeemCode, then idles the main looper until either callback fires, and returns
     * "onSuccess <content>" or "onFailed <message>".
     */
    private static String redeem(Activity activity, String code) {
        AtomicReference<String> result = new AtomicReference<>();
        LeyoRedeemCode.getInstance().useRedeemCode(activity, code, new LeyoRedeemCodeCallback() {
            @Override
            public void onSuccess(String content) {
                result.set("onSuccess " + content);
            }

            @Override
            public void onFailed(String errorMsg) {
                result.set("onFailed " + errorMsg);
            }
        });
        runUntil(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void playTheGame() throws Exception {
        GameServer server = GameServer.start();
        // setup() takes the activity through create, start and resume, so it is in front before
        // init runs.
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

        // 1. init
        AtomicReference<String> init = new AtomicReference<>();
        // The appid must be one the GameServer knows; with an unknown appid init still answers
        // true with type 1, but the server later refuses the login, as LeyoSDKTest shows.
        LeyoSDK.getInstance().initSDK(activity, new LeyoInitParam("demo-app-1001", "device-42", "example"),
                (bStatus, smrzRet) -> init.set("bStatus=" + bStatus + " smrzRet=" + smrzRet));
        // Moves the looper clock on 1.5 s so that work the SDK posts with a delay during init can
        // run; runUntil's idle() does not move the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        runUntil(() -> init.get() != null);
        LeyoCore core = LeyoCore.getInstance();
        System.out.println("init: " + init.get() + ", appId=" + core.getAppId() + " did=" + core.getDid()
                + " oaid=" + core.getOaid() + " version=" + core.getVersion() + " isInitSDK=" + core.isInitSDK());

        // 2. login
        LeyoSDK.getInstance().login(2);
        // login(2) takes no callback, so the loop polls isLogin until the server's token is kept.
        runUntil(() -> LeyoGameServerLogin.getInstance().isLogin());
        String uid = LeyoGameServerLogin.getInstance().getUid();
        System.out.println("login: uid=" + uid + " token=" + core.getLoginToken(activity));

        // 5, 6. redeem codes and the switch
        System.out.println("redeem WELCOME2024: " + redeem(activity, "WELCOME2024"));
        // The same code a second time, to print how the SDK answers a repeat.
        System.out.println("redeem WELCOME2024 again: " + redeem(activity, "WELCOME2024"));
        AtomicReference<Integer> isOpen = new AtomicReference<>();
        // The switch callback gets 1 for open or 0 for closed, and isOpen::set boxes it into the
        // reference that the loop below polls.
        LeyoRedeemCode.getInstance().redeemCodeSwitch(activity, isOpen::set);
        runUntil(() -> isOpen.get() != null);
        System.out.println("redeem switch: is_open=" + isOpen.get());

        // 7, 8, 9. tracking events
        LeyoTracking.getInstance().adLogEvent("ad-7", "source-3", "15.2", "reward_video");
        LeyoTracking.getInstance().sendEvent("level_10");
        LeyoTracking.getInstance().payEvent("order-2001", "6.00", "wechat");
        // Each of the three calls above sends one request, so three stored events for this uid
        // means all of them reached the server.
        runUntil(() -> server.events(uid).size() == 3);
        for (GameServer.Event event : server.events(uid)) {
            System.out.println("server stored " + event.name() + ": " + event.body());
        }

        // 4. online time: the game goes to the background a little later
        Thread.sleep(2000);
        // Stopping a second activity puts the game in the background, which makes the SDK report
        // time online; the 2 s sleep before it makes the whole-second total at least 2.
        Robolectric.buildActivity(GameActivity.class).setup().stop();
        runUntil(() -> server.onlineTotal(uid) > 0);
        System.out.println("online time on the server: " + server.onlineTotal(uid) + " s");

        // 10. analytics
        AtomicReference<String> did = new AtomicReference<>();
        // Analytics init answers with its device id through did::set.
        LeyoAppLog.getInstance().initSDK(activity, "applog-100", "example", did::set);
        // Moves the clock on 1 s, as after initSDK, so delayed init work runs before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        runUntil(() -> did.get() != null);
        LeyoAppLog.getInstance().registerEvent();
        LeyoAppLog.getInstance().event("level_up", "{\"level\":10}");
        System.out.println("analytics: did=" + did.get() + " getDid=" + LeyoAppLog.getInstance().getDid());
        for (AppLog.Event event : AppLog.getEvents()) {
            System.out.println("analytics event " + event.name + " " + event.params);
        }

        // 11. loading dialog
        Dialog dialog = LoadingDialogUtil.createTextLoadingDialog(activity, "Loading...");
        // The dialog's layout holds the tipTextView that shows the text given to
        // createTextLoadingDialog.
        TextView tip = dialog.findViewById(R.id.tipTextView);
        System.out.println("dialog: text=" + tip.getText() + " showing=" + dialog.isShowing());
        LoadingDialogUtil.closeDialog(dialog);
        System.out.println("dialog after closeDialog: showing=" + dialog.isShowing());

        // 12. device info
        System.out.println("device: version=" + BasicInfoUtil.getVersion(activity) + " userAgent="
                + BasicInfoUtil.getUserAgent(activity) + " currency=" + BasicInfoUtil.getCurrencyCode()
                + " country=" + BasicInfoUtil.getCountryCode());

        // 13, 14. the mediation host loads the custom ad network adapters
        GMCustomerConfig adnConfig = new GMCustomerConfig();
        // Acting as the mediation host, this calls initializeADN with an init config and empty
        // extras; isInitSuccess is polled because init finishes asynchronously.
        adnConfig.initializeADN(activity, new MediationCustomInitConfig("gm-5001", "vellalia", GMCustomerConfig.class.getName()), new HashMap<>());
        runUntil(adnConfig::isInitSuccess);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("slot_id", "ylh-9001");
        System.out.println("custom network: init success, sdk " + adnConfig.getNetworkSdkVersion() + ", bidding token "
                + adnConfig.getBiddingToken(activity, extra) + ", sdk info " + adnConfig.getSdkInfo(activity, extra));
        // Each network gets its own ecpm before the two bidding loads below.
        KsAdSDK.setEcpm(320);
        GDTAdSdk.setEcpm(480);
        GMCustomerReward reward = new GMCustomerReward();
        reward.setBiddingType(1);
        AdSlot adSlot = new AdSlot(new AdSlot.MediationAdSlot(false));
        // There is one load per network, chosen by the adn field of the JSON and given that
        // network's slot id; both loads report back through getHostEvents.
        reward.load(activity, adSlot, new MediationCustomServiceConfig("{\"adn\":\"ks\"}", "8001"));
        reward.load(activity, adSlot, new MediationCustomServiceConfig("{\"adn\":\"ylh\"}", "ylh-9001"));
        // Waits for two loadSuccess entries, one per load, before readiness is checked and the ad
        // is shown.
        runUntil(() -> reward.getHostEvents().stream().filter(e -> e.startsWith("loadSuccess")).count() == 2);
        System.out.println("rewarded video: " + reward.isReadyCondition());
        reward.showAd(activity);
        // The show is over once the host events contain "closed".
        runUntil(() -> reward.getHostEvents().contains("closed"));
        System.out.println("mediation host was told: " + reward.getHostEvents());

        // 15. WeChat answers a login
        Application app = RuntimeEnvironment.getApplication();
        // WeChat's package must be installed, or createPackageContext below fails.
        PackageInfo weChatInfo = new PackageInfo();
        weChatInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChatInfo);
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code ends with the first six characters of the uid, so the Unity message printed at
        // the end can be matched to this login; the uid must therefore be at least six characters
        // long.
        resp.code = "wx-code-" + uid.substring(0, 6);
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // This is WeChat's mark; the entry activity's handleIntent requires it before it checks
        // the message.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        // The sendresp URI carries the WeChat AppID from Constants.
        args.content = "weixin://sendresp?appid=" + Constants.APP_ID;
        args.bundle = bundle;
        // Sending from WeChat's package context starts an activity in this app; Robolectric
        // records the Intent instead of launching it.
        MMessageActV2.send(app.createPackageContext("com.tencent.mm", 0), args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Building WXEntryActivity with that Intent runs its handling, which logs the code to
        // Unity under the UnityPlayer tag and finishes the activity.
        WXEntryActivity wxEntry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("UnityPlayer");
        // Only the newest UnityPlayer message belongs to this answer.
        System.out.println("Unity received: " + unity.get(unity.size() - 1).msg + ", WXEntryActivity finishing=" + wxEntry.isFinishing());
    }
}
