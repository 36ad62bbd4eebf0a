package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.zenvobex.audition.HostMediaRecorder;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.activities.main.interview.module.InterviewBeforeActivity;
import com.zenvobex.audition.activities.main.interview.module.aivideo.AIVideoModuleActivity;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.service.UploadDataManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.InterviewCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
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
        Interviewee.answerVideos(video, 2);

        List<UserInterviewCacheBean> rows = InterviewCacheManager.getInstance(app).queryAll();
        assertEquals(2, rows.size());
        for (UserInterviewCacheBean row : rows) {
            assertEquals(0, row.getStringType());
            InterviewCacheModel answer = JsonUtils.fromJson(row.getUploadString(), InterviewCacheModel.class);
            assertEquals(row.getQuestionId(), answer.getQuestionid());
            assertTrue(new File(answer.getFileNamePath()).length() > 0);
        }
        assertEquals("v101", rows.get(0).getQuestionId());
        assertEquals("v102", rows.get(1).getQuestionId());
        assertTrue(Host.waitFor(() -> "v102".equals(server.lastCall("/api/interview/saveusersanswerlocation").body.get("questionId").getAsString())));
        assertEquals("ai_video", server.lastCall("/api/interview/saveusersanswerlocation").body.get("moduleCode").getAsString());
        assertEquals(200, AuditionCacheHelper.getContinueInterview(app).getModuleCode());
        assertEquals(InterviewBeforeActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }
}

