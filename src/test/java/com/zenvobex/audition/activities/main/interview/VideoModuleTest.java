/*
 * Tests the video module screen. The main test answers both video questions through the real
 * screen. It checks the cached rows, the position reported to the server, the saved continue point
 * and the next screen started. The other tests cover the screen opened without questions, camera
 * and microphone granted without storage, a recorder whose first prepare fails, and a slow prepare
 * during which sound levels must still be sampled. Tests that read cached rows stop the background
 * upload first, since it empties the cache.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

import com.zenvobex.audition.FussyMediaRecorder;
import com.zenvobex.audition.HostMediaRecorder;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.RecentAndroid;
import com.zenvobex.audition.activities.main.interview.module.InterviewBeforeActivity;
import com.zenvobex.audition.activities.main.interview.module.aivideo.AIVideoModuleActivity;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.service.UploadDataManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.InterviewCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.network.JsonUtils;
import server.AuditionServer;

/** J15: the video module records an answer to each question, caches it, reports where it is and opens the next module. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaRecorder.class)
public class VideoModuleTest {

    private AuditionServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Interviewee.devices();
    }

    @Test
    public void eachAnswerIsRecordedAndCachedThenTheVoiceModuleFollows() {
        Activity main = Interviewee.logIn(server);
        // The background upload (every 10 s) would take the answers away before they are seen.
        UploadDataManager.getInstance().stop();
        Activity video = Interviewee.firstModule(server, main);
        assertEquals(AIVideoModuleActivity.class, video.getClass());
        // Answers both questions of the first module through the screen's own controls.
        Interviewee.answerVideos(video, 2);

        List<UserInterviewCacheBean> rows = InterviewCacheManager.getInstance(app).queryAll();
        assertEquals(2, rows.size());
        for (UserInterviewCacheBean row : rows) {
            // Video answers are cached with type 0.
            assertEquals(0, row.getStringType());
            InterviewCacheModel answer = JsonUtils.fromJson(row.getUploadString(), InterviewCacheModel.class);
            // The row's question id must match the one inside its upload JSON.
            assertEquals(row.getQuestionId(), answer.getQuestionid());
            // The recorded file exists and holds data.
            assertTrue(new File(answer.getFileNamePath()).length() > 0);
        }
        // queryAll must return the rows in answering order: v101, then v102.
        assertEquals("v101", rows.get(0).getQuestionId());
        assertEquals("v102", rows.get(1).getQuestionId());
        // The position report for the second question can arrive after the screen moves on, so the
        // test waits for it.
        assertTrue(Host.waitFor(() -> "v102".equals(server.lastCall("/api/interview/saveusersanswerlocation").body.get("questionId").getAsString())));
        assertEquals("ai_video", server.lastCall("/api/interview/saveusersanswerlocation").body.get("moduleCode").getAsString());
        // The saved continue point records module code 200 once the video module is done.
        assertEquals(200, AuditionCacheHelper.getContinueInterview(app).getModuleCode());
        // The video screen starts InterviewBeforeActivity, the screen between modules, rather than
        // the next module directly.
        assertEquals(InterviewBeforeActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutItsQuestionsTheScreenShowsTheNetworkDialog() {
        // Started with no intent extras, so the screen has no questions.
        Robolectric.buildActivity(AIVideoModuleActivity.class).setup();
        // Lets the screen finish its setup before the latest dialog is read.
        Host.settle();
        assertTrue(Host.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的网络已断开"));
    }

    @Test
    public void cameraAndMicrophoneGrantedWithoutStorageSetUpThePreview() {
        ModuleOrderDto.AiVideoBean question = new ModuleOrderDto.AiVideoBean();
        question.setQuestionId("v101");
        // One question with a time length of 1, passed as the launch list with an empty last
        // argument.
        question.setTimeLong(1);
        AIVideoModuleActivity.launch(Robolectric.setupActivity(Activity.class), new ArrayList<>(List.of(question)), "");
        Activity video = Host.openStarted();
        RecentAndroid.grantAllButStorage(video);
        // Exactly one surface callback means the preview is registered once even without storage;
        // a second registration would fail the count.
        assertEquals(1, shadowOf((SurfaceView) video.findViewById(R.id.surface_view_interview)).getFakeSurfaceHolder().getCallbacks().size());
    }

    /** Prepare fails for the picked size: the recorder is reset and records at 1280x720. */
    @Test
    @Config(shadows = FussyMediaRecorder.class)
    public void aRecorderThatFailsOnceRecordsTheAnswerAtTheFallbackSize() {
        // The first prepare fails, yet the single answer must still be cached with a non-empty
        // file.
        FussyMediaRecorder.failPrepares = 1;
        // firstModule stops the background upload, so the row stays to be read.
        Activity video = ModuleRun.firstModule(server);
        Interviewee.answerVideos(video, 1);
        List<UserInterviewCacheBean> rows = InterviewCacheManager.getInstance(app).queryAll();
        assertEquals(1, rows.size());
        assertTrue(new File(JsonUtils.fromJson(rows.get(0).getUploadString(), InterviewCacheModel.class).getFileNamePath()).length() > 0);
    }

    /** A prepare that takes 200 ms: the sound levels are still sampled while the answer is recorded. */
    @Test
    @Config(shadows = FussyMediaRecorder.class)
    public void theSoundLevelsAreSampledWhileTheAnswerIsRecorded() {
        Activity video = ModuleRun.firstModule(server);
        // The surface is reported created by hand before the answer is started.
        Interviewee.surfaceCreated(video.findViewById(R.id.surface_view_interview));
        Host.advance(Duration.ofSeconds(2));
        // The same button starts the answer and, after five seconds, stops it.
        Host.tap(video.findViewById(R.id.tv_reply_ends));
        Host.settle();
        Host.advance(Duration.ofSeconds(5));
        Host.tap(video.findViewById(R.id.tv_reply_ends));
        InterviewCacheModel answer = JsonUtils.fromJson(InterviewCacheManager.getInstance(app).queryAll().get(0).getUploadString(), InterviewCacheModel.class);
        // The failure message shows the sampled value, which must start with 60.
        assertTrue(answer.getDbValue(), answer.getDbValue().startsWith("60"));
    }
}
