/*
 * Splits init results between two listeners. Successful events with id 8001 go to the GroMore
 * listener set through setGroMoreEventListener. Every other success, and every failure whatever
 * its id, goes to the CSJ listener given to the constructor. A listener that is not set silently
 * drops its events, and onEvent always returns null.
 */
package com.bytedance.sdk.gromore.init;

import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

public class CSJMInitCallBackProxy implements EventListener {
    private EventListener mCSJEventListener;
    private EventListener mGroMoreEventListener;

    public CSJMInitCallBackProxy(EventListener eventListener) {
        mCSJEventListener = eventListener;
    }

    public void setGroMoreEventListener(EventListener eventListener) {
        mGroMoreEventListener = eventListener;
    }

    @Override
    public ValueSet onEvent(int i, Result result) {
        // result must be non-null, since isSuccess is called on it before any routing.
        if (result.isSuccess()) {
            if (i == 8001) {
                if (mGroMoreEventListener != null) {
                    mGroMoreEventListener.onEvent(i, result);
                }
            } else {
                if (mCSJEventListener != null) {
                    mCSJEventListener.onEvent(i, result);
                }
            }
        } else {
            if (mCSJEventListener != null) {
                mCSJEventListener.onEvent(i, result);
            }
        }
        return null;
    }
}
