package app.lib.common.util.device;

import android.os.Build;

/**
 * The device's brand, model and Android version.
 */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
