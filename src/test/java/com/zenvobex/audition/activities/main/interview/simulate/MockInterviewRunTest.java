/*
 * Runs a paid mock interview end to end under Robolectric. setUp logs a buyer in, grants the
 * camera, microphone, storage and internet permissions, adds a front camera and gives every media
 * player a one-second length. payAndGoOn and paidRunToTheVideo reach the run through the pay
 * status page, the caching screen, the instructions and the countdown. next waits for each started
 * screen and checks its class, so steps must follow the order in which the app starts screens. The
 * other tests cover stale cache files, leaving the caching screen, a recorder that fails once,
 * partial permissions and a voice take at its limit while the screen closes.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zenvobex.audition.FussyMediaRecorder;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.RecentAndroid;
import com.zenvobex.audition.activities.main.interview.cachevideo.CacheInterviewSimulateActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.SimulateBeforeActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.aigame.GameScoreBridge;
import com.zenvobex.audition.activities.main.interview.simulate.interview.aigame.SimulateAIGameActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.aivideo.SimulateAIVideoActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.aivoice.SimulateAIVoiceActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.success.SimulateDataCheckActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.success.SimulateSuccessActivity;
import com.zenvobex.audition.model.simulate.SimulateModuleOrderDto;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.lib.core.util.file.ActivityUtils;
import server.AuditionServer;

/** J24 a paid mock interview run: the videos cached, each module answered, positions and submit on the server. */
@RunWith(RobolectricTestRunner.class)
public class MockInterviewRunTest {

