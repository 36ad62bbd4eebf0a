/*
 * Plays the system's answer to a permission request on a recent Android. It taps the dialog's
 * button, reads back the request that Robolectric recorded, and hands the results to the activity
 * by hand.
 */
package com.zenvobex.audition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The system on a recent Android version, where an app is never granted the storage permissions. */
public final class RecentAndroid {

    private RecentAndroid() {
    }

    /** Taps 开启全部权限 in the screen's permission dialog; the system grants what is asked but storage. */
    public static void grantAllButStorage(Activity activity) {
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_all_permission));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Matches READ_ and WRITE_EXTERNAL_STORAGE by their suffix; a request for CAMERA,
            // RECORD_AUDIO and WRITE_EXTERNAL_STORAGE gets granted, granted, denied.
            boolean storage = request.requestedPermissions[i].endsWith("_EXTERNAL_STORAGE");
            results[i] = storage ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            if (!storage) {
                // Granted in the shadow application as well, so later permission checks agree with
                // the results sent.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions[i]);
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Host.settle();
    }
}
