/*
 * Small stand-in for UMeng's com.umeng.socialize.utils.ContextUtil (not served by Maven
 * Central): holds the application context recorded by UMConfigure.init or UMShareAPI.get.
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    private static Context context;

    public static void setContext(Context c) {
        if (c != null) {
            context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        }
    }

    public static Context getContext() {
        return context;
    }

    /** The package name of the app, or "" before a context was recorded. */
    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }
}
