/*
 * Plain stand-in for the YLH ad network's global settings (the YLH SDK is not here).
 */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static volatile int sPersonalizedState;

    public static void setPersonalizedState(int state) {
        // Stored but never read here; the real setting turns personalized ads on or off.
        sPersonalizedState = state;
    }
}
