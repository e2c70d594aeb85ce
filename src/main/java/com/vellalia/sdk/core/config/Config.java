package com.vellalia.sdk.core.config;

/**
 * 配置
 */
public class Config {
    /**
     * Fixed string. The X-LEYO-VERSION header sends mVer instead.
     */
    public static final String SDK_VERSION = "1.1.3";//SDK version
    public static final String LEYO_USER_ID = "leyo_user_id";//乐游用户ID的键名
}
