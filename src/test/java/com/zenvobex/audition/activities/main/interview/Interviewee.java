/*
 * Shared steps for the interview tests, acting as the person who holds the seeded invitations.
 * logIn grants permissions, supplies a login profile through a system property, taps the login
 * button and returns the main screen. devices installs the media and camera fakes. enterCode,
 * confirmDialog and firstModule move the app forward one screen at a time with Host.openStarted,
 * which relies on the screens being started in the order the helpers expect. The helpers hold no
 * state beyond the two code constants; everything else lives in Robolectric's shadows, the server
 * and the property.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.login.LoginDelegate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

import server.AuditionServer;

/** A person with the seeded invitations: logs in with WeChat and types a code on the interview tab. */
final class Interviewee {

    /** The seeded invitation whose interview was started (state 3): the prepare screen. */
    static final String STARTED_CODE = "ZX7Q2M9KD4R8T6WA";
    /** The seeded invitation not yet practised (state 1): the practice round. */
    static final String NEW_CODE = "PX3N8B5V1C7L9K2J";

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Interviewee() {
    }

    /** Logs in from the launcher, camera and microphone allowed; the main screen. */
    static Activity logIn(AuditionServer server) {
        // Grants every permission the interview path checks, so no request dialog interrupts login
        // or the modules.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        Host.installWeChat();
        // The profile is set only while logging in and cleared once login has finished, so it
        // cannot carry over into later steps.
        System.setProperty("audition.wechat.profile", "{\"openid\":\"open-5\",\"uid\":\"union-5\",\"name\":\"小红\","
                + "\"gender\":\"女\",\"iconurl\":\"\",\"province\":\"\",\"city\":\"\",\"country\":\"\",\"language\":\"zh_CN\"}");
        Activity login = Robolectric.buildActivity(LoginDelegate.class).setup().get();
        // The login screen's version call must be made before the tap, so the helper waits for it.
        assertTrue(Host.waitFor(() -> server.lastCall("/api/setting/getappversiondata") != null));
        Host.tap(login.findViewById(R.id.tv_wechat_login));
        // Login ends with the login screen finishing; openStarted then opens the main screen it
        // started.
        assertTrue(Host.waitFor(login::isFinishing));
        Host.settle();
        System.clearProperty("audition.wechat.profile");
        return Host.openStarted();
    }

    /**
     * The host's devices: every video plays for a second on Robolectric's media player, and a
     * front camera is there.
     */
    static void devices() {
        // Every media source reports a 1000 ms duration and no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Cameras 0 and 1 are both front-facing, so whichever id the app opens is a front camera.
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamera.addCameraInfo(1, front);
    }

    /** What the window does when the surface of a SurfaceView is there: tells its callbacks. */
    static void surfaceCreated(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf(view).getFakeSurfaceHolder();
        // Iterates over a copy, so callbacks added or removed during surfaceCreated do not disturb
        // the loop.
        for (SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * From the code of the started interview to its first module (the video module): the
     * 是, the caching and the 3-2-1.
     */
    static Activity firstModule(AuditionServer server, Activity main) {
        enterCode(server, main, STARTED_CODE);
        // Prepare is opened so its confirmation dialog shows; 是 then starts the caching screen.
        Activity prepare = Host.openStarted();
        confirmDialog();
        Activity cache = Host.openStarted();
        Host.waitFor(() -> Shadows.shadowOf(cache).peekNextStartedActivity() != null);
        Activity before = Host.openStarted();
        // Four seconds cover the 3-2-1, after which the video module is the next started activity.
        Host.advance(Duration.ofSeconds(4));
        return Host.openStarted();
    }

    /** Answers each question of the video module: 开始答题, five seconds, 回答完毕. */
    static void answerVideos(Activity video, int questions) {
        surfaceCreated(video.findViewById(R.id.surface_view_interview));
        for (int i = 0; i < questions; i++) {
            // Two seconds, then a tap that starts the answer; five seconds of recording, then a
            // tap that ends it, past the four-second minimum.
            Host.advance(Duration.ofSeconds(2));
            Host.tap(video.findViewById(R.id.tv_reply_ends));
            Host.advance(Duration.ofSeconds(5));
            Host.tap(video.findViewById(R.id.tv_reply_ends));
        }
    }

    /** Taps the positive button of the dialog showing last. */
    static void confirmDialog() {
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
    }

    /** Types the text into the code field and taps 继续, then waits for the server's answer. */
    static void enterCode(AuditionServer server, Activity main, String text) {
        // The last authentication call is kept so the wait ends only when a new call object is
        // recorded, even when the same code is entered again.
        AuditionServer.Call before = server.lastCall("/api/login/authenticationcode");
        ((EditText) main.findViewById(R.id.et_audition_input_invitation_code)).setText(text);
        Host.tap(main.findViewById(R.id.tv_continue));
        // One second is advanced after the tap before polling for the server's answer.
        Host.advance(Duration.ofMillis(1000));
        assertTrue(Host.waitFor(() -> server.lastCall("/api/login/authenticationcode") != before));
        Host.settle();
    }
}
