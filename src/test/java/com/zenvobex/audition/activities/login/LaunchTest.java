/*
 * Builds LoginDelegate from the package manager's own launcher intent, after resetting server and
 * app state. Then checks how the login button follows the server's version-data answer, and that
 * the push registration id is cached.
 */
package com.zenvobex.audition.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import server.AuditionServer;

/** J1: the app starts from its launcher intent, shows LoginDelegate and follows the store-audit switch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private AuditionServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
    }

    private Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        // The manifest must launch LoginDelegate, so building that class from this intent matches
        // a real launch.
        assertEquals(LoginDelegate.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginDelegate.class, launch).setup().get();
    }

    @Test
    public void launcherShowsWeChatLoginWhenNotInAudit() throws Exception {
        // Seeding isRacking with 1 is the case this test calls not in audit; the next test seeds 0
        // for the audit case.
        server.seed().addProperty("isRacking", 1);
        Activity activity = launch();
        TextView button = activity.findViewById(R.id.tv_wechat_login);
        // Waits for the call, then settles so the answer is handled before the label is read.
        assertTrue(Host.waitFor(() -> server.lastCall("/api/setting/getappversiondata") != null));
        Host.settle();
        assertEquals("微信登录", button.getText().toString());
        // The server records the request body the app sent, including its platform field.
        assertEquals("应用宝", server.lastCall("/api/setting/getappversiondata").body.get("platform").getAsString());
    }

    @Test
    public void auditSwitchTurnsTheButtonIntoGoToLogin() throws Exception {
        server.seed().addProperty("isRacking", 0);
        Activity activity = launch();
        TextView button = activity.findViewById(R.id.tv_wechat_login);
        // contentEquals compares against whatever CharSequence the view holds, and waitFor polls
        // until the answer has changed the label.
        assertTrue(Host.waitFor(() -> "去登录".contentEquals(button.getText())));
    }

    @Test
    public void pushRegistrationIdIsStored() throws Exception {
        launch();
        String id = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        // Whatever id JPushInterface reports must be non-empty, and the launch alone must already
        // have cached it under registrationID.
        assertFalse(id.isEmpty());
        assertEquals(id, AuditionCacheHelper.getString2(RuntimeEnvironment.getApplication(), "registrationID"));
    }
}
