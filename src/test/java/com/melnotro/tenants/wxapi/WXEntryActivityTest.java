/*
 * Checks WXEntryActivity by delivering WeChat answers through the real OpenSDK channel and reading
 * what it logs to Unity. answerFromWeChat installs WeChat's package, sends a bundle from its
 * context and starts the activity with the Intent that results. unityMessages collects the
 * UnityPlayer log lines the activity wrote, in order.
 */
package com.melnotro.tenants.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.wxdl.aasdx.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void loginAnswerSendsItsCodeToUnityAndCloses() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";

        // The bundle is filled by the response's own toBundle, so the activity sees exactly what
        // WeChat would send.
        WXEntryActivity activity = answerFromWeChat(resp::toBundle);

        // A successful auth answer passes its code to ReceiveAuthorizeMsg.
        assertEquals(List.of("wxsdk.ReceiveAuthorizeMsg(auth-code)"), unityMessages());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginErrorSendsTheErrorCode() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_AUTH_DENIED is -4, and that number appears in the message below.
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;

        answerFromWeChat(resp::toBundle);

        // A failed auth sends its error code, not its code field.
        assertEquals(List.of("wxsdk.ReceiveAuthorizeErrorMsg(-4)"), unityMessages());
    }

    @Test
    public void shareAnswerSendsSuccessOrOnCancelFailed() throws Exception {
        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;

        // A new response has errCode 0, which the activity reports as Success.
        answerFromWeChat(new SendMessageToWX.Resp()::toBundle);
        // A cancelled share is reported as Failed, with no separate cancel message.
        answerFromWeChat(cancelled::toBundle);

        // Both answers log in the order they were sent, so the list shows both outcomes in
        // sequence.
        assertEquals(List.of("wxsdk.ReceiveShareCallBack(Success)", "wxsdk.ReceiveShareCallBack(Failed)"),
                unityMessages());
    }

    @Test
    public void requestFromWeChatClosesTheActivity() throws Exception {
        // A request from WeChat, not a response, finishes the activity without any Unity message.
        WXEntryActivity activity = answerFromWeChat(new GetMessageFromWX.Req()::toBundle);

        assertTrue(activity.isFinishing());
        assertEquals(List.of(), unityMessages());
    }

    /**
     * Sends the message as WeChat does, through the SDK's channel from WeChat's own package (which
     * must be installed for its context), and starts the activity with the Intent that comes out.
     */
    private static WXEntryActivity answerFromWeChat(Consumer<Bundle> message) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo weChatInfo = new PackageInfo();
        weChatInfo.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChatInfo);
        // createPackageContext throws NameNotFoundException unless the package was installed just
        // above.
        Context weChat = app.createPackageContext("com.tencent.mm", 0);

        Bundle bundle = new Bundle();
        message.accept(bundle);
        // WeChat's mark, which handleIntent requires before it looks at the checksum
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's package, so the channel's Intent comes back to it.
        args.targetPkgName = app.getPackageName();
        // The appid in the URI comes from Constants.
        args.content = "weixin://sendresp?appid=" + Constants.APP_ID;
        args.bundle = bundle;
        // send returns true once it has started the target activity.
        assertTrue(MMessageActV2.send(weChat, args));

        // Robolectric records started activities instead of running them, so the Intent is fetched
        // here and then used to build the activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    private static List<String> unityMessages() {
        // Only the message text is kept, oldest first.
        return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
