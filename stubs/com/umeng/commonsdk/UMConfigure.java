/*
 * Small stand-in for the UMeng common SDK entry point (com.umeng.commonsdk.UMConfigure), which
 * is not served by Maven Central. init only records the application context and the keys; the
 * sign-in stand-in (com.umeng.socialize) needs the context.
 */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.socialize.utils.ContextUtil;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;

    /**
     * Ignores deviceType and pushSecret and starts nothing, unlike UMeng, whose init starts its
     * SDK.
     */
    public static void init(Context context, String appKey, String channel, int deviceType,
                            String pushSecret) {
        ContextUtil.setContext(context);
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
    }
}
