/*
 * Answers, through the Bridge interface, whether a media id is handled by GM mediation. Only call
 * id 8151 is handled: it reads string value 8007 as the media id, asks GMController whether that
 * id is a GM ad, and returns the answer as a Boolean. Any other id, and values(), yield null.
 */
package com.bytedance.sdk.gromore.init;

import android.util.Log;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.core.pangle.GMController;

public class CSJMGromore implements Bridge {

    @Override
    public <T> T call(int i, ValueSet valueSet, Class<T> callType) {
        if (i == 8151) { // canRequestMediation

            String mediaId = valueSet.stringValue(8007);
            Log.i("TMe", "canRequestMediation call mediaId = " + mediaId);
            // The unchecked cast is unverified, so callers must pass Boolean as callType.
            return (T) Boolean.valueOf(requestCSJM(mediaId));
        }
        return null;
    }


    public boolean requestCSJM(String mediaId) {
        boolean flag = GMController.getInstance().isGMAd(mediaId);
        Log.i("TMe", "CSJMGromore mediaId = " + mediaId + " flag = " + flag);
        return flag;
    }


    @Override
    public ValueSet values() {
        return null;
    }
}
