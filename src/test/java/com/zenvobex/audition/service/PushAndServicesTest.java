/*
 * Robolectric tests that fake JPush by sending its broadcasts to the app through push, then check
 * the cache and the activities that were started. The third test also builds MainActivity, checks
 * that it starts CallListenerService and that a secret refresher binds a key, and then tears the
 * screen down to check that the service stops and the secret is cleared. Every test starts from
 * Host.fresh, and the last one also logs in.
 */
package com.zenvobex.audition.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.login.LoginDelegate;
import com.zenvobex.audition.activities.main.MainActivity;
import com.zenvobex.audition.activities.main.interview.AuditionDelegate;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** J28 push: the receiver's three actions; J29 the background services of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PushAndServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.fresh();
    }

    private void push(String action, String extraKey, String extraValue) {
        // The package and a category equal to the package name give the broadcast the same shape
        // as the one that the JPushInterface stub sends.
        Intent intent = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
        intent.putExtra(extraKey, extraValue);
        app.sendBroadcast(intent);
        // Settling lets the receiver finish before the caller asserts on its effects.
        Host.settle();
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Gives null when no activity start is waiting.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theRegistrationIdIsStoredOnce() {
        // Removing the cached id first makes the first broadcast the one that stores it; the
        // second broadcast, with reg-2, must leave reg-1 in place.
        AuditionCacheHelper.remove(app, "registrationID");
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-1");
        push("cn.jpush.android.intent.REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "reg-2");
        assertEquals("reg-1", AuditionCacheHelper.getString2(app, "registrationID"));
    }

    @Test
    public void anOpenedNotificationOpensLoginWithoutATokenAndTheMainScreenInTheBackground() {
        // With no token cached, opening a notification must start login.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.NOTIFICATION_ID", "1");
        assertEquals(LoginDelegate.class.getName(), nextStarted());

        AuditionCacheHelper.setString(app, "token", "t");
        // With a token cached and the app marked as in the background, the same broadcast must
        // start the main screen.
        AuditionCacheHelper.setInBackground(app, true);
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.NOTIFICATION_ID", "1");
        assertEquals(MainActivity.class.getName(), nextStarted());

        AuditionCacheHelper.setInBackground(app, false);
        // In the foreground, nothing must be started.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "cn.jpush.android.NOTIFICATION_ID", "1");
        assertNull(nextStarted());
    }

    @Test
    public void aReceivedNotificationLightsTheMessageIconAndTheMainScreenRunsTheServices() {
        Host.login();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clearing the secret first means the later wait can only pass once a new key has been
        // bound.
        AuditionCacheHelper.resetDynamicSecret();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The first service started by the main screen must be the call listener.
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals(CallListenerService.class.getName(), service.getComponent().getClassName());

        Fragment interview = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Keeps the last AuditionDelegate among the attached fragments, which holds the
            // message icon.
            interview = f instanceof AuditionDelegate ? f : interview;
        }
        ImageView icon = interview.getView().findViewById(R.id.iv_audition_message);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "cn.jpush.android.ALERT", "新消息");
        // getCreatedFromResId shows which resource the drawable came from, so the received
        // notification must have switched the icon to R.mipmap.xiaoxiyou.
        assertEquals(R.mipmap.xiaoxiyou, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The secret refresher binds a key within its first second.
        assertTrue(Host.waitFor(() -> !android.text.TextUtils.isEmpty(AuditionCacheHelper.getString2(app, "dynamic_secret"))));

        // Destroying the main screen must stop the call listener, mark the app as in the
        // background and clear the secret, all at once.
        controller.pause().stop().destroy();
        assertEquals(CallListenerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(AuditionCacheHelper.isInBackground(app));
        assertTrue(android.text.TextUtils.isEmpty(AuditionCacheHelper.getString2(app, "dynamic_secret")));
        // Two more seconds pass to show that no refresh that is still pending writes the secret
        // back after destroy.
        Host.advance(Duration.ofSeconds(2));
        Host.settle();
        assertTrue(android.text.TextUtils.isEmpty(AuditionCacheHelper.getString2(app, "dynamic_secret")));
        // The call listener runs in the foreground with a notification that the system can show.
        CallListenerService callListener = Robolectric.buildService(CallListenerService.class).create().get();
        // A foreground notification needs a small icon for the system to show it, so a null one
        // would fail here.
        assertNotNull(shadowOf(callListener).getLastForegroundNotification().getSmallIcon());
    }
}
