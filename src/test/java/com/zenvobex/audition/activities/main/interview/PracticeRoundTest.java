/*
 * Robolectric tests of the practice round that a new invitation code opens. The OK button skips
 * on, an answer is recorded and handed to the playback screen, and this must still work when the
 * recorder's first prepare fails or when storage permission is withheld. Both recording tests
 * share one private walk through the screens, so a change to the practice flow usually needs a
 * change only there.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvobex.audition.FussyMediaRecorder;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.RecentAndroid;
import com.zenvobex.audition.activities.main.interview.practice.InterviewPracticeActivity;
import com.zenvobex.audition.activities.main.interview.practice.VideoCheckActivity;
import com.zenvobex.audition.model.VideoDetailInfo;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import server.AuditionServer;

/** J12: the practice round of a new invitation, from its intro video to the playback of the answer. */
@RunWith(RobolectricTestRunner.class)
public class PracticeRoundTest {

    private AuditionServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server instance and device setup before anything logs in.
        server = Host.fresh();
        Interviewee.devices();
    }

    @Test
    public void thePracticeRecordsAnAnswerAndPlaysItBack() {
        recordsAnAnswerAndPlaysItBack();
    }

    /** Prepare fails for the picked size: the recorder is reset and records at 1280x720. */
    @Test
    @Config(shadows = FussyMediaRecorder.class)
    public void aRecorderThatFailsOnceRecordsAtTheFallbackSize() {
        // Only the first prepare fails, so the recording must succeed on the retry at the fallback
        // size.
        FussyMediaRecorder.failPrepares = 1;
        recordsAnAnswerAndPlaysItBack();
    }

    @Test
    public void cameraAndMicrophoneGrantedWithoutStorageStartThePractice() {
        // Launched from a bare Activity with no invitation code, so only the permission path is
        // exercised.
        InterviewPracticeActivity.launch(Robolectric.setupActivity(Activity.class));
        Activity practice = Host.openStarted();
        RecentAndroid.grantAllButStorage(practice);
        // Two seconds lets the OK button become enabled, as the full walk checks before it taps.
        Host.advance(Duration.ofSeconds(2));
        Host.tap(practice.findViewById(R.id.tv_ok));
        // The question view showing means the practice went on although storage was not granted.
        assertEquals(View.VISIBLE, practice.findViewById(R.id.rl_show_problem).getVisibility());
    }

    private void recordsAnAnswerAndPlaysItBack() {
        Activity main = Interviewee.logIn(server);
        Interviewee.enterCode(server, main, Interviewee.NEW_CODE);
        Activity practice = Host.openStarted();
        // A new code opens the practice round directly as the next started screen.
        assertEquals(InterviewPracticeActivity.class, practice.getClass());
        View ok = practice.findViewById(R.id.tv_ok);
        // The walk relies on the OK button being enabled after two seconds.
        Host.advance(Duration.ofSeconds(2));
        assertTrue(ok.isEnabled());

        Host.tap(ok);
        // The tap must cache is_skip as "1" and send the exercise log for this invitation, and the
        // server must mark the user as skipped. The values ap-3002 and open-5 come from the test
        // server's data.
        assertTrue(Host.waitFor(() -> "1".equals(AuditionCacheHelper.getString2(app, "is_skip"))));
        assertEquals("ap-3002", server.lastCall("/api/interview/saveapplicantexerciselog").body.get("apId").getAsString());
        assertEquals("1", server.userByOpenId("open-5").get("isSkip").getAsString());
        Host.advance(Duration.ofMillis(200));
        // The preview surface is reported created by hand before recording can start.
        Interviewee.surfaceCreated(practice.findViewById(R.id.surface_view));
        Host.advance(Duration.ofSeconds(2));
        // Accepts the dialog shown after the surface is created and two seconds have passed.
        Interviewee.confirmDialog();
        View button = practice.findViewById(R.id.btn_start);
        // The same button starts the answer and, after five seconds, stops it.
        Host.tap(button);
        Host.advance(Duration.ofSeconds(5));
        Host.tap(button);

        // getNextStartedActivity consumes the intent, so it is read once here and reused to build
        // the playback screen.
        Intent playback = shadowOf(practice).getNextStartedActivity();
        assertEquals(VideoCheckActivity.class.getName(), playback.getComponent().getClassName());
        VideoDetailInfo info = (VideoDetailInfo) playback.getExtras().getSerializable("video_detail_info");
        assertTrue(info.videoPath.endsWith(".mp4"));
        // The practice screen closes itself once it hands the answer to playback.
        assertTrue(practice.isFinishing());
        Activity check = Robolectric.buildActivity(VideoCheckActivity.class, playback).setup().get();
        // Building the playback screen from the same intent checks that the saved .mp4 path loads
        // without the failure text.
        assertFalse(Host.visibleText(check.getWindow().getDecorView()).contains("视频加载失败"));
    }
}

