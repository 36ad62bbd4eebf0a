/*
 * Follows a new interview (state 1) from the practice review to its first module, and checks the
 * resume path of InterviewBeforeActivity. The first test logs in and enters NEW_CODE. It drops the
 * practice screen that starts, opens the review directly with a local video, then takes each
 * started activity in order with Host.openStarted: prepare, caching, instructions, the countdown
 * screen and the video module. The second test builds its state only through AuditionCacheHelper,
 * with a module order and a resume point for module 100, and makes no server call before the
 * countdown.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.InterviewBeforeActivity;
import com.zenvobex.audition.activities.main.interview.module.aivideo.AIVideoModuleActivity;
import com.zenvobex.audition.activities.main.interview.module.record.InterviewInstructionsActivity;
import com.zenvobex.audition.activities.main.interview.practice.VideoCheckActivity;
import com.zenvobex.audition.model.dto.ContinueInterviewDto;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.zenvobex.audition.model.VideoDetailInfo;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AuditionServer;

/**
 * J14: the instructions of a new interview (state 1): leaving the practice's review opens the
 * prepare screen, which opens them through the caching screen; 我知道了 opens the interview log,
 * and the first module follows the 3-2-1.
 */
@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {

    private AuditionServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        // Fake player and cameras so the review and module screens can build.
        Interviewee.devices();
    }

    @Test
    public void theReviewsBackLeadsThroughTheInstructionsToTheFirstModule() {
        Activity main = Interviewee.logIn(server);
        Interviewee.enterCode(server, main, Interviewee.NEW_CODE);
        // Discards the practice screen NEW_CODE starts, so the next openStarted picks up the
        // review opened below instead.
        shadowOf(main).getNextStartedActivity();
        VideoDetailInfo info = new VideoDetailInfo();
        info.title = "视频播放";
        // The review plays the same stub file the server serves as the interviewer video.
        info.videoPath = new File("stubs/server/files/interview/interviewer.mp4").getAbsolutePath();
        VideoCheckActivity.start(main, info);
        Activity review = Host.openStarted();
        ArrayList<View> back = new ArrayList<>();
        // The back control is located by its visible text "返回" rather than an id, and the first
        // match is tapped.
        review.getWindow().getDecorView().findViewsWithText(back, "返回", View.FIND_VIEWS_WITH_TEXT);
        Host.tap(back.get(0));
        assertTrue(review.isFinishing());
        Activity prepare = Host.openStarted();
        assertEquals(InterviewPrepareActivity.class, prepare.getClass());
        Activity cache = Host.openStarted();
        // The caching screen starts the instructions only when its work ends, so the test waits
        // for a queued start; the wait's result is not asserted, and the next line fails if
        // nothing was queued.
        Host.waitFor(() -> shadowOf(cache).peekNextStartedActivity() != null);
        Activity instructions = Host.openStarted();
        assertEquals(InterviewInstructionsActivity.class, instructions.getClass());
        // The instructions text is polled until the "全程不可暂停" phrase is visible.
        assertTrue(Host.waitFor(() -> Host.visibleText(instructions.getWindow().getDecorView()).contains("全程不可暂停")));

        Host.tap(instructions.findViewById(R.id.tv_mine_know));
        // 我知道了 sends updatecodestatus, and the logId in the server's answer must be cached under
        // "log_id" once settled.
        assertTrue(Host.waitFor(() -> server.lastCall("/api/interview/updatecodestatus") != null));
        Host.settle();
        String logId = server.lastCall("/api/interview/updatecodestatus").answer.getAsJsonObject("data").get("logId").getAsString();
        assertEquals(logId, AuditionCacheHelper.getString2(app, "log_id"));
        Activity before = Host.openStarted();
        assertEquals(InterviewBeforeActivity.class, before.getClass());
        // Four seconds cover the 3-2-1 countdown, after which the video module is the next start.
        Host.advance(Duration.ofSeconds(4));
        assertEquals(AIVideoModuleActivity.class.getName(), shadowOf(before).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aResumedModuleWithoutItsQuestionsGetsTheDisconnectDialogAfterThe321() {
        ModuleOrderDto video = new ModuleOrderDto();
        video.setModuleCode(100);
        // Module 100 is cached with an empty question list, so resuming it finds no questions.
        video.setModuleOrder(new ArrayList<>());
        AuditionCacheHelper.saveModuleOrderList(app, List.of(video));
        ContinueInterviewDto resume = new ContinueInterviewDto();
        resume.setModuleCode(100);
        // The resume point names module 100 at index 1.
        resume.setIndex(1);
        AuditionCacheHelper.saveContinueInterview(app, resume);

        Robolectric.buildActivity(InterviewBeforeActivity.class).setup();
        Host.advance(Duration.ofSeconds(4));
        // With no questions to resume, the countdown ends in the network-disconnect dialog rather
        // than a module.
        assertTrue(Host.visibleText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的网络已断开"));
    }
}
