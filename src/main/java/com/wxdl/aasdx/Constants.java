/*
 * Holds the WeChat open platform AppID used in the sendresp URI.
 */
package com.wxdl.aasdx;

public class Constants {
    // 微信开放平台的AppID
    public static final String APP_ID = "YOUR_WX_APP_ID";
}
