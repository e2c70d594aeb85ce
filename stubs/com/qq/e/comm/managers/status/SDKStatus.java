/*
 * Plain stand-in for the YLH ad network's SDK status (the YLH SDK is not here).
 */
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        // A fixed text here; the real call reports the integrated SDK's version.
        return "stand-in-1.0";
    }
}