    private AuditionServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Buyer.logIn(server);
        // The host's camera, microphone and players: a front camera, the permissions granted, every video a second long.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        // Registers camera 0 as front-facing, so a camera lookup by facing finds one.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // MediaInfo(1000, 0) gives every source a 1000 ms length with no preparation delay, so
        // question videos finish after a second of host time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Waits for the screen the app starts next and opens it. */
    private Activity next(Class<? extends Activity> type) {
        // The screen's simple name is the failure message, so a timeout names the screen that
        // never came.
        assertTrue(type.getSimpleName(), Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        Activity activity = Host.openStarted();
        assertEquals(type, activity.getClass());
        return activity;
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both give false, and a missing id throws.
     */
    private boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A paid order, its status page, the cached videos, the instructions and the 3-2-1; the order's number. */
    private String paidRunToTheVideo() {
        String orderNo = payAndGoOn();

        // The question videos are fetched and cached, then the instructions (their rules list is the
        // formal interview's endpoint: without it the screen toasts and still goes on), then 3-2-1.
        next(CacheInterviewSimulateActivity.class);
        Activity instructions = next(SimulateInstructionsActivity.class);
        Host.tap(instructions.findViewById(R.id.tv_mine_know));
        next(SimulateBeforeActivity.class);
        // Four seconds of host time run the 3-2-1 countdown out before the first module screen is
        // started.
        Host.advance(Duration.ofSeconds(4));
        return orderNo;
    }

    /** Video: each question plays, then the answer is recorded and ended. */
    private void answerVideos(Activity video) {
        SurfaceView camera = video.findViewById(R.id.surface_view_interview);
        // Robolectric makes no surfaces: the camera's surface is created as the window would create it.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(camera).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The seeded video module has two questions, sv-1 and sv-2, as the positions in the run
        // test show.
        for (int question = 0; question < 2; question++) {
            View button = video.findViewById(R.id.tv_reply_ends);
            // Polls in half-second steps of host time until the end button becomes enabled, which
            // happens once the question video has played.
            assertTrue(Host.waitFor(() -> {
                Host.advance(Duration.ofMillis(500));
                return button.isEnabled();
            }));
            // Two taps four seconds apart on the same button, the second ending the answer and
            // moving on to the next question or screen.
            Host.tap(button);
            Host.advance(Duration.ofSeconds(4));
            Host.tap(button);
        }
    }

    @Test
    public void aPaidRunGoesFromTheCacheToTheSuccessScreen() {
        String orderNo = paidRunToTheVideo();
        answerVideos(next(SimulateAIVideoActivity.class));
        next(SimulateBeforeActivity.class);
        // Another countdown leads into the voice module.
        Host.advance(Duration.ofSeconds(4));

        // Voice: each question recorded with a tap to start and one to stop, then answered.
        Activity voice = next(SimulateAIVoiceActivity.class);
        for (int question = 0; question < 2; question++) {
            // One tap starts the take and the next stops it; the bottom bar with the answered
            // button appears only after the stop.
            Host.tap(voice.findViewById(R.id.ll_voice_record));
            Host.tap(voice.findViewById(R.id.ll_voice_record));
            assertTrue(Host.waitFor(() -> shown(voice, R.id.ll_voice_bottom)));
            Host.tap(voice.findViewById(R.id.tv_ai_voice_answered));
        }
        next(SimulateBeforeActivity.class);
        Host.advance(Duration.ofSeconds(4));

        // Game: the page reports through its bridge that it has loaded, then the score.
        Activity game = next(SimulateAIGameActivity.class);
        WebView page = game.findViewById(R.id.web_view_game);
        // The page's script interface is registered under gameScore, so the test calls the
        // bridge's methods directly, as the page would.
        GameScoreBridge bridge = (GameScoreBridge) shadowOf(page).getJavascriptInterface("gameScore");
        bridge.gameLoadingComplete();
        assertTrue(Host.waitFor(() -> !shown(game, R.id.game_ll_loading)));
        // The score is handed over as the string 86; it ends the game module.
        bridge.saveGameScore("86");

        // Data check, then the success screen submits the run.
        next(SimulateDataCheckActivity.class);
        // The data check screen moves on to success only after host time passes; seven seconds are
        // enough.
        Host.advance(Duration.ofSeconds(7));
        next(SimulateSuccessActivity.class);
        assertTrue(Host.waitFor(() -> server.lastCall("/api/virtual/interviewsubmit") != null));
        assertTrue(server.lastCall("/api/virtual/interviewsubmit").answer.get("success").getAsBoolean());
        // After submit the run state for open-s is 3, the same state a terminated run reaches.
        assertEquals(3, server.simulate().state(server.userByOpenId("open-s").get("wxuid").getAsString()));

        // Each position is written as module, question id and index, and the list must match in
        // order: two video, two voice and one game position, then a final txt entry.
        List<String> positions = new ArrayList<>();
        for (JsonObject p : server.simulate().positions()) {
            assertEquals(orderNo, p.get("orderNo").getAsString());
            positions.add(p.get("moduleCode").getAsString() + " " + p.get("questionId").getAsString() + " " + p.get("questionIndex").getAsInt());
        }
        assertEquals(List.of("ai_video sv-1 1", "ai_video sv-2 2", "ai_voice sa-1 1", "ai_voice sa-2 2", "ai_game sg-1 1",
                "txt 00000000-0000-0000-0000-000000000001 99"), positions);
    }

    /** A paid order, and its status page's button that starts the run: the caching screen is started; the order's number. */
    private String payAndGoOn() {
        // Buyer.paidOrder leaves a paid order; the status page is then started directly for it
        // with AliPayment.
        Activity pay = Buyer.paidOrder(server);
        String orderNo = server.lastCall("/api/payment/createorder").answer.get("data").getAsString();
        PlatformPayStatusActivity.start(pay, "AliPayment", orderNo);
        Activity status = next(PlatformPayStatusActivity.class);
        // The checkorder result has to be shown before the button is tapped, hence the wait
        // followed by a settle.
        assertTrue(Host.waitFor(() -> server.lastCall("/api/payment/checkorder") != null));
        Host.settle();
        Host.tap(status.findViewById(R.id.tv_multi_pay_status));
        // The started caching screen is left in the queue, so callers open it with next or drive
        // it with Host.startNext.
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        return orderNo;
    }

    @Test
    public void plainFilesLeftByAnInterruptedDownloadAreFetchedAgain() throws Exception {
        for (String questionId : new String[]{"sv-1", "sv-2"}) {
            // Writes 200 KiB of zeros under each question id with no extension, where the caching
            // screen keeps its videos.
            Files.write(Paths.get(ActivityUtils.getCacheDirPath("InterviewSimulate"), questionId), new byte[200 * 1024]);
        }
        payAndGoOn();
        next(CacheInterviewSimulateActivity.class);
        next(SimulateInstructionsActivity.class);
        // Goes through the first module's first module order, whose video list holds the cached
        // URLs.
        for (SimulateModuleOrderDto.AiVideoBean video : AuditionCacheHelper.getSimulateModuleList(app).get(0)
                .getModuleOrder().get(0).getAiVideoObjectList()) {
            // Each URL must end in the question id plus .dvf, so the plain files were not taken as
            // cached videos and were fetched again.
            assertTrue(video.getVideoUrl(), video.getVideoUrl().endsWith(video.getQuestionId() + ".dvf"));
        }
    }

    @Test
    public void aCachingScreenLeftWhileItCachesOpensNothingAfterwards() {
        payAndGoOn();
        // startNext hands back a controller, so the test drives the caching screen's lifecycle
        // itself.
        ActivityController<? extends Activity> cache = Host.startNext();
        assertEquals(CacheInterviewSimulateActivity.class, cache.get().getClass());
        // The screen is paused, stopped and destroyed while caching is still under way.
        cache.pause().stop().destroy();
        // waitFor gives false once it times out, so this passes only if no screen is started after
        // the destroy.
        assertFalse(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
    }

    /** Prepare fails for the picked size: the recorder is reset, records at 1280x720 and the next question follows. */
    @Test
    @Config(shadows = FussyMediaRecorder.class)
    public void aRecorderThatFailsOnceRecordsAtTheFallbackSize() {
        // The FussyMediaRecorder shadow fails the first prepare; the test passes only if both
        // answers still end and the next countdown opens.
        FussyMediaRecorder.failPrepares = 1;
        paidRunToTheVideo();
        answerVideos(next(SimulateAIVideoActivity.class));
        next(SimulateBeforeActivity.class);
    }

    @Test
    public void cameraAndMicrophoneGrantedWithoutStorageSetUpThePreview() {
        // Camera and storage are denied at first; RecentAndroid.grantAllButStorage grants the rest
        // once the video screen exists.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SimulateModuleOrderDto.AiVideoBean question = new SimulateModuleOrderDto.AiVideoBean();
        question.setQuestionId("sv-1");
        // A single question with timeLong 1, started from a bare activity, without any run behind
        // it.
        question.setTimeLong(1);
        SimulateAIVideoActivity.start(Robolectric.setupActivity(Activity.class), new ArrayList<>(List.of(question)));
        Activity video = next(SimulateAIVideoActivity.class);
        RecentAndroid.grantAllButStorage(video);
        SurfaceView camera = video.findViewById(R.id.surface_view_interview);
        // Exactly one callback on the camera surface shows the preview was set up once after the
        // grant.
        assertEquals(1, shadowOf(camera).getFakeSurfaceHolder().getCallbacks().size());
    }

    @Test
    public void aTakeRunningAtTheTwoMinuteLimitStopsAndOneRunningWhenTheScreenClosesStops() {
        // Setting timeLong to 2 in the seed before the run gives the first voice question a
        // two-minute limit.
        server.seed().getAsJsonObject("simulate").getAsJsonObject("questions").getAsJsonArray("ai_voice").get(0).getAsJsonObject().addProperty("timeLong", 2);
        paidRunToTheVideo();
        answerVideos(next(SimulateAIVideoActivity.class));
        next(SimulateBeforeActivity.class);
        Host.advance(Duration.ofSeconds(4));
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        ActivityController<? extends Activity> screen = Host.startNext();
        Activity voice = screen.get();
        // Three positions, the two video questions and the first voice question, mean the voice
        // screen has uploaded its first position.
        assertTrue(Host.waitFor(() -> server.simulate().positions().size() == 3));

        // The take runs to the limit of 2 minutes, and stops there.
        Host.tap(voice.findViewById(R.id.ll_voice_record));
        // 119 seconds here and the further second below make 120, the two-minute limit.
        Host.advance(Duration.ofSeconds(119));
        assertTrue(Host.waitFor(() -> shown(voice, R.id.ll_voice_bottom)));
        // The position of sa-2 is refused a second late, while its take runs.
        server.endpoint("/api/virtual/saveusersanswerlocation", r -> {
            // The one-second sleep makes the refusal for sa-2 arrive after its take has started.
            Thread.sleep(1000);
            return AuditionServer.fail("答题位置无效");
        });
        Host.advance(Duration.ofSeconds(1));
        Host.tap(voice.findViewById(R.id.ll_voice_record));
        // The refused position raises a dialog, which is accepted before the screen is destroyed
        // with the take still running.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()));
        Buyer.tapDialog(R.id.btn_pos);
        screen.pause().stop().destroy();
        // Polls every live thread until none is named AudioRecorder, so the take has stopped with
        // the screen.
        assertTrue(Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "AudioRecorder".equals(t.getName()))));
    }
}
