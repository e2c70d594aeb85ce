/*
 * Receives callbacks from the WeChat SDK and forwards login and share results to the Unity object
 * "wxsdk" through UnityPlayer.UnitySendMessage. onCreate creates the IWXAPI handle and passes it
 * the launching intent, and onNewIntent does the same for later intents. The SDK then calls onReq
 * for requests started in WeChat, or onResp for answers to requests the app sent. Both callbacks
 * end with finish().
 */
package com.melnotro.tenants.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;
import com.wxdl.aasdx.Constants;

import java.lang.ref.WeakReference;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private static String TAG = "登录测试";

    public static WXEntryActivity activity = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log("WXEntryActivity onCreate");

        // The handle must exist before handleIntent, which needs this activity as the
        // IWXAPIEventHandler it calls back.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        handler = new MyHandler(this);
        // A failure in handleIntent is caught and printed so onCreate still completes. In that
        // case neither callback runs and nothing here calls finish().
        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent rather than the one that started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only the get-message and show-message commands are handled; any other request type goes
        // straight to finish().
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                goToGetMsg();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
        finish();
    }

    public void Log(String strLog) {
        Log.i(TAG, strLog);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int result = baseResp.errCode;
        Log("onResp result is " + result +
                "onResp errStr is " + baseResp.errStr +
                "onResp transaction is " + baseResp.transaction +
                "onResp openId is " + baseResp.openId);

        //授权
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // For a login response with ERR_OK, the response is cast to SendAuth.Resp to read the
            // authorization code that Unity receives as the message argument.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) baseResp).code;
                //调unity方法，将code传递给unity
                UnityPlayer.UnitySendMessage("wxsdk", "ReceiveAuthorizeMsg", code);
            } else {
                // "" + result turns the numeric error code into text, so an errCode of -2 reaches
                // ReceiveAuthorizeErrorMsg as "-2".
                UnityPlayer.UnitySendMessage("wxsdk", "ReceiveAuthorizeErrorMsg", "" + result);
            }
        }
        //分享回调
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Share responses pass only a fixed "Success" or "Failed" to Unity, never the error
            // code itself.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                //当返回的消息是OK时，表明分享成功
                UnityPlayer.UnitySendMessage("wxsdk", "ReceiveShareCallBack", "Success");
            } else {
                UnityPlayer.UnitySendMessage("wxsdk", "ReceiveShareCallBack", "Failed");
            }
        }
        Log("resp.getType() == " + baseResp.getType());
        finish();
    }

    private void goToGetMsg() {
        finish();
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // The cast requires the message's media object to be a WXAppExtendObject; any other type
        // throws ClassCastException here.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer();
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);

        finish();
    }

    private MyHandler handler;

    /**
     * Static, so it holds no implicit reference to the activity; the weak reference does not keep
     * the activity from being collected.
     */
    private static class MyHandler extends Handler {
        //持有弱引用WXEntryActivity，GC回收时会被回收掉
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity activity) {
            wxEntryActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int returnCode = msg.what;
        }
    }

}
