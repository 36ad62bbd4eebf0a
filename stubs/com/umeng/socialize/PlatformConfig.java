/*
 * Small stand-in for UMeng's com.umeng.socialize.PlatformConfig (not served by Maven Central):
 * keeps the WeChat app id and secret the application registers at start.
 */
package com.umeng.socialize;

public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }
}
