/*
 * Drives LoginDelegate and AuditLoginActivity against the shared server. Each test starts fresh,
 * builds the login screen and waits for its settings answer. It then taps the login button and
 * checks the server's user, the app's caches, the toasts and the next started screen. The WeChat
 * profile is passed as a system property and cleared after every test.
 */
package com.zenvobex.audition.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.MainActivity;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AuditionServer;

/** J2 WeChat login and J3 the store-audit login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A profile of its own, so the user can be looked up by openid open-7; the test expects its
     * gender to be stored as sex 2.
     */
    static final String PROFILE = "{\"openid\":\"open-7\",\"uid\":\"union-7\",\"name\":\"小明\",\"gender\":\"女\","
            + "\"iconurl\":\"http://img/7.png\",\"province\":\"浙江\",\"city\":\"杭州\",\"country\":\"中国\",\"language\":\"zh_CN\"}";

    private AuditionServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
    }

    @After
    public void tearDown() {
        System.clearProperty("audition.wechat.profile");
    }

    private Activity launch() {
        Activity activity = Robolectric.buildActivity(LoginDelegate.class).setup().get();
        // Waiting for the version-data call and then settling lets the audit switch land before
        // any tap, so the tap meets the button in its final role.
        assertTrue(Host.waitFor(() -> server.lastCall("/api/setting/getappversiondata") != null));
        Host.settle();
        return activity;
    }

    @Test
    public void weChatLoginBindsTheKeyLogsInAndOpensTheMainScreen() {
        Host.installWeChat();
        System.setProperty("audition.wechat.profile", PROFILE);
        Activity activity = launch();
        Host.tap(activity.findViewById(R.id.tv_wechat_login));
        // The server records the login call once it answers; settling afterwards lets the app
        // cache the answer and start the next screen.
        assertTrue(Host.waitFor(() -> server.lastCall("/api/login/wechatlogin") != null));
        Host.settle();

        JsonObject user = server.userByOpenId("open-7");
        assertNotNull(user);
        assertEquals("小明", user.get("unickname").getAsString());
        assertEquals("2", user.get("sex").getAsString());
        // The push id the app cached at launch reaches the server, and the token and wx_uid the
        // server holds come back into the app's cache.
        assertEquals(AuditionCacheHelper.getString2(app, "registrationID"), user.get("pushId").getAsString());
        assertEquals(user.get("token").getAsString(), AuditionCacheHelper.getString2(app, "token"));
        assertEquals(user.get("wxuid").getAsString(), AuditionCacheHelper.getString2(app, "wx_uid"));
        assertTrue(server.lastCall("/api/login/wechatlogin").answer.get("success").getAsBoolean());
        // Reads the activity's own started queue, not the application's; the login screen must be
        // finishing once the main screen is started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutWeChatTheCodeSaysSo() {
        // The profile is set but WeChat is never installed, so only the missing package can stop
        // the login, and no dynamic-key bind call reaches the server.
        System.setProperty("audition.wechat.profile", PROFILE);
        Activity activity = launch();
        Host.tap(activity.findViewById(R.id.tv_wechat_login));
        assertEquals(app.getString(R.string.not_installed_wechat), ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("/api/auth/dynamickey/bind"));
    }

    @Test
    public void withoutNetworkTheCodeSaysSo() {
        Host.installWeChat();
        Activity activity = launch();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the host reports having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Host.tap(activity.findViewById(R.id.tv_wechat_login));
        assertEquals(app.getString(R.string.string_net_work_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIncompleteProfileClosesTheLoadingDialog() {
        Host.installWeChat();
        // Only uid and name, with no openid; the test expects the no-network toast, the loading
        // dialog closed and no login call.
        System.setProperty("audition.wechat.profile", "{\"uid\":\"u\",\"name\":\"n\"}");
        Activity activity = launch();
        Host.tap(activity.findViewById(R.id.tv_wechat_login));
        Host.settle();
        assertEquals(app.getString(R.string.string_no_network), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.lastCall("/api/login/wechatlogin"));
    }

    @Test
    public void auditModeLogsInWithoutWeChat() {
        // With isRacking at 0, the same button opens AuditLoginActivity without WeChat being
        // installed.
        server.seed().addProperty("isRacking", 0);
        Activity activity = launch();
        Host.tap(activity.findViewById(R.id.tv_wechat_login));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuditLoginActivity.class.getName(), next.getComponent().getClassName());

        // Built from the started intent so any extras the app put in arrive; the audit layout
        // reuses the tv_wechat_login id for its button.
        Activity audit = Robolectric.buildActivity(AuditLoginActivity.class, next).setup().get();
        ((EditText) audit.findViewById(R.id.et_audit_nickname)).setText("审核员");
        Host.tap(audit.findViewById(R.id.tv_wechat_login));
        assertTrue(Host.waitFor(() -> server.lastCall("/api/login/wechatlogin") != null));
        Host.settle();
        // The openid the app cached under audit_openid must name a server user with the typed
        // nickname.
        String openId = AuditionCacheHelper.getString2(app, "audit_openid");
        assertEquals("审核员", server.userByOpenId(openId).get("unickname").getAsString());
        assertEquals(MainActivity.class.getName(), shadowOf(audit).getNextStartedActivity().getComponent().getClassName());
    }
}
