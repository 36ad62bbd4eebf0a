/*
 * Drives the voice-answer module against the in-process server: each test starts from a fresh
 * server and devices, answers the video module twice to reach the voice screen, and then reads
 * back the cached answer rows and their WAV files. The first test covers a retake and the
 * hand-over to the text module. The second shortens the first voice question's limit in the seed,
 * runs a take out to that limit, and then closes the screen while a second take runs. Recorded
 * files are found through the cache folder that recordings() lists.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.HostMediaRecorder;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.aitext.AITextModuleActivity;
import com.zenvobex.audition.activities.main.interview.module.aivoice.AIVoiceModuleActivity;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.util.InterviewCacheManager;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.lib.core.util.file.ActivityUtils;
import app.network.JsonUtils;
import server.AuditionServer;

/** J16: the voice module records a WAV take with the microphone, takes it again, caches the answer and opens the next module. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaRecorder.class)
public class VoiceModuleTest {

    private AuditionServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Interviewee.devices();
    }

    @Test
    public void eachTakeIsAWavFileAndTheAnswerIsCachedThenTheTextModuleFollows() throws Exception {
        Activity video = ModuleRun.firstModule(server);
        Interviewee.answerVideos(video, 2);
        Activity voice = ModuleRun.nextModule();
        assertEquals(AIVoiceModuleActivity.class, voice.getClass());
        // The position call for s201 shows that the voice screen has loaded its first question, so
        // the taps below wait on it and do not run early.
        assertTrue(Host.waitFor(() -> "s201".equals(server.lastCall("/api/interview/saveusersanswerlocation").body.get("questionId").getAsString())));

        // A take, then 再试一次: the take's file is gone and the record button is back.
        ModuleRun.recordTake(voice);
        // Exactly one .wav file exists after one take, so the retake can be checked against that
        // file.
        List<File> firstTake = recordings();
        assertEquals(1, firstTake.size());
        Host.tap(voice.findViewById(R.id.tv_try_again_once));
        // The retake deletes the previous take's file instead of leaving it beside the new one.
        assertFalse(firstTake.get(0).exists());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.ll_voice_record).getVisibility());
        ModuleRun.answerVoices(voice, 2);

        // Only rows of string type 3 are kept, because the two video answers cached earlier are
        // rows of another type; queryAll keeps answer order, s201 then s202.
        List<UserInterviewCacheBean> rows = new ArrayList<>();
        for (UserInterviewCacheBean row : InterviewCacheManager.getInstance(app).queryAll()) {
            if (row.getStringType() == 3) {
                rows.add(row);
            }
        }
        assertEquals(2, rows.size());
        assertEquals("s201", rows.get(0).getQuestionId());
        assertEquals("s202", rows.get(1).getQuestionId());
        for (UserInterviewCacheBean row : rows) {
            // Each row's upload string is JSON that holds the path of its recording.
            File wav = new File(JsonUtils.fromJson(row.getUploadString(), InterviewCacheModel.class).getFileNamePath());
            // Twelve bytes cover the RIFF tag at offset 0, the chunk size at 4 to 7 and the WAVE
            // tag at 8 to 11.
            byte[] head = new byte[12];
            try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
                in.readFully(head);
                // A canonical PCM WAV header is 44 bytes long, so a length above 44 means the take
                // holds audio samples and not only a header.
                assertTrue(in.length() > 44);
            }
            assertEquals("RIFF", new String(head, 0, 4, StandardCharsets.US_ASCII));
            assertEquals("WAVE", new String(head, 8, 4, StandardCharsets.US_ASCII));
        }
        // After the second voice answer, the next module is the text module.
        assertEquals(AITextModuleActivity.class, ModuleRun.nextModule().getClass());
    }

    @Test
    public void aTakeRunningAtTheTwoMinuteLimitIsSavedAndOneRunningWhenTheScreenClosesStops() {
        // The first ai_voice question of the started interview gets a timeLong of 2, read here as
        // 2 minutes, so the clock pushes of 119 and 1 seconds below add up to the 120-second
        // limit.
        for (JsonElement interview : server.seed().getAsJsonArray("interviews")) {
            if (Interviewee.STARTED_CODE.equals(interview.getAsJsonObject().get("interviewCode").getAsString())) {
                interview.getAsJsonObject().getAsJsonObject("dicModule").getAsJsonArray("ai_voice").get(0).getAsJsonObject().addProperty("timeLong", 2);
            }
        }
        Interviewee.answerVideos(ModuleRun.firstModule(server), 2);
        // The video module's hand-over starts the next screen, and the test waits for that start
        // before it drives the screens itself.
        assertTrue(Host.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Host.openStarted();
        Host.advance(Duration.ofSeconds(4));
        // The controller is kept so that the screen's lifecycle can be ended by hand at the end of
        // the test.
        ActivityController<? extends Activity> screen = Host.startNext();
        Activity voice = screen.get();
        assertTrue(Host.waitFor(() -> "s201".equals(server.lastCall("/api/interview/saveusersanswerlocation").body.get("questionId").getAsString())));

        // The take runs to the limit of 2 minutes: it stops there, and it is the answer of s201.
        Host.tap(voice.findViewById(R.id.ll_voice_record));
        // 119 seconds leaves the take one second short of 120. The last second is advanced only
        // after the refusing endpoint is in place, so the s202 position call that follows is the
        // one that meets the refusal.
        Host.advance(Duration.ofSeconds(119));
        assertTrue(Host.waitFor(() -> voice.findViewById(R.id.ll_voice_bottom).getVisibility() == View.VISIBLE));
        // The position of s202 is refused a second late, while its take runs.
        server.endpoint("/api/interview/saveusersanswerlocation", r -> {
            Thread.sleep(1000);
            return AuditionServer.fail("答题位置无效");
        });
        Host.advance(Duration.ofSeconds(1));
        // Index 2 is used because the two video answers were cached first, which makes the third
        // row the s201 voice answer saved at the limit.
        UserInterviewCacheBean row = InterviewCacheManager.getInstance(app).queryAll().get(2);
        assertEquals("s201", row.getQuestionId());
        assertTrue(new File(JsonUtils.fromJson(row.getUploadString(), InterviewCacheModel.class).getFileNamePath()).length() > 44);

        // 知道了 on the network dialog closes the screen, and the microphone with it.
        Host.tap(voice.findViewById(R.id.ll_voice_record));
        // The record tap after the refusal brings up the network dialog.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()));
        Interviewee.confirmDialog();
        // Pausing, stopping and destroying in that order takes the screen through its normal
        // teardown.
        screen.pause().stop().destroy();
        // The microphone counts as stopped when no live thread is named AudioRecorder; the test
        // polls because the thread can end a little after destroy returns.
        assertTrue(Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "AudioRecorder".equals(t.getName()))));
    }

    /** The takes in the voice screen's recording folder. */
    private static List<File> recordings() {
        // listFiles returns null when the folder does not exist, and that becomes an empty list;
        // only names ending in .wav count as takes.
        File[] files = new File(ActivityUtils.getRecordDir("InterviewVoiceCache")).listFiles((dir, name) -> name.endsWith(".wav"));
        return files == null ? new ArrayList<>() : List.of(files);
    }
}
