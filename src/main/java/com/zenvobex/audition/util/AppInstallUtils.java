/*
 * Checks for WeChat by asking the package manager for its package info. The lookup throws
 * NameNotFoundException when the package is absent, and that exception becomes false.
 */
package com.zenvobex.audition.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether other apps are installed on the device.
 */
public class AppInstallUtils {

    /** Whether WeChat (package com.tencent.mm) is installed. */
    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
