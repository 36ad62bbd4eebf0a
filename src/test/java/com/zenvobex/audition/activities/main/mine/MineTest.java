/*
 * Robolectric tests for the user centre fragment and the settings screens, run against a fresh
 * server with a logged-in user. Taps go through Host.tap, and the activity each tap starts is read
 * back through nextStarted. Server-side effects are checked on the user record for open-1 and on
 * the last recorded call, and local effects on AuditionCacheHelper. Dialog tests take the newest
 * dialog from ShadowDialog, so each check must follow the tap that opened that dialog.
 */
package com.zenvobex.audition.activities.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.login.LoginDelegate;
import com.zenvobex.audition.activities.main.interview.module.record.InterviewRecordListActivity;
import com.zenvobex.audition.activities.main.mine.user.FeedBackActivity;
import com.zenvobex.audition.activities.main.mine.user.MessageSettingActivity;
import com.zenvobex.audition.activities.main.mine.user.MyMessagesActivity;
import com.zenvobex.audition.activities.main.mine.user.MySettingActivity;
import com.zenvobex.audition.activities.main.mine.user.VersionUpdateActivity;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AuditionServer;

/** J6 the user centre and J8 the settings: notification switch, version page, logout. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private AuditionServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Host.login();
    }

    /**
     * Takes the next activity start that Robolectric recorded, so each call moves on to the
     * following start. It gives null when nothing was started or the intent names no component.
     */
    private String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void userCentreShowsTheCachedNameAndItsRowsOpenTheirScreens() {
        // A bare FragmentActivity hosts the fragment on its own; commitNow attaches it at once, so
        // getView is ready on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterDelegate mine = new UserCenterDelegate();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        assertEquals("小红", ((TextView) mine.getView().findViewById(R.id.tv_user_name)).getText().toString());
        // The two arrays must keep the same order, because index i pairs a row with the activity
        // that its tap must start.
        int[] rows = {R.id.sb_user_interview_record, R.id.sb_mine_message, R.id.sb_mine_setting, R.id.sb_feed_back};
        Class<?>[] screens = {InterviewRecordListActivity.class, MyMessagesActivity.class, MySettingActivity.class, FeedBackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each tap is checked right after it is made, so a row that starts nothing shows up as
            // null for that row instead of shifting the later checks.
            Host.tap(mine.getView().findViewById(rows[i]));
            assertEquals(screens[i].getName(), nextStarted());
        }
    }

    @Test
    public void theNotificationSwitchIsSavedOnTheServer() {
        // The cached flag is set to "1" before the screen opens so that the switch starts checked;
        // the tap must turn it off, which both the server and the cache then record as "0".
        AuditionCacheHelper.setString(RuntimeEnvironment.getApplication(), "is_msgopen", "1");
        Activity settings = Host.open(MessageSettingActivity.class);
        SwitchButton button = settings.findViewById(R.id.sb_system_notification);
        assertTrue(button.isChecked());
        Host.tap(button);
        assertTrue(Host.waitFor(() -> server.lastCall("/api/setting/savemsgnotification") != null));
        Host.settle();
        // The wxuId sent to the server must equal the wx_uid cached at login, so the switch is
        // saved on this user's record.
        String wxuid = AuditionCacheHelper.getString2(RuntimeEnvironment.getApplication(), "wx_uid");
        assertEquals("0", server.userByOpenId("open-1").get("ismsgopen").getAsString());
        assertEquals(wxuid, server.lastCall("/api/setting/savemsgnotification").body.get("wxuId").getAsString());
        assertEquals("0", AuditionCacheHelper.getString2(RuntimeEnvironment.getApplication(), "is_msgopen"));
    }

    @Test
    public void versionPageShowsTheVersionAndOpensThePrivacyPage() {
        Activity version = Host.open(VersionUpdateActivity.class);
        // The version text must contain 1.0, the app's version that the server version seeded
        // below is compared with.
        assertTrue(((TextView) version.findViewById(R.id.tv_version_code)).getText().toString().contains("1.0"));
        Host.tap(version.findViewById(R.id.tv_protection_user_info));
        assertEquals("com.zenvobex.audition.activities.main.interview.protocol.ProtocolActivity", nextStarted());

        // A server version of 1.0.1 is newer than the app's 1.0 and offers the update.
        server.seed().getAsJsonObject("appVersion").addProperty("versionNumber", "1.0.1");
        // The tap asks the server for its version, which the seed now makes newer.
        Host.tap(version.findViewById(R.id.sb_version_update));
        // The loading dialog shows first; the update dialog follows the answer.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_title) != null));
        assertEquals("发现新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void logoutEndsTheSessionWipesTheUserAndReturnsToLogin() {
        Activity settings = Host.open(MySettingActivity.class);
        Host.tap(settings.findViewById(R.id.sb_exit_audition));
        // The latest dialog is the confirmation that the exit row opened, and it must be showing
        // before its positive button is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        Host.tap(confirm.findViewById(R.id.btn_pos));
        assertTrue(Host.waitFor(() -> server.lastCall("/api/login/logout") != null));
        Host.settle();
        // Logout must drop the token on both sides: the server's user record loses its token
        // field, and the local cache entry is empty.
        assertFalse(server.userByOpenId("open-1").has("token"));
        assertTrue(android.text.TextUtils.isEmpty(AuditionCacheHelper.getString2(RuntimeEnvironment.getApplication(), "token")));
        assertEquals(LoginDelegate.class.getName(), nextStarted());
    }
}
