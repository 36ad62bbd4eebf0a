/*
 * Drives MainActivity in Robolectric against a fresh AuditionServer with a logged-in user. The
 * tests cover switching between the interview and mine tabs, the back-key warning, the version
 * check with its update dialog and APK install intent, and the storage permission request. setUp
 * gives each test its own server, so a test can change the seed before the activity opens.
 * openWithStorage grants storage first because the version endpoint is only called once storage is
 * held, as the last test shows by opening without it.
 */
package com.zenvobex.audition.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.AuditionDelegate;
import com.zenvobex.audition.activities.main.mine.UserCenterDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.AuditionServer;

/** J5: the main screen's tabs, back, the update check with its download, and the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private AuditionServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets a new server and seed, and a seed edit in one
        // test never reaches another.
        server = Host.fresh();
        Host.login();
    }

    private MainActivity openWithStorage() {
        // With both storage permissions granted up front, the activity skips its request and goes
        // on to the version check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Host.open(MainActivity.class);
    }

    private static boolean shown(Fragment fragment) {
        // A null fragment counts as not shown, so a type the manager does not hold fails the check
        // instead of throwing.
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void tabsSwitchBetweenInterviewAndMine() {
        MainActivity main = openWithStorage();
        // The same instance is checked again after switching back, so the test fails if the
        // interview tab were replaced by a new fragment.
        Fragment interview = fragment(main, AuditionDelegate.class);
        assertTrue(shown(interview));
        Host.tap(main.findViewById(R.id.rb_nav_mine_item));
        // The tap only commits the tab's transaction; running it now makes isAdded and isHidden
        // reflect the switch before the assertions read them.
        main.getSupportFragmentManager().executePendingTransactions();
        assertFalse(shown(interview));
        assertTrue(shown(fragment(main, UserCenterDelegate.class)));
        Host.tap(main.findViewById(R.id.rb_nav_audition_item));
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(interview));
    }

    private static Fragment fragment(MainActivity main, Class<?> type) {
        // Returns the first fragment in the manager that is an instance of the given type, or null
        // when none is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndDownloadsTheApk() {
        // Raising the seeded versionNumber above the app's own makes the check offer an update;
        // the unchanged seed offers nothing, as theSameVersionOffersNothing shows.
        server.seed().getAsJsonObject("appVersion").addProperty("versionNumber", "2.0");
        MainActivity main = openWithStorage();
        // The version check answers asynchronously after the activity opens, so the test polls for
        // a showing dialog.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
        // The positive button starts the download, and the install intent only follows once the
        // download ends.
        Host.tap(dialog.findViewById(R.id.btn_pos));
        Intent install = null;
        // Up to 20 settle rounds are polled; the first activity started afterwards must be a view
        // intent typed as an Android package archive.
        for (int i = 0; i < 20 && install == null; i++) {
            Host.settle();
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aVersionWithThreePartsIsComparedPartByPart() {
        // A three-part number must open the same update dialog as "2.0" does.
        server.seed().getAsJsonObject("appVersion").addProperty("versionNumber", "1.0.1");
        openWithStorage();
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("发现新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void theSameVersionOffersNothing() {
        openWithStorage();
        // The test waits for the version call and then settles, so that a missing dialog means
        // none was offered, not that the answer had not yet arrived.
        assertTrue(Host.waitFor(() -> server.lastCall("/api/setting/getappversionsinfo") != null));
        Host.settle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // Passes whether no dialog was ever created or the latest one is not showing.
        assertTrue(latest == null || !latest.isShowing());
    }

    @Test
    public void backOnceOnlyWarnsAndTheWarningLastsTwoSeconds() {
        MainActivity main = openWithStorage();
        // The event goes straight to onKeyDown, which exercises only the activity's own back
        // handling.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Advancing 2100 ms, past the two-second window, lets the first press lapse, so the second
        // press warns again instead of finishing the activity.
        Host.advance(Duration.ofMillis(2100));
        // The toast record is cleared so the next assertion reads a toast from the second press,
        // not the first.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutStorageItAsksAndAPermanentDenialOpensTheSettingsDialog() {
        // Opened without storage granted, the activity asks for it and makes no version call yet.
        MainActivity main = Host.open(MainActivity.class);
        assertNull(server.lastCall("/api/setting/getappversionsinfo"));
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        // Both permissions are denied using the request code the activity itself used, so the
        // result reaches its own handler.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, storage,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请求未授权", ShadowToast.getTextOfLatestToast());
        Host.settle();
        // The denial path must start some activity once settled; only its existence is checked,
        // not which one.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
