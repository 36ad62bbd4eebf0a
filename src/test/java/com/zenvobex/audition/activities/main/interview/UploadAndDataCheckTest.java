/*
 * Tests the upload of cached answers and the data check screen. The first test caches a real video
 * answer, fakes the other modules' rows and opens the data check. It then lets the background
 * upload empty the cache, after which the check's next poll finds every module in and the success
 * screen opens. The second test calls the uploader directly: it sends one post per module in the
 * interview's order, stops at the first refusal, and keeps rows and files until a later round
 * succeeds. The cache helper reads the signed-in user, code and log id from stored values, so it
 * must run after login and code entry.
 */
package com.zenvobex.audition.activities.main.interview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.HostMediaRecorder;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.AiModuleUploader;
import com.zenvobex.audition.activities.main.interview.module.success.InterviewSuccessActivity;
import com.zenvobex.audition.activities.main.interview.module.success.ModuleDataCheckActivity1;
import com.zenvobex.audition.model.DataCheckDto;
import com.zenvobex.audition.model.IntentionDataDto;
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
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.network.JsonUtils;
import server.AuditionServer;

/** J20: the background upload of the cached answers, and the data check that follows the last module. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaRecorder.class)
public class UploadAndDataCheckTest {

    /**
     * Endpoint that receives each module's answers; posts() filters the recorded calls by it.
     */
    private static final String SAVE = "/api/interview/saveusersinterviewdata";
    /**
     * Endpoint the data check polls for the server's view of each module.
     */
    private static final String CHECK = "/api/interview/checkinterviewinfodata";

    private AuditionServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Interviewee.devices();
    }

    @Test
    public void theAnswersGoUpInTheBackgroundAndTheDataCheckEndsOnTheSuccessScreen() throws Exception {
        Activity main = Interviewee.logIn(server);
        // Stopped so the cached rows stay until the test starts the upload itself.
        UploadDataManager.getInstance().stop();
        Activity video = Interviewee.firstModule(server, main);
        Interviewee.answerVideos(video, 2);
        // The first row is the video take, and its bytes are kept to compare with what reaches the
        // server.
        File videoTake = new File(answer(InterviewCacheManager.getInstance(app).queryAll().get(0)).getFileNamePath());
        byte[] videoBytes = Files.readAllBytes(videoTake.toPath());
        // The other modules' answers, cached as their screens cache them.
        cache(3, "s201", voice(take("s201.wav")));
        // Types 3, 2, 1, 4 and 5 match what the voice, risk, custom, game and choice screens save.
        // The video screen saved its own rows with type 0.
        cache(3, "s202", voice(take("s202.wav")));
        cache(2, "r301", text("上一家公司搬迁"));
        cache(1, "c401", text("先倾听，再给出方案"));
        InterviewCacheModel game = new InterviewCacheModel();
        game.setGameScore("87");
        cache(4, "g501", game);
        InterviewCacheModel choices = new InterviewCacheModel();
        choices.setIntentionDataDtoList(List.of(choice("x601", 1), choice("x602", 0)));
        // The choice row has no question id of its own; its questions travel inside the intention
        // list.
        cache(5, "", choices);

        // The last module opens the data check: the end (99) is reported, each module is pending.
        ModuleDataCheckActivity1.start(video);
        // Opening the data check right after the video module stands in for reaching the last
        // module.
        Activity check = Host.openStarted();
        // The data check reports question index 99 as the interview's position.
        assertTrue(Host.waitFor(() -> server.lastCall("/api/interview/saveusersanswerlocation") != null
                && server.lastCall("/api/interview/saveusersanswerlocation").body.get("questionIndex").getAsInt() == 99));
        // Waits for all six modules before comparing, since the list may still be filling in.
        assertTrue(Host.waitFor(() -> states(check).size() == 6));
        // Every module is at state 2 because the cache still holds its answers.
        assertEquals("ai_video=2,ai_voice=2,ai_risk=2,ai_customquestion=2,ai_game=2,ai_choice=2", String.join(",", states(check)));
        assertTrue(Host.visibleText(check.getWindow().getDecorView()).contains("AI视频面试"));

        // The background upload (every 10 s) sends the cache and empties it.
        UploadDataManager.getInstance().start();
        // The wait ends only once every row is removed. The upload is then stopped again, so it
        // does not run during the checks that follow.
        assertTrue(Host.waitFor(() -> InterviewCacheManager.getInstance(app).queryAll().isEmpty()));
        UploadDataManager.getInstance().stop();
        // The server holds the take byte for byte under the bucket path with the local file name,
        // and the local file is gone after the upload.
        assertArrayEquals(videoBytes, server.uploadedFile("example-bucket/" + videoTake.getName()));
        assertNotNull(server.uploadedFile("example-bucket/s202.wav"));
        assertFalse(videoTake.exists());

        // The check's next poll finds the cache empty, asks the server once more, and all are in.
        long checks = server.calls().stream().filter(c -> c.path.equals(CHECK)).count();
        // Three seconds lets the check poll again.
        Host.advance(Duration.ofSeconds(3));
        assertTrue(Host.waitFor(() -> server.calls().stream().filter(c -> c.path.equals(CHECK)).count() > checks));
        Host.settle();
        // State 0 everywhere means the server now has every module.
        assertEquals("ai_video=0,ai_voice=0,ai_risk=0,ai_customquestion=0,ai_game=0,ai_choice=0", String.join(",", states(check)));
        // The interview tab still shows the code until the success screen opens.
        assertEquals(Interviewee.STARTED_CODE, ((EditText) main.findViewById(R.id.et_audition_input_invitation_code)).getText().toString());
        // The success screen opens two seconds after all modules are in.
        Host.advance(Duration.ofSeconds(2));
        Activity success = Host.openStarted();
        assertEquals(InterviewSuccessActivity.class, success.getClass());
        Host.settle();
        // The code is used up: the interview tab forgets it.
        assertEquals("", ((EditText) main.findViewById(R.id.et_audition_input_invitation_code)).getText().toString());
    }

    @Test
    public void aRefusedPostStaysForTheNextRoundAndModulesGoInTheInterviewsOrder() throws Exception {
        Activity main = Interviewee.logIn(server);
        UploadDataManager.getInstance().stop();
        // Only the code is entered. The rows are written directly, so no module screen runs.
        Interviewee.enterCode(server, main, Interviewee.STARTED_CODE);
        File voiceTake = take("s201.wav");
        File videoTake = take("v101.mp4");
        // The voice answer is cached first; the interview puts the video module first.
        cache(3, "s201", voice(voiceTake));
        InterviewCacheModel video = new InterviewCacheModel();
        video.setFileNamePath(videoTake.getPath());
        video.setVideoTime("00:05");
        // Cached after the voice row, so the post order below must come from the interview and not
        // from the cache.
        cache(0, "v101", video);
        // The real log id is kept so it can be restored for the second round.
        String logId = AuditionCacheHelper.getString2(app, "log_id");

        // A log the server does not know: the first post is refused, and the round ends there.
        AuditionCacheHelper.setString(app, "log_id", "log-unknown");
        AiModuleUploader.getInstance().uploadAll();
        List<AuditionServer.Call> posts = posts();
        // There is only one post: the video module goes first, and its refusal ends the round, so
        // the voice module is not sent.
        assertEquals(1, posts.size());
        assertTrue(posts.get(0).body.getAsJsonObject("dicModels").has("ai_video"));
        assertFalse(posts.get(0).answer.get("success").getAsBoolean());
        // A refused post removes neither a row nor a file.
        assertEquals(2, InterviewCacheManager.getInstance(app).queryAll().size());
        assertTrue(videoTake.exists() && voiceTake.exists());

        // The next round sends both, in the interview's order, and removes rows and files.
        AuditionCacheHelper.setString(app, "log_id", logId);
        AiModuleUploader.getInstance().uploadAll();
        posts = posts();
        // Posts accumulate across rounds. Index 0 is the refusal, 1 the video module and 2 the
        // voice module, whose answer reports success.
        assertEquals(3, posts.size());
        JsonObject second = posts.get(1).body.getAsJsonObject("dicModels");
        assertEquals("v101", second.getAsJsonArray("ai_video").get(0).getAsJsonObject().get("questionId").getAsString());
        assertEquals("s201", posts.get(2).body.getAsJsonObject("dicModels").getAsJsonArray("ai_voice").get(0).getAsJsonObject().get("questionId").getAsString());
        assertTrue(posts.get(2).answer.get("success").getAsBoolean());
        assertTrue(InterviewCacheManager.getInstance(app).queryAll().isEmpty());
        // Both files are deleted along with their rows once they are sent.
        assertFalse(videoTake.exists() || voiceTake.exists());
    }

    private List<AuditionServer.Call> posts() {
        return server.calls().stream().filter(c -> c.path.equals(SAVE)).collect(Collectors.toList());
    }

    /** Each row of the data check as moduleCode=state (0 in, 2 pending, -1 failed). */
    private static List<String> states(Activity check) {
        try {
            // Reads the screen's private list by reflection, so renaming dataCheckList breaks this
            // helper only at run time.
            java.lang.reflect.Field field = ModuleDataCheckActivity1.class.getDeclaredField("dataCheckList");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<DataCheckDto> rows = (List<DataCheckDto>) field.get(check);
            List<String> states = new ArrayList<>();
            for (DataCheckDto row : rows) {
                states.add(row.getModuleCode() + "=" + row.getIsMissing());
            }
            return states;
        } catch (ReflectiveOperationException e) {
            // Wrapped in an unchecked exception so the helper can run inside waitFor's lambda.
            throw new IllegalStateException(e);
        }
    }

    private File take(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // Each take holds "take " plus its name, so its bytes are non-empty and differ from file
        // to file.
        Files.write(file.toPath(), ("take " + name).getBytes());
        return file;
    }

    private static InterviewCacheModel voice(File take) {
        InterviewCacheModel model = new InterviewCacheModel();
        model.setFileNamePath(take.getPath());
        model.setVoiceTime(3);
        return model;
    }

    private static InterviewCacheModel text(String input) {
        InterviewCacheModel model = new InterviewCacheModel();
        model.setUploadText(input);
        return model;
    }

    private static IntentionDataDto choice(String questionId, int answer) {
        IntentionDataDto dto = new IntentionDataDto();
        dto.setQuestionId(questionId);
        dto.setAnswer(answer);
        return dto;
    }

    /**
     * Parses a row's upload JSON back into the model the screens saved.
     */
    private static InterviewCacheModel answer(UserInterviewCacheBean row) {
        return JsonUtils.fromJson(row.getUploadString(), InterviewCacheModel.class);
    }

    /** A cached answer of the signed-in user for the entered code, as the module screens save it. */
    private void cache(int type, String questionId, InterviewCacheModel model) {
        // The answer JSON carries the question id and log id, and the row is keyed by user, code,
        // question and type.
        model.setQuestionid(questionId);
        // Read when cache runs, so a row keeps whatever log id is stored at that moment.
        model.setLogid(AuditionCacheHelper.getString2(app, "log_id"));
        UserInterviewCacheBean bean = new UserInterviewCacheBean();
        bean.setUserWxId(AuditionCacheHelper.getString2(app, "wx_uid"));
        bean.setSecretKey(AuditionCacheHelper.getString2(app, "interview_code"));
        bean.setQuestionId(questionId);
        bean.setStringType(type);
        bean.setUploadString(JsonUtils.toJson(model));
        InterviewCacheManager.getInstance(app).save(bean);
    }
}
